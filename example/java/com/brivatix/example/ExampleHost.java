/*
 * Runs the whole example once under Robolectric. startServers installs the config, ad,
 * offerwall-page and game API routes on one StandInServer and hands its URL to ExampleApplication.
 * run then builds the activity and calls sdk, ads, clicks, offerwall and tasks in that order, each
 * printing one line per step. The steps share state: ads leaves bannerView and nativeView for
 * clicks, and server.hits() only grows, so steps slice it from a size taken before an action. Time
 * is driven by hand, mixing main-looper idling with real sleeps so background threads and posted
 * main-thread work both progress.
 */
package com.brivatix.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivatix.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Runs the example host app under Robolectric (Android's stand-in here) against the stand-in
 * servers, and prints what each step gave back. Started by the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleHost {
    /**
     * Shared by every step and helper; trackerHits and the hit slices read its request record.
     */
    static StandInServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        server = new StandInServer();
        com.brivatix.standin.ConfigServer.install(server);
        com.brivatix.standin.AdServer.install(server);
        com.brivatix.standin.OfferwallPages.install(server);
        com.brivatix.standin.GameApi.install(server);
        // ExampleApplication.onCreate reads this value to build its config host, so it has to be
        // in place before the application is created.
        ExampleApplication.serverUrl = server.url();
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    public static void print(String line) {
        System.out.println("[example] " + line);
    }

    /** Lets background work finish and the main looper run what it posted. */
    public static void settle(long millis) throws InterruptedException {
        // Each pass runs the main-looper work that is already due, then sleeps 50 ms of real time
        // so other threads can run. settle(200) makes about four passes and then one last idle,
        // which catches work posted during the final sleep. settle(0) is just that single idle.
        // idle() never moves the looper clock on, so delayed posts need idleFor, which the other
        // steps call where they need it.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        // setup() drives the activity through create, start and resume, and that starts the SDK's
        // work; settle(500) gives it time before the steps begin.
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        ExampleActivity activity = controller.get();
        settle(500);
        // The order matters: clicks taps the bannerView that ads stored, and every step slices
        // server.hits() from the size it had just before its action.
        sdk(activity);
        ads(activity);
        clicks(activity);
        offerwall(activity);
        tasks(activity);
        print("server hits: " + server.hits());
        // Takes the activity back down through pause, stop and destroy after all steps have
        // printed.
        controller.pause().stop().destroy();
    }

    /** What SDK init and its settings gave back. */
    void sdk(ExampleActivity activity) throws Exception {
        // Polls at most 100 times with settle(50), so at least 5 s, until ConfigManager reports a
        // non-empty config version. If it never does, the step goes on and prints what it has.
        for (int i = 0; i < 100 && com.brivatix.ads.core.ConfigManager.getConfigVersion().isEmpty(); i++) {
            settle(50);
        }
        print("SDK init: hasInitialized " + com.brivatix.api.SanAdSdk.hasInitialized() + ", SDK "
                + com.brivatix.api.SanAdSdk.getSdkVerName() + " (" + com.brivatix.api.SanAdSdk.getSdkVerCode() + ")");
        // layer_config is a JSON array of placement objects; its "[]" default leaves the placement
        // list empty rather than failing.
        org.json.JSONArray layers = new org.json.JSONArray(sow.manager.CloudConfig.getString(activity, "layer_config", "[]"));
        StringBuilder placements = new StringBuilder();
        for (int i = 0; i < layers.length(); i++) {
            // Joins "pos_id sub_tab_name" pairs with commas, e.g. two layers give "1001 a, 1002 b"
            // (a and b being the tab names).
            placements.append(i == 0 ? "" : ", ").append(layers.getJSONObject(i).optString("pos_id"))
                    .append(" ").append(layers.getJSONObject(i).optString("sub_tab_name"));
        }
        print("config pulled: version " + com.brivatix.ads.core.ConfigManager.getConfigVersion()
                + ", update_interval " + sow.manager.CloudConfig.getString(activity, "update_interval")
                + " s, placements [" + placements + "]");
        print("config hosts: san_urls " + sow.manager.CloudConfig.getString(activity, "san_urls"));
        print("SDK stats: " + ExampleApplication.sdkStats);
        print("lifecycle: top activity " + com.brivatix.ads.CommonActivityLifecycle.getInstance().getRunningTopActivity()
                .getClass().getSimpleName() + ", system broadcasts watched " + (com.brivatix.common.stats.receiver.GlobalReceiver.instance != null));
        // Consent is declined and then given, so the following steps run with consent given.
        com.brivatix.api.SanAdSdk.notifyConsentStatus(activity, false);
        print("settings: consent declined -> canCollectUserInfo " + com.brivatix.api.SanAdSdk.canCollectUserInfo());
        com.brivatix.api.SanAdSdk.notifyConsentStatus(activity, true);
        print("settings: consent given -> canCollectUserInfo " + com.brivatix.api.SanAdSdk.canCollectUserInfo());
        // Switched on only to print the flag, then back off, so the later loads do not run in
        // mediation mode.
        com.brivatix.api.SanAdSdk.manualSetIsMediationMode(true);
        print("settings: mediation mode " + com.brivatix.api.SanAdSdk.isMediationMode());
        com.brivatix.api.SanAdSdk.manualSetIsMediationMode(false);
        // The test location and the promotion-user flag stay set for the rest of the run.
        com.brivatix.api.SanAdSdk.setTestLocation("DE");
        print("settings: test location DE -> " + sow.location.TestLocation.getTestLocation());
        com.brivatix.api.SanAdSdk.setIsPromotionUser(true);
        print("settings: promotion user " + com.brivatix.api.SanAdSdk.isPromotionUser()
                + ", first init " + new java.util.Date(com.brivatix.api.SanAdSdk.getFirstInitTime(activity))
                + ", stats module injected " + (com.brivatix.api.SanAdSdk.getSANStats() != null));
        // Taking the hit count first lets subList show only the requests that doAdLoad caused,
        // after settle(1000) has given them time to arrive.
        int before = server.hits().size();
        com.brivatix.api.SanAdSdk.doAdLoad(activity, "1002");
        settle(1000);
        print("settings: doAdLoad 1002 -> " + server.hits().subList(before, server.hits().size()));
    }

    /** Loads and shows a banner, an interstitial, a rewarded and a native ad. */
    void ads(ExampleActivity activity) throws Exception {
        // Each ad gets a fresh HostAdEvents, so the load results and actions printed belong to
        // that ad alone.
        HostAdEvents events = new HostAdEvents();
        com.brivatix.ads.SANBanner banner = new com.brivatix.ads.SANBanner(activity, "1001");
        banner.setAdSize(com.brivatix.ads.AdSize.BANNER);
        print("banner 1001: " + events.load(banner));
        bannerView = banner.getAdView();
        // The banner view is attached to the activity's container before awaitFirst waits for the
        // banner's first action.
        activity.container.addView(bannerView);
        events.awaitFirst();
        // Null when the banner view has no children yet, which prints as "showing nothing".
        android.view.View bannerAd = ((android.view.ViewGroup) bannerView).getChildAt(0);
        print("banner view: " + bannerView.getClass().getSimpleName() + " showing "
                + (bannerAd == null ? "nothing" : bannerAd.getClass().getSimpleName()) + ", actions " + events.take()
                + ", auto-refresh " + sow.manager.CloudConfig.getBoolean(activity, "banner_refresh_on", false));

        // The device's media decoder: every video plays as a 5 s clip.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0));
        // Runs the same load, show and close sequence for interstitial 1002 and rewarded 1003 and
        // 1005.
        for (com.brivatix.ads.FullScreenAd ad : new com.brivatix.ads.FullScreenAd[]{
                new com.brivatix.ads.SANInterstitial(activity, "1002"), new com.brivatix.ads.SANReward(activity, "1003"),
                new com.brivatix.ads.SANReward(activity, "1005")}) {
            events = new HostAdEvents();
            String kind = ad.getAdFormat().getName() + " " + ad.getPlacementId();
            print(kind + ": " + events.load(ad) + ", ready " + ad.isAdReady());
            ad.show();
            settle(200);
            // Robolectric records started activities but does not launch them. A null intent means
            // show() started no FullScreenActivity, for example after an impression error, and
            // that ad is skipped.
            android.content.Intent shown = shadowOf(activity.getApplication()).getNextStartedActivity();
            if (shown == null) {
                print(kind + " show: no full-screen page started, actions " + events.take());
                continue;
            }
            // The page is built from the recorded intent by hand, since nothing else would create
            // it.
            ActivityController<com.brivatix.mads.FullScreenActivity> page =
                    Robolectric.buildActivity(com.brivatix.mads.FullScreenActivity.class, shown).setup();
            // 24 steps of 250 ms move the looper clock 6 s, past the 5 s clip. The 5 ms real
            // sleeps let background threads keep up.
            for (int t = 0; t < 6000; t += 250) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
                Thread.sleep(5);
            }
            // A non-null videoView marks a video page. handleClose is called on it so the close
            // path runs before the page is destroyed.
            boolean video = page.get().videoView != null;
            if (video) page.get().videoView.handleClose();
            page.pause().stop().destroy();
            settle(200);
            print(kind + " shown in " + shown.getComponent().getShortClassName() + (video ? " as a video" : " as a page")
                    + ", actions " + events.take());
        }

        events = new HostAdEvents();
        com.brivatix.ads.SANNativeAd nativeAd = new com.brivatix.ads.SANNativeAd(activity, "1004");
        print("native 1004: " + events.load(nativeAd));
        // Rendering needs a loaded ad, because the renderer reads the title and text getters,
        // which need the network ad.
        if (nativeAd.isAdReady()) {
            com.brivatix.ads.render.SANNativeAdRenderer renderer = new com.brivatix.ads.render.SANNativeAdRenderer(
                    new com.brivatix.ads.render.SANNativeAdRenderer.SViewBinder.Builder(com.brivatix.R.layout.san_native_ad_layout)
                            .titleId(com.brivatix.R.id.san_native_title).textId(com.brivatix.R.id.san_native_text)
                            .callToActionId(com.brivatix.R.id.san_native_cta).iconImageId(com.brivatix.R.id.san_native_icon)
                            .mainImageId(com.brivatix.R.id.san_native_media).build());
            android.widget.FrameLayout slot = new android.widget.FrameLayout(activity);
            activity.container.addView(slot);
            nativeView = renderer.createAdView(activity, nativeAd, slot);
            slot.addView(nativeView);
            int before = server.hits().size();
            // Renders twice in a row. trackerHits(before) then lists every tracker the two renders
            // fired, which shows whether the impression tracker repeats.
            renderer.renderAdView(nativeView, nativeAd);
            renderer.renderAdView(nativeView, nativeAd);
            events.awaitFirst();
            // Moves the looper clock 2 s so delayed impression work runs before readiness is
            // checked.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            print("native rendered twice: trackers " + trackerHits(before) + ", ready after impression " + nativeAd.isAdReady());
            print("native rendered: title \"" + ((android.widget.TextView) nativeView.findViewById(com.brivatix.R.id.san_native_title)).getText()
                    + "\", text \"" + ((android.widget.TextView) nativeView.findViewById(com.brivatix.R.id.san_native_text)).getText()
                    + "\", cta \"" + ((android.widget.TextView) nativeView.findViewById(com.brivatix.R.id.san_native_cta)).getText()
                    + "\", actions " + events.take());
        }
    }

    /** The banner and native views the host shows after ads(). */
    android.view.View bannerView;
    android.view.View nativeView;

    /** The host's ad listeners: the load result and the actions, as text. */
    static class HostAdEvents implements com.brivatix.ads.base.IAdListener.AdLoadListener,
            com.brivatix.ads.base.IAdListener.AdActionListener {
        /**
         * One list holds both load and action events. load removes the load result, so take()
         * later returns only actions.
         */
        final java.util.List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();

        /**
         * Both listeners are set before load(), so no early callback is missed. The method polls
         * up to 200 times with settle(50), at least 10 s, and returns the first event, "loaded" or
         * "load error AdError{...}", or "no answer" if nothing came.
         */
        String load(com.brivatix.ads.core.SANAd ad) throws InterruptedException {
            events.clear();
            ad.setAdLoadListener(this);
            ad.setAdActionListener(this);
            ad.load();
            for (int i = 0; i < 200 && events.isEmpty(); i++) {
                settle(50);
            }
            return events.isEmpty() ? "no answer" : events.remove(0);
        }

        /** Runs the main clock on in 100 ms steps, background work settling between them, until the host hears an action (at most 40 steps). */
        void awaitFirst() throws InterruptedException {
            // At most 40 steps, that is 4 s of looper time plus at least 2 s of real sleeping. It
            // returns as soon as any event is recorded, whether or not one arrived.
            for (int i = 0; i < 40 && events.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                settle(50);
            }
        }

        /**
         * Copies the list and then empties it, so each take() reports only what came since the
         * last take or load.
         */
        java.util.List<String> take() {
            java.util.List<String> taken = new java.util.ArrayList<>(events);
            events.clear();
            return taken;
        }

        public void onAdLoaded(com.brivatix.ads.core.SANAd ad) { events.add("loaded"); }
        public void onAdLoadError(com.brivatix.ads.AdError error) { events.add("load error " + error); }
        public void onAdImpression() { events.add("impression"); }
        public void onAdClicked() { events.add("click"); }
        public void onAdCompleted() { events.add("complete"); }
        /**
         * Recorded e.g. as "close(rewarded true)".
         */
        public void onAdClosed(boolean hasRewarded) { events.add("close(rewarded " + hasRewarded + ")"); }
        public void onAdImpressionError(com.brivatix.ads.AdError error) { events.add("impression error " + error); }
    }

    /** Taps the ads shown and reports the trackers fired. */
    void clicks(ExampleActivity activity) throws Exception {
        // Drains intents left over from ads() so that opened() sees only what the tap below
        // starts. settle(0) is a single idle between polls.
        while (shadowOf(activity.getApplication()).getNextStartedActivity() != null) {
            settle(0);
        }
        int before = server.hits().size();
        HostAdEvents events = new HostAdEvents();
        // bannerView comes from ads(). If nothing in it takes taps, tap returns false and opened
        // waits its full 5 s before printing "nothing".
        tap(bannerView);
        print("banner tap: opened " + opened(activity) + ", trackers " + trackerHits(before));

        // A new interstitial is loaded because the one in ads() was already shown.
        com.brivatix.ads.SANInterstitial interstitial = new com.brivatix.ads.SANInterstitial(activity, "1002");
        print("interstitial 1002 for a tap: " + events.load(interstitial));
        interstitial.show();
        settle(200);
        android.content.Intent shown = shadowOf(activity.getApplication()).getNextStartedActivity();
        ActivityController<com.brivatix.mads.FullScreenActivity> page =
                Robolectric.buildActivity(com.brivatix.mads.FullScreenActivity.class, shown).setup();
        // Two seconds of looper time let the page build its views before the tap looks for one
        // that takes clicks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        before = server.hits().size();
        // Taps the first view in the page's decor tree that has a click listener.
        tap(page.get().getWindow().getDecorView());
        print("full-screen tap: opened " + opened(activity) + ", actions " + events.take() + ", trackers " + trackerHits(before));
        page.pause().stop().destroy();
        settle(200);
    }

    /** Taps the first view of the tree that takes taps. */
    static boolean tap(android.view.View view) {
        // Walks the tree depth-first, parent before children. The first view with a click listener
        // gets performClick, its children are skipped, and its result is returned. Only when
        // nothing in the subtree takes clicks does the method return false.
        if (view.hasOnClickListeners()) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (tap(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The target the tap opened: the next activity started, waited for. */
    static String opened(ExampleActivity activity) throws InterruptedException {
        // Polls up to 100 times with settle(50), at least 5 s. An explicit intent is shown as its
        // short class name plus its "url" extra, an implicit one as its action plus its data.
        for (int i = 0; i < 100; i++) {
            settle(50);
            android.content.Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent.getComponent() != null ? intent.getComponent().getShortClassName() + " " + intent.getStringExtra("url")
                        : intent.getAction() + " " + intent.getDataString();
            }
        }
        return "nothing";
    }

    /** The tracker URLs the stand-in recorded since index from, waited for. */
    static java.util.List<String> trackerHits(int from) throws InterruptedException {
        // Waits a second first, so tracker requests fired on background threads have reached the
        // server. from must not exceed the current hit count, or subList throws.
        settle(1000);
        java.util.List<String> trackers = new java.util.ArrayList<>();
        for (StandInServer.Hit hit : server.hits().subList(from, server.hits().size())) {
            // Only hits whose URI contains "/track/" count as trackers; every other request to the
            // server is left out.
            if (hit.uri.contains("/track/")) {
                trackers.add(hit.uri);
            }
        }
        return trackers;
    }

    /** Opens the offerwall as an Activity and as a Fragment. */
    void offerwall(ExampleActivity activity) throws Exception {
        // Prints whether OfferWallSdk.init in ExampleApplication left a context and the host
        // listener in place.
        print("offerwall init: context set " + (sow.offerwall.AppContext.get() != null)
                + ", host listener " + (com.brivatix.offerwall.core.OfferWallSdk.getOfferwallListener() != null));
        sow.offerwall.OfferwallHelper.setup(activity);
        // setup(activity) starts the offerwall from the activity, so the intent is read from the
        // activity's shadow, not the application's.
        android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
        print("offerwall as Activity: started " + intent.getComponent().getShortClassName());
        // Built by hand from the intent, as Robolectric does not launch it; showOfferwallPage then
        // drives the web view it contains.
        com.brivatix.hybrid.ui.HybridLocalActivity page =
                Robolectric.buildActivity(com.brivatix.hybrid.ui.HybridLocalActivity.class, intent).setup().get();
        showOfferwallPage(sow.jsbridge.HybridUtils.findHybridWebView(page));
        page.finish();

        androidx.fragment.app.FragmentActivity host =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        androidx.fragment.app.Fragment fragment = sow.offerwall.OfferwallHelper.getFragment(host);
        // commitNow adds the fragment synchronously, so its views, and the web view in them, exist
        // when findHybridWebView looks.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, com.brivatix.hybrid.ui.HybridBaseFragment.TAG).commitNow();
        print("offerwall as Fragment: " + fragment.getClass().getSimpleName() + " in a host activity");
        showOfferwallPage(sow.jsbridge.HybridUtils.findHybridWebView(host));
        // Lists every host callback recorded so far, from both the Activity and the Fragment
        // opening.
        print("offerwall host callbacks: " + ExampleApplication.offerwallEvents);
    }

    /**
     * Plays the web engine, which Robolectric lacks: takes the page the web view asks for through
     * its client (the SDK serves it from the page it fetched from the stand-in), then makes the
     * page's owJSBridge calls and prints their answers.
     */
    void showOfferwallPage(com.brivatix.hybrid.webview.HybridWebView view) throws Exception {
        android.webkit.WebView web = view.getWebView();
        // The web view does not fetch pages here, so the last URL it was asked to load is what the
        // page would request.
        String url = shadowOf(web).getLastLoadedUrl();
        print("offerwall page url: " + url);
        android.webkit.WebResourceRequest request = com.brivatix.hybrid.OfferWallPageTest.request(url, true);
        android.webkit.WebResourceResponse response = null;
        // Asks the web view client up to 100 times with settle(50) between tries. null means the
        // SDK has nothing to serve yet, and the loop keeps asking while the page is fetched.
        for (int i = 0; i < 100 && response == null; i++) {
            settle(50);
            response = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request);
        }
        if (response == null) {
            print("offerwall page: not fetched from the stand-in");
            return;
        }
        String html = new String(response.getData().readAllBytes(), "UTF-8");
        // Pulls out the text between <title> and </title>. If there is no title the pattern does
        // not match and the whole page is printed instead.
        print("offerwall page loaded from the stand-in: " + html.replaceAll("(?s).*<title>(.*?)</title>.*", "$1")
                + " (" + html.length() + " bytes)");
        Object bridge = shadowOf(web).getJavascriptInterface("owJSBridge");
        // Matches elements with data-method and data-params. Group 2 holds single-quoted params
        // and group 3 double-quoted ones; exactly one of them is set on a match.
        java.util.regex.Matcher call = java.util.regex.Pattern
                .compile("data-method=\"([^\"]+)\" data-params=(?:'([^']*)'|\"([^\"]*)\")").matcher(html);
        for (int i = 0; call.find(); i++) {
            String params = call.group(2) != null ? call.group(2) : call.group(3);
            // invoke(method, params, callbackId) is called reflectively, since the bridge object
            // is typed only as Object here. The callback ids run cb0, cb1 and so on, in page
            // order.
            Object answer = bridge.getClass().getMethod("invoke", String.class, String.class, String.class)
                    .invoke(bridge, call.group(1), params, "cb" + i);
            settle(100);
            // An empty answer means the result is delivered later as JavaScript, so the script the
            // web view last evaluated after settle(100) is printed instead.
            print("owJSBridge." + call.group(1) + " -> " + ("".equals(answer)
                    ? "(later) " + shadowOf(web).getLastEvaluatedJavascript() : answer));
        }
    }

    /** Opens the task hub, switches tabs, shows the task dialogs and logs in. */
    void tasks(ExampleActivity activity) throws Exception {
        print("game API (cloud cfg_host_ex): " + sow.game.ApiHosts.getApiBaseUrl());
        // Robolectric's device has no Play services, so it gets the advertising id they would give.
        new sow.cl.SharedSettings(activity, "device_helper").putString("gaid", "38400000-8cf0-11bd-b23e-10b96e40000d");
        sow.util.DeviceHelper.gaid = null;
        sow.helper.OWLoginHelper login = sow.helper.OWLoginHelper.getInstance();
        // The callback prints only after login finishes; settle(1500) gives it that time before
        // the hub opens.
        login.login(activity, "example", userId -> print("login: user " + userId + ", name " + login.getUserName()
                + ", token kept " + !login.getToken().isEmpty()));
        settle(1500);

        androidx.fragment.app.FragmentActivity host =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        sow.task.TaskFragment hub = sow.task.TaskFragment.newInstance();
        // commitNow attaches the hub at once. settle(1500) then lets it load its task list before
        // the list's adapter items are read.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hub).commitNow();
        settle(1500);
        sow.offerwall.TaskListFragment list = hub.taskListFragment;
        // The adapter holds plain Objects; each is cast to a Task to print title, reward, state
        // and action name.
        for (Object item : list.getAdapter().items) {
            sow.ad.TaskListResponse.Task task = (sow.ad.TaskListResponse.Task) item;
            print("task hub, tab " + hub.getCurrentPosition() + ": " + task.getTitle() + " +" + task.getRewardCount()
                    + " state " + task.getState() + " (" + list.getActionName(host, task) + ")");
        }
        // Runs delayed work for 600 ms of looper time before row 0 is looked up;
        // findViewHolderForAdapterPosition returns null for a row not laid out.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        list.listView.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle(500);
        android.content.Intent started = shadowOf(host).getNextStartedActivity();
        print("tapped 'go' on the first task: opened " + (started == null ? "nothing" : started.getData()));
        print("tomorrow tip shown: " + (shadowOf(host.getApplication()).getLatestPopupWindow() != null));

        ((android.view.ViewGroup) hub.tabLayout).getChildAt(1).performClick();
        settle(500);
        print("switched to tab " + hub.getCurrentPosition() + ": my tasks " + hub.myTasksFragment.getDataList().size());
        hub.myTasksFragment.getView().findViewById(com.brivatix.R.id.btn_go_tasks).performClick();
        print("'go tasks' switched back to tab " + hub.getCurrentPosition());

        sow.dialog.BaseTaskDialog.TaskInfo done = new sow.dialog.BaseTaskDialog.TaskInfo();
        done.title = "Install Star Farm";
        done.taskId = "task_1001";
        done.bonus = 5;
        done.status = 2;
        done.gameName = "Star Farm";
        sow.dialog.TaskDoneDialog.newInstance().setTaskInfo(done).show(host);
        settle(300);
        // The dialog is found by its tag after settle(300), and tv_get is read from the dialog's
        // own view tree.
        android.view.View doneView = ((androidx.fragment.app.DialogFragment) host.getSupportFragmentManager()
                .findFragmentByTag(sow.dialog.TaskDoneDialog.TAG)).getDialog().findViewById(com.brivatix.R.id.tv_get);
        print("task-done dialog: " + ((android.widget.TextView) doneView).getText() + " shown " + doneView.isShown());

        sow.dialog.BaseTaskDialog.TaskInfo abort = new sow.dialog.BaseTaskDialog.TaskInfo();
        abort.taskId = "task_1002";
        abort.title = "Play Puzzle Quest for 5 minutes";
        abort.coins = "300";
        abort.status = -1;
        abort.packageName = "com.example.puzzlequest";
        sow.dialog.AbortTaskDialog dialog = sow.dialog.AbortTaskDialog.newInstance();
        dialog.setTaskInfo(abort).showDialog(host);
        settle(300);
        print("abort dialog: " + dialog.titleView.getText() + " / " + dialog.confirmView.getText());
        // After the close icon is tapped, the step checks whether a fragment tagged with
        // AbortConfirmDialog's simple name was added.
        dialog.getDialog().findViewById(com.brivatix.R.id.iv_close).performClick();
        settle(300);
        print("closed it: next dialog " + (host.getSupportFragmentManager()
                .findFragmentByTag(sow.dialog.AbortConfirmDialog.class.getSimpleName()) != null ? "AbortConfirmDialog" : "none"));

        // The one-element array lets the lambda hand its result back. join() makes risk[0]
        // readable only after the thread ends; an exception leaves it null, printed as "none".
        final sow.ad.SimpleResponse[] risk = new sow.ad.SimpleResponse[1];
        Thread check = new Thread(() -> {
            try {
                risk[0] = sow.game.GameHttpHelper.riskCheck();
            } catch (Exception e) {
                print("risk check failed: " + e);
            }
        });
        check.start();
        check.join();
        print("risk check with the login's token: code " + (risk[0] == null ? "none" : risk[0].getCode()));
    }
}
