/*
 * A task dialog for an offerwall app task that was abandoned or failed to open: it shows the
 * task's coin reward and picks its title, tip and button texts from the shared `taskInfo.status`.
 * The values it handles are -2, -1, 0 and 100. Clicks on the close icon and the confirm button go
 * through `onConfirm`. That method, depending on status, hands the click to the task's action
 * listener, sends an abort request, opens `AbortConfirmDialog`, shows download progress, or
 * cancels and dismisses. Each time the views are shown it reports an "event_show" stats event, and
 * each handled click reports an "event_click" event. `initView` must bind the views before
 * `bindData` and `updateViews` touch them. A WebView banner is set up to hand every link it loads
 * to an outside VIEW intent, but `bindData` hides it.
 */
package sow.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatix.R;
import com.brivatix.offerwall.ui.widget.TextProgress;

import sow.codec.CharCipher;
import sow.ad.SimpleResponse;
import sow.request.TaskRequest;
import sow.stats.OfferwallStats;
import sow.ui.ToastHelper;
import sow.util.AppUtils;
import sow.util.ClickUtils;
import sow.cl.NetworkUtils;

/**
 * Dialog when lose or open fail
 */

public class AbortTaskDialog extends BaseTaskDialog {

    /**
     * Key for `decode`; it is zero until `initKey` runs in the static initializer, so every
     * decoded string depends on that initializer having run first.
     */
    private static long keySeed;

    private static int switchCounter = 0;
    private static int switchState;

    /**
     * Used by `showDialog(Context)` as the tag under which this dialog is shown.
     */
    public static final String TAG;

    static {
        switchState = 1;
        // `initKey` runs before anything else in the class can call `decode`, so `keySeed` is set
        // by the time `getStateKey` decodes a string.
        initKey();
        TAG = AbortTaskDialog.class.getSimpleName();
        int step = switchCounter + 107;
        switchState = step % 128;
        switch (step % 2 == 0 ? 1 : 0) {
            case 0:
                break;
            default:
                try {
                    ((AbortTaskDialog) null).superHashCode();
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    public AbortTaskDialog() {
    }

    /**
     * Returns a dialog with no task info attached; `bindData` returns early until the base class's
     * `taskInfo` is set.
     */
    public static AbortTaskDialog newInstance() {
        int i = 2 % 2;
        AbortTaskDialog abortTaskDialog = new AbortTaskDialog();
        int step = switchCounter + 47;
        switchState = step % 128;
        if (step % 2 == 0) {}
        return abortTaskDialog;
    }

    /**
     * Static entry used by the abort-request callback to re-read `taskInfo.status` and redraw
     * texts and visibility after the status was changed from outside; the dialog's views must
     * already be bound.
     */
    public static void refreshState(AbortTaskDialog dialog) {
        int i = 2 % 2;
        int step = switchCounter + 79;
        switchState = step % 128;
        switch (step % 2 == 0 ? 0 : 1) {
            case 1:
                dialog.updateViews();
                break;
            default:
                dialog.updateViews();
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        int step2 = switchState + 59;
        switchCounter = step2 % 128;
        if (step2 % 2 != 0) {}
    }

    /**
     * Both paths return the same abort-task layout, whose view ids `initView` then looks up.
     */
    @Override
    public int getLayoutId() {
        int i = 2 % 2;
        int step = switchState + 7;
        switchCounter = step % 128;
        int layoutId;
        switch (step % 2 != 0 ? 8 : 75) {
            case 8:
                layoutId = R.layout.offerwall_cpi_abort_task_dialog;
                try {
                    int trap = 71 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                layoutId = R.layout.offerwall_cpi_abort_task_dialog;
                break;
        }
        return layoutId;
    }

    /**
     * View references filled by `initView`; they stay null until the layout has been inflated and
     * bound, so `updateViews` and `setTipVisible` must not run before that.
     */
    public ImageView iconView;

    public TextView coinView;

    public TextView titleView;

    public TextView tipView;

    public TextView confirmView;

    /**
     * Banner WebView configured by `setupBanner`; `bindData` sets it to GONE, so it takes no space
     * while the dialog shows.
     */
    public WebView bannerView;

    @Override
    public void initView(View view) {
        int i = 2 % 2;
        int step = switchCounter + 119;
        switchState = step % 128;
        if (step % 2 == 0) {}
        // The ids looked up here must exist in the abort-task layout, or the later `setText` and
        // `setVisibility` calls fail on null.
        iconView = view.findViewById(R.id.iv_icon);
        coinView = view.findViewById(R.id.tv_coin);
        titleView = view.findViewById(R.id.tv_title);
        tipView = view.findViewById(R.id.tv_tip);
        confirmView = view.findViewById(R.id.tv_confirm);
        bannerView = view.findViewById(R.id.web_banner_view);
        // Both the close icon and the confirm button share this dialog's `onClick`, which tells
        // them apart by view id.
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        confirmView.setOnClickListener(this);
        // Called only after `bannerView` has been assigned above, since `setupBanner` configures
        // that field directly.
        setupBanner();
        int step2 = switchCounter + 63;
        switchState = step2 % 128;
        switch (step2 % 2 == 0 ? 0 : 1) {
            case 0:
                try {
                    ((AbortTaskDialog) null).superHashCode();
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return;
        }
    }

    @Override
    public void bindData() {
        int i = 2 % 2;
        int step = switchState + 53;
        switchCounter = step % 128;
        BaseTaskDialog.TaskInfo info;
        switch (step % 2 != 0 ? 29 : 35) {
            case 35:
                // Without task info there is nothing to show, so the coin text, texts and stats
                // event are all skipped.
                if ((info = super.taskInfo) == null) {
                    return;
                }
                break;
            default: {
                BaseTaskDialog.TaskInfo current = info = super.taskInfo;
                try {
                    int trap = 18 / 0;
                    if (current == null) {
                        return;
                    }
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            }
        }
        // `coins` is passed straight to `setText`, so its type decides whether it is shown as text
        // or looked up as a string resource.
        coinView.setText(info.coins);
        // `updateViews` fills the status-dependent texts and sends the "event_show" stats event,
        // so each bind reports one show.
        updateViews();
        bannerView.setVisibility(View.GONE);
        int step2 = switchState + 83;
        switchCounter = step2 % 128;
        switch (step2 % 2 != 0 ? 14 : 12) {
            case 14:
                try {
                    int length = ((Object[]) null).length;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return;
        }
    }

    @Override
    public void showDialog(Context context) {
        int i = 2 % 2;
        int step = switchState + 25;
        switchCounter = step % 128;
        switch (step % 2 != 0 ? 5 : 27) {
            case 5:
                // Delegates to the base overload with `TAG`, so the dialog can later be found
                // under its simple class name.
                showDialog(context, TAG);
                try {
                    ((AbortTaskDialog) null).superHashCode();
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                showDialog(context, TAG);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int i = 2 % 2;
        // A second tap that `ClickUtils` counts as too fast is dropped entirely: no action and no
        // stats event.
        if (ClickUtils.isFastClick()) {
            int step = switchCounter + 101;
            switchState = step % 128;
            switch (step % 2 == 0 ? 1 : 0) {
                case 0:
                    return;
                default:
                    try {
                        int length = ((Object[]) null).length;
                        return;
                    } catch (Throwable e) {
                        throw e;
                    }
            }
        }
        int id;
        // Close runs `onCancelTask` (`onConfirm(false)`) and then `dismissDialog`, so a close
        // always ends in a dismiss, whatever `onConfirm` did.
        if ((id = v.getId()) == R.id.iv_close) {
            int step = switchCounter + 29;
            switchState = step % 128;
            if (step % 2 == 0) {}
            onCancelTask();
            dismissDialog();
            int k = 2 % 2;
        } else {
            // Only the confirm button is handled here; any other view id falls through and the
            // click is ignored.
            switch (id == R.id.tv_confirm ? 0 : 1) {
                case 1:
                    break;
                default: {
                    int step = switchCounter + 27;
                    switchState = step % 128;
                    if (step % 2 == 0) {
                        onConfirm(true);
                        break;
                    }
                    onConfirm(true);
                    break;
                }
            }
        }
    }

    @Override
    public void onCancelTask() {
        int i = 2 % 2;
        int step = switchState + 103;
        switchCounter = step % 128;
        if (step % 2 != 0) {}
        // Cancelling is the same flow as confirming with `confirmed` false; for status -1 that
        // opens `AbortConfirmDialog` instead of proceeding.
        onConfirm(false);
        int step2 = switchCounter + 105;
        switchState = step2 % 128;
        switch (step2 % 2 == 0 ? 8 : 6) {
            case 6:
                return;
            default:
                try {
                    ((AbortTaskDialog) null).superHashCode();
                    return;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Prepares the banner WebView so that any page it loads cannot navigate inside the dialog;
     * every link leaves through an outside VIEW intent instead.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void setupBanner() {
        int i = 2 % 2;
        // The transparent color lets the dialog's own background show behind the banner's page.
        int color = getResources().getColor(R.color.san_transparent);
        bannerView.setBackgroundColor(color);
        bannerView.setWebChromeClient(new WebChromeClient());
        bannerView.setWebViewClient(new WebViewClient() {
            public static final byte[] ENCODED_NAMES = {};
            public static final int NAME_KEY;

            static {
                NAME_KEY = 139;
            }

            // Every URL the page tries to open is turned into an ACTION_VIEW intent, which is
            // started only if some activity can handle it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    Intent intent = new Intent();
                    Intent launchIntent = intent;
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    Context context = getContext();
                    PackageManager manager;
                    // The package manager is looked up reflectively through encoded class and method names
                    try {
                        byte classKey = (byte) ENCODED_NAMES[0];
                        byte classShift = (byte) (classKey - 1);
                        Class contextClass = Class.forName(decodeName(classKey, classShift, (byte) classShift));
                        byte methodKey = (byte) (ENCODED_NAMES[0] - 1);
                        byte methodShift = (byte) ENCODED_NAMES[0];
                        manager = (PackageManager) contextClass
                                .getMethod(decodeName(methodKey, methodShift, (byte) methodShift), (Class[]) null)
                                .invoke(context, (Object[]) null);
                    } catch (Throwable e) {
                        // Reflection wraps errors thrown by the looked-up method; the cause is
                        // rethrown when present, so callers see the real failure rather than the
                        // wrapper.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // Starting an intent that nothing resolves would throw
                    // `ActivityNotFoundException`, so unresolved URLs are silently dropped
                    // instead.
                    if (manager.resolveActivity(launchIntent, 0) != null) {
                        getContext().startActivity(launchIntent);
                    }
                    // Returning true tells the WebView the load was handled, so the banner itself
                    // never navigates away, whether or not an app was started.
                    return true;
                } catch (Throwable thrown) {
                    // Any checked exception is rethrown unchecked through `sneakyThrow`, so the
                    // override's signature stays unchanged.
                    throw sneakyThrow(thrown);
                }
            }

            // Builds a string of `6*lengthSeed+17` bytes: the first byte is `6*start+97`, and each
            // next byte is the previous one plus `ENCODED_NAMES[index]` minus 8. The index starts
            // at `22*offsetSeed+4` and advances once per byte.
            private static String decodeName(int lengthSeed, byte start, int offsetSeed) {
                byte[] table = ENCODED_NAMES;
                int index = 22 * offsetSeed;
                index += 4;
                int length = 6 * lengthSeed;
                length += 17;
                int value = 6 * start;
                value += 97;
                int pos = 0;
                byte[] out = new byte[length];
                length--;
                int previous = 0;
                int delta = 0;
                int emit;
                if (table == null) {
                    previous = index;
                    delta = length;
                    emit = 0;
                } else {
                    emit = 1;
                }
                // The loop alternates between writing the current byte and computing the next one,
                // and returns as soon as the last slot, `length` after the decrement, has been
                // written.
                while (true) {
                    if (emit != 0) {
                        out[pos] = (byte) value;
                        if (pos == length) {
                            return new String(out, 0);
                        }
                        previous = value;
                        pos++;
                        delta = table[index];
                        emit = 0;
                        continue;
                    }
                    index++;
                    value = previous + delta - 8;
                    emit = 1;
                }
            }

            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
        // JavaScript, DOM storage, plugins and saved form data are turned on so the banner page
        // can run scripts and keep state; zoom controls are off and the page is fitted to the view
        // width.
        bannerView.getSettings().setJavaScriptEnabled(true);
        bannerView.getSettings().setPluginState(WebSettings.PluginState.ON);
        bannerView.getSettings().setSaveFormData(true);
        bannerView.getSettings().setUseWideViewPort(true);
        bannerView.getSettings().setBuiltInZoomControls(false);
        bannerView.getSettings().setSupportZoom(false);
        bannerView.getSettings().setDisplayZoomControls(false);
        bannerView.getSettings().setLoadWithOverviewMode(true);
        bannerView.getSettings().setDomStorageEnabled(true);
        int step = switchState + 19;
        switchCounter = step % 128;
        switch (step % 2 != 0 ? 1 : 0) {
            case 1:
                try {
                    int trap = 70 / 0;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return;
        }
    }

    /**
     * Expects `taskInfo` to be non-null; `bindData` checks this, but `refreshState` does not.
     */
    public final void updateViews() {
        int i = 2 % 2;
        int step = switchState + 53;
        switchCounter = step % 128;
        if (step % 2 != 0) {}
        String action = "";
        String stateKey = "";
        int status;
        // -2 shows the "open and add" close variant with an OK button. -1 shows the abort tip,
        // with action "lose" and an install-state key. 0 and 100 both map to action "retry". Any
        // other status changes no text and reports action "".
        switch ((status = super.taskInfo.status) != -2 ? 1 : 0) {
            case 1: {
                if (status != -1) {
                    if (status != 0) {
                        int step2 = switchCounter + 53;
                        switchState = step2 % 128;
                        if (step2 % 2 == 0) {}
                        if (status != 100) {
                            break;
                        }
                        // Status 100 clears the tip text; the tip view is also hidden further down
                        // for this status.
                        titleView.setText(R.string.offerwall_open_fail);
                        tipView.setText("");
                        confirmView.setText(R.string.offerwall_cpi_task_confirm);
                        action = "retry";
                        break;
                    }
                    // Status 0 keeps the tip visible and labels the button with the shared retry
                    // string.
                    titleView.setText(R.string.offerwall_cpi_task_open_and_add_2);
                    tipView.setText(R.string.offerwall_cpi_task_open_and_add_3);
                    confirmView.setText(R.string.san_common_operate_retry);
                    action = "retry";
                    int k = 2 % 2;
                    break;
                }
                // Only the -1 case computes a state key, so stats events for other statuses carry
                // an empty one.
                titleView.setText(R.string.offerwall_cpi_task_abort_tip);
                confirmView.setText(R.string.offerwall_cpi_task_confirm);
                action = "lose";
                stateKey = getStateKey();
                int k = 2 % 2;
                break;
            }
            default: {
                titleView.setText(R.string.offerwall_cpi_task_open_and_add_1);
                tipView.setText(R.string.offerwall_cpi_task_open_and_add_4);
                confirmView.setText(R.string.common_operate_ok);
                action = "close";
                int step2 = switchCounter + 65;
                switchState = step2 % 128;
                switch (step2 % 2 == 0 ? 1 : 0) {
                    case 1: {
                        int k = 3 + 4;
                        break;
                    }
                    default: {
                        int k = 2 % 2;
                        break;
                    }
                }
                break;
            }
        }
        BaseTaskDialog.TaskInfo info = super.taskInfo;
        // One show event per call, with an empty confirmed flag; for example, status 0 reports
        // action "retry" with an empty state key.
        OfferwallStats.reportEvent("event_show", action, info.offerId, info.taskId, stateKey, info.coins, "",
                info.packageName);
        int currentStatus;
        boolean tipVisible;
        // The tip is hidden only for status -1 and 100, where icon and coins are shown instead;
        // every other status, including -2 and unknown values, shows the tip.
        switch ((currentStatus = super.taskInfo.status) != -1 ? 19 : 57) {
            case 19:
                if (currentStatus != 100) {
                    tipVisible = true;
                    break;
                }
            default:
                tipVisible = false;
                break;
        }
        setTipVisible(tipVisible);
    }

    /**
     * Maps the install state of the task's package to the stats key: -2 gives "retry", 3 and 4
     * give "open", and 1 and 2 give decoded strings. Any other state gives "".
     */
    public final String getStateKey() {
        int i = 2 % 2;
        switch (AppUtils.getInstallState(super.taskInfo.packageName)) {
            case -2:
                return "retry";
            case 1: {
                // Decoded result is interned, so repeated calls hand back the same String instance
                // for equal content.
                String intern = decode("", -android.os.Process.getGidForName("")).intern();
                int step = switchCounter + 59;
                switchState = step % 128;
                switch (step % 2 == 0 ? 12 : 39) {
                    case 12:
                        try {
                            ((AbortTaskDialog) null).superHashCode();
                            return intern;
                        } catch (Throwable e) {
                            throw e;
                        }
                    default:
                        return intern;
                }
            }
            case 2: {
                // The seed here is computed from `ViewConfiguration` at runtime rather than
                // written as a constant.
                String intern2 = decode("", 1 - (ViewConfiguration.getTouchSlop() >> 8)).intern();
                int step = switchState + 105;
                switchCounter = step % 128;
                if (step % 2 != 0) {}
                return intern2;
            }
            case 3:
            case 4:
                return "open";
            default:
                return "";
        }
    }

    /**
     * The tip and the icon-plus-coin pair are shown alternately: false shows icon and coins and
     * hides the tip, and true does the reverse.
     */
    public final void setTipVisible(boolean visible) {
        int i = 2 % 2;
        switch (visible ? 31 : 22) {
            case 22: {
                iconView.setVisibility(View.VISIBLE);
                coinView.setVisibility(View.VISIBLE);
                tipView.setVisibility(View.GONE);
                int step = switchCounter + 117;
                switchState = step % 128;
                if (step % 2 == 0) {}
                int k = 2 % 2;
                break;
            }
            default: {
                int step = switchCounter + 111;
                switchState = step % 128;
                switch (step % 2 == 0 ? 56 : 63) {
                    case 63:
                        iconView.setVisibility(View.GONE);
                        coinView.setVisibility(View.GONE);
                        tipView.setVisibility(View.VISIBLE);
                        return;
                    default:
                        iconView.setVisibility(39);
                        coinView.setVisibility(9);
                        tipView.setVisibility(View.VISIBLE);
                        return;
                }
            }
        }
    }

    /**
     * Handles both buttons, with `confirmed` true for the confirm button and false for close, and
     * always ends with at most one "event_click" report. Its action, state key and confirmed flag
     * start empty and are filled per status.
     */
    public final void onConfirm(boolean confirmed) {
        int i = 2 % 2;
        int step = switchState + 71;
        switchCounter = step % 128;
        String action;
        String stateKey;
        String confirmedFlag;
        BaseTaskDialog.TaskInfo info;
        int status;
        // The labeled block separates the close path, reached by breaking out to its end, from the
        // per-status paths inside, which each return after reporting.
        closeTask:
        {
            switch (step % 2 != 0 ? 1 : 0) {
                case 0:
                    action = "";
                    stateKey = "";
                    confirmedFlag = "";
                    if ((status = (info = super.taskInfo).status) != -2) {
                        break;
                    }
                    break closeTask;
                default:
                    action = "";
                    stateKey = "";
                    confirmedFlag = "";
                    if ((status = (info = super.taskInfo).status) != 49) {
                        break;
                    }
                    break closeTask;
            }
            // Statuses other than -1 and 0, such as 100, only report a click with empty action,
            // key and flag, and change nothing else.
            if (status != -1) {
                if (status != 0) {
                    BaseTaskDialog.TaskInfo current = super.taskInfo;
                    OfferwallStats.reportEvent("event_click", action, current.offerId, current.taskId, stateKey,
                            current.coins, confirmedFlag, current.packageName);
                    return;
                }
                // For status 0, close just reports "retry"; confirm first tries to act on the
                // task.
                if (confirmed) {
                    // A confirmed retry needs a network connection; on this path, when there is
                    // none, no click event is reported.
                    switch (!NetworkUtils.isConnected(getContext()) ? 46 : 32) {
                        case 32: {
                            BaseTaskDialog.TaskInfo current;
                            BaseTaskDialog.ActionListener listener;
                            // A registered action listener gets the confirm view and current
                            // status instead of the built-in abort request; without one,
                            // `requestAbort` contacts the server.
                            switch ((listener = (current = super.taskInfo).actionListener) != null ? 88 : 19) {
                                case 19: {
                                    requestAbort();
                                    int k = 2 % 2;
                                    break;
                                }
                                default: {
                                    int step2 = switchState + 21;
                                    switchCounter = step2 % 128;
                                    if (step2 % 2 != 0) {
                                        listener.onAction(confirmView, current.status);
                                        try {
                                            ((AbortTaskDialog) null).superHashCode();
                                            break;
                                        } catch (Throwable e) {
                                            throw e;
                                        }
                                    }
                                    listener.onAction(confirmView, current.status);
                                    break;
                                }
                            }
                            break;
                        }
                        default:
                            ((ToastHelper) null).show(R.string.network_connect_failure, 1);
                            return;
                    }
                }
                // Reached for both confirm and close on status 0, so "retry" is reported even when
                // nothing was done.
                action = "retry";
                int k = 2 % 2;
                BaseTaskDialog.TaskInfo current = super.taskInfo;
                OfferwallStats.reportEvent("event_click", action, current.offerId, current.taskId, stateKey,
                        current.coins, confirmedFlag, current.packageName);
                return;
            }
            // For status -1 the action is "lose" and the state key comes from the package's
            // install state, for example "open" for states 3 and 4.
            action = "lose";
            stateKey = getStateKey();
            // Confirm forwards to the listener or, without one, to `showProgress`, and reports
            // flag "true".
            if (confirmed) {
                BaseTaskDialog.TaskInfo current;
                BaseTaskDialog.ActionListener listener;
                if ((listener = (current = super.taskInfo).actionListener) != null) {
                    listener.onAction(confirmView, current.status);
                } else {
                    showProgress();
                }
                confirmedFlag = "true";
                BaseTaskDialog.TaskInfo latest = super.taskInfo;
                OfferwallStats.reportEvent("event_click", action, latest.offerId, latest.taskId, stateKey,
                        latest.coins, confirmedFlag, latest.packageName);
                return;
            }
            // Close on a lost task opens `AbortConfirmDialog` for the same task and reports flag
            // "false".
            reportAbort();
            confirmedFlag = "false";
            int step2 = switchCounter + 75;
            switchState = step2 % 128;
            if (step2 % 2 == 0) {}
            int k = 2 % 2;
            BaseTaskDialog.TaskInfo current = super.taskInfo;
            OfferwallStats.reportEvent("event_click", action, current.offerId, current.taskId, stateKey,
                    current.coins, confirmedFlag, current.packageName);
            return;
        }
        // On the close path the listener receives the status read at the top; without a listener
        // the dialog sets its cancel result and dismisses itself.
        BaseTaskDialog.ActionListener listener;
        if ((listener = info.actionListener) != null) {
            listener.onAction(confirmView, status);
        } else {
            cancelAndDismiss();
        }
        // The close event carries the empty state key and confirmed flag set at the start of the
        // method.
        action = "close";
        int k = 2 % 2;
        BaseTaskDialog.TaskInfo current = super.taskInfo;
        OfferwallStats.reportEvent("event_click", action, current.offerId, current.taskId, stateKey,
                current.coins, confirmedFlag, current.packageName);
    }

    /**
     * Does nothing unless task info exists and has a downloader; otherwise it records result `(1,
     * -1)`, binds a `TextProgress` to the task's ad info and its progress state, and dismisses.
     */
    public final void showProgress() {
        int i = 2 % 2;
        int step = switchState + 55;
        switchCounter = step % 128;
        if (step % 2 != 0) {}
        BaseTaskDialog.TaskInfo info;
        switch ((info = super.taskInfo) != null ? 1 : 0) {
            case 1: {
                int step2 = switchCounter + 11;
                switchState = step2 % 128;
                if (step2 % 2 == 0) {}
                if (info.downloader == null) {
                    break;
                }
                setResult(1, -1);
                TextProgress progress = new TextProgress(getContext());
                TextProgress progressView = progress;
                progress.bindAd(super.taskInfo.adInfo);
                progress.setProgressState(super.taskInfo.adInfo.progressState);
                dismissDialog();
                int step3 = switchState + 105;
                switchCounter = step3 % 128;
                switch (step3 % 2 != 0 ? 3 : 87) {
                    case 3:
                        try {
                            int trap = 5 / 0;
                            return;
                        } catch (Throwable e) {
                            throw e;
                        }
                    default:
                        return;
                }
            }
            default:
                break;
        }
    }

    /**
     * Hands the same task info to a new `AbortConfirmDialog`, shown on the host context under its
     * simple class name, and then dismisses this dialog, so the two are never shown together.
     */
    public final void reportAbort() {
        int i = 2 % 2;
        int step = switchCounter + 85;
        switchState = step % 128;
        switch (step % 2 == 0 ? 1 : 0) {
            case 1:
                AbortConfirmDialog.newInstance().setTaskInfo(super.taskInfo)
                        .showDialog(super.hostContext, AbortConfirmDialog.class.getSimpleName());
                dismissDialog();
                try {
                    int trap = 59 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                AbortConfirmDialog.newInstance().setTaskInfo(super.taskInfo)
                        .showDialog(super.hostContext, AbortConfirmDialog.class.getSimpleName());
                dismissDialog();
                break;
        }
    }

    /**
     * Sends the task to the server through `TaskRequest`; the dialog stays open until the callback
     * decides from the response code.
     */
    public final void requestAbort() {
        int i = 2 % 2;
        TaskRequest.submit(this, super.taskInfo, new TaskRequest.Callback() {
            @Override
            public void onResult(SimpleResponse result) {
                super.onResult(result);
                // A null response leaves the dialog unchanged, after the base callback has still
                // been called.
                if (result == null) {
                    return;
                }
                int code;
                // Code 200 records result `(0, 5)` and dismisses the dialog.
                if ((code = result.getCode()) == 200) {
                    AbortTaskDialog.this.setResult(0, 5);
                    AbortTaskDialog.this.dismissDialog();
                } else if (code == 4108) {
                    AbortTaskDialog.this.dismissDialog();
                } else if (code == 4109) {
                    AbortTaskDialog abortTaskDialog = AbortTaskDialog.this;
                    abortTaskDialog.taskInfo.status = -2;
                    AbortTaskDialog.refreshState(abortTaskDialog);
                }
            }
        });
        int step = switchCounter + 17;
        switchState = step % 128;
        if (step % 2 == 0) {}
    }

    /**
     * Records result `(0, -3)` before dismissing; `onConfirm` uses it on the close path when no
     * action listener is set.
     */
    public final void cancelAndDismiss() {
        int i = 2 % 2;
        int step = switchCounter + 85;
        switchState = step % 128;
        if (step % 2 == 0) {}
        setResult(0, -3);
        dismissDialog();
        int step2 = switchCounter + 25;
        switchState = step2 % 128;
        if (step2 % 2 == 0) {}
    }

    // Decodes an obfuscated string constant.
    private static String decode(String d, int i) {
        // A null input stays null and is passed to `CharCipher.expand` as is.
        Object source = d;
        if (source != null) {
            source = ((String) source).toCharArray();
        }
        char[] chars = (char[]) source;
        int seed = i;
        String result;
        // `CharCipher.index` and `offset` are shared static fields, so the whole decode holds
        // `CharCipher.LOCK` to keep concurrent calls from mixing positions.
        synchronized (CharCipher.LOCK) {
            char[] decoded = CharCipher.expand(keySeed, chars, seed);
            CharCipher.index = 4;
            // From position 4 on, each char is XORed with one of the first four chars and with
            // `(index-4)*keySeed`, keeping the low 16 bits. For example, position 9 uses char 1
            // and `5*keySeed`.
            while (CharCipher.index < decoded.length) {
                CharCipher.offset = CharCipher.index - 4;
                decoded[CharCipher.index] = (char) (int) (decoded[CharCipher.index]
                        ^ decoded[CharCipher.index % 4] ^ CharCipher.offset * keySeed);
                CharCipher.index++;
            }
            // The first four chars serve only as the XOR key and are left out of the returned
            // string.
            result = new String(decoded, 4, decoded.length - 4);
        }
        return result;
    }

    /**
     * Must run before any `decode` call; the static initializer calls it first.
     */
    static void initKey() {
        keySeed = 693617627375737999L;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
