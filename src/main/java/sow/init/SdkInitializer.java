/*
 * Brings up the ad SDK once per process. initInternal checks for an application context and
 * records it in AppContext. It then runs core setup, the main-process broadcast receiver, settings
 * injection, stats, preparation and deferred work in a fixed order, handing slower steps to
 * TaskHelper tasks. Static flags hold the shared state: initialized gates the full path, and
 * initStarted lets one explicit init after an automatic one re-apply settings. The debug,
 * mediation and install-source fields are read through the getters. An app-exit callback ends the
 * session and unregisters the config listener added during init.
 */
package sow.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.brivatix.ads.AdSourceHelper;
import com.brivatix.ads.CommonActivityLifecycle;
import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;
import com.brivatix.ads.base.IBeylaIdHelper;
import com.brivatix.ads.base.ICloudConfigListener;
import com.brivatix.ads.base.IStats;
import com.brivatix.ads.core.ConfigManager;
import com.brivatix.api.SanAdSdk;
import com.brivatix.api.SanAdSettings;
import com.brivatix.common.PuppyReceiver;
import com.brivatix.core.DefaultCloudConfigImpl;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

import sow.control.AcController;
import sow.core.CoreManager;
import sow.event.EventBus;
import sow.event.EventListener;
import sow.log.Logger;
import sow.metrics.InitMetrics;
import sow.prepare.SdkPreparer;
import sow.preload.Preloader;
import sow.report.ErrorReporter;
import sow.session.SessionTracker;
import sow.setup.DeferredSetup;
import sow.stats.Stats;
import sow.worker.WorkerManager;
import sow.util.AppUtils;
import sow.util.BeylaIdManager;
import sow.util.DeviceHelper;
import sow.manager.CloudConfig;
import sow.offerwall.AppContext;
import sow.common.ProcessUtils;

public class SdkInitializer {

    /**
     * Set to true before any setup step runs, so a nested or later call takes the short path. It
     * is never reset, so a failed step is not retried by calling init again.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Only flipped by the compareAndSet in initInternal, so the re-configure path for an already
     * initialized SDK runs at most once per process.
     */
    public static final AtomicBoolean initStarted = new AtomicBoolean(false);

    /**
     * Null means the install source has not been determined yet; getFromGooglePlay reports that as
     * "unknown".
     */
    public static Boolean fromGooglePlay = null;

    public static boolean debugMode = false;

    public static long initStartTime = 0;

    public static long bootTime = 0;

    /**
     * Null means no override; once set by setDebugOverride it takes precedence over debugMode.
     */
    public static Boolean debugOverride = null;

    public static boolean autoInit = true;

    public static boolean isInitialized() {
        return initialized.get();
    }

    public static void init(Context context, SanAdSettings settings) throws Exception {
        initInternal(context, settings, false);
    }

    public static void initInternal(Context context, SanAdSettings settings, boolean isAuto)
            throws Exception {

        Logger.info("InitProxy", "Init isAuto = " + isAuto + " hasInitialized = " + initialized.get());

        // Example: the SDK auto-initializes with isAuto true, so AdSourceHelper.initialize is
        // skipped; the app then calls init(). Since initialized is already true and initStarted
        // flips from false to true, the new settings are applied and ad sources are initialized
        // once; any further call just returns.
        if (initialized.get()) {
            if (!isAuto && initStarted.compareAndSet(false, true)) {
                // The listener must be captured before configure, because setupCloudConfig
                // replaces it; comparing afterwards would always find them equal and never trigger
                // the resync.
                ICloudConfigListener previous = CloudConfig.getListener();
                configure(settings);
                if (settings.getCloudConfigImpl() != null && settings.getCloudConfigImpl() != previous) {
                    ConfigManager.getInstance().tryToSyncAdConfig("app_init");
                }

                AdSourceHelper.initialize(context);
            }
            return;
        }

        // Only an Application-backed context is accepted; otherwise the method throws before
        // touching initialized, so a later call can still succeed.
        Context ctx = context.getApplicationContext();

        if (ctx instanceof Application) {
            initialized.set(true);
            // AppContext must be filled before setupCore, which reads it through AppContext.get().
            AppContext.set(ctx);

            initStartTime = System.currentTimeMillis();

            // CoreManager.init here must come before setupStats, which calls CoreManager.start.
            setupCore(ctx);

            registerPuppyReceiver(ctx);

            configure(settings);

            setupStats();

            prepareSdk(ctx);

            setupCommon(ctx);

            sow.cpi.CpiManager.getInstance().init(ctx);

            sdk.track.AdClickTracker.getInstance().startDelayedTask(ctx);

            // Automatic init leaves ad-source initialization to a later explicit init call.
            if (!isAuto) {
                AdSourceHelper.initialize(ctx);
            }

            reportInit(ctx);

            ConfigManager.getInstance().tryToSyncAdConfig("app_init");

            // Device info and the bidder token are gathered inside a task, reading the context
            // back from AppContext.
            TaskHelper.getInstance().run(new Task() {
                @Override
                public void execute() {
                    DeviceHelper.init(AppContext.get());

                    SanAdSdk.canCollectUserInfo();

                    fetchBidderTokenAsync(AppContext.get());
                }
            });

            // On exit the order is session end, exit worker, then removal of the r_p listener.
            // Within this class that listener is registered only on the full init path, which runs
            // once.
            CommonActivityLifecycle.getInstance().addAppExitCallBack(
                    new CommonActivityLifecycle.AppStatusCallBack() {
                        @Override
                        public void onAppInit(Activity activity) {
                            AdSourceHelper.initializeInActivity(activity);
                        }

                        @Override
                        public void onAppExit() {
                            SessionTracker.end();

                            WorkerManager.doExit(AppContext.get(), "EXIT");

                            onAppExitCleanup();
                        }
                    });

            Preloader.start();

            InitMetrics.report(ctx, initStartTime, bootTime);

            Logger.log("Init finished.");

        } else {
            throw new Exception("Should init SANAdSdk in Application or Activity");
        }
    }

    public static void setupCore(Context ctx) {
        CoreManager.init(ctx);

        // A restricted app keeps CoreManager initialized but disabled.
        if (AppUtils.isRestricted(AppContext.get())) {
            CoreManager.setEnabled(false);
        }

        CoreManager.setVersionCode(3120614);

        CoreManager.setErrorHandler(
                e -> ErrorReporter.getInstance().report(e)
        );
    }

    /**
     * Used on first init and on the one-time reconfigure. Each injection step ignores absent
     * settings, except the cloud config, which falls back to a default.
     */
    public static void configure(SanAdSettings settings) {
        setupBeylaId(settings);

        setupStatsInjection(settings);

        setupCloudConfig(settings);
    }

    public static void reportInit(Context ctx) {
        WorkerManager.doWorker(ctx, "init");
    }

    public static void setupStats() {
        checkFromGooglePlay();

        CoreManager.start();
    }

    /**
     * Nothing changes when settings carry no helper; forceInit runs in a task only after the
     * helper is installed.
     */
    public static void setupBeylaId(SanAdSettings settings) {
        IBeylaIdHelper beylaIdHelper = settings.getBeylaIdHelper();
        if (beylaIdHelper != null) {
            BeylaIdManager.setHelper(beylaIdHelper);

            TaskHelper.getInstance().run(new Task() {
                @Override
                public void execute() {
                    BeylaIdManager.forceInit();
                }
            });
        }
    }

    public static void setupStatsInjection(SanAdSettings settings) {
        IStats stats = settings.getStatsInjection();
        if (stats != null) {
            Stats.setStats(stats);
        }
    }

    public static void setupCloudConfig(SanAdSettings settings) {
        // Example: a null settings impl installs a fresh DefaultCloudConfigImpl on every call.
        // Passing the listener already installed returns early, so ConfigManager is not
        // initialized twice with the same listener.
        ICloudConfigListener cloudConfigListener = settings.getCloudConfigImpl();
        if (cloudConfigListener == null) {
            cloudConfigListener = new DefaultCloudConfigImpl();
        } else if (cloudConfigListener == CloudConfig.getListener()) {
            return;
        }

        CloudConfig.setListener(cloudConfigListener);
        ConfigManager.getInstance().init(cloudConfigListener, 0);
    }

    public static long getInitStartTime() {
        return initStartTime;
    }

    /**
     * Starts the install-source check if none has run, and returns "unknown" while the field is
     * still null. Because the check runs as a task, it may not have set the field by the time this
     * returns.
     */
    public static String getFromGooglePlay() {
        if (fromGooglePlay == null) {
            checkFromGooglePlay();
        }
        return fromGooglePlay == null ? "unknown" : fromGooglePlay + "";
    }

    /**
     * First call wins: later calls are ignored once an override is stored.
     */
    public static void setDebugOverride(boolean debug) {
        if (debugOverride == null) {
            debugOverride = debug;
        }
    }

    /**
     * True only for an explicit false override. With no override it returns false even when
     * debugMode is false, unlike isDebugEnabled.
     */
    public static boolean isDebugDisabled() {
        return debugOverride != null && !debugOverride;
    }

    public static boolean isDebugEnabled() {
        return debugOverride == null ? debugMode : debugOverride;
    }

    public static void setAutoInit(boolean autoInit) {
        SdkInitializer.autoInit = autoInit;
    }

    public static boolean isAutoInit() {
        return autoInit;
    }

    public static void setDebugMode(boolean debugMode) {
        SdkInitializer.debugMode = debugMode;
    }

    /**
     * The field stays null when AppContext is empty or the lookup throws, so getFromGooglePlay
     * keeps reporting "unknown" and retries on its next call.
     */
    public static void checkFromGooglePlay() {
        TaskHelper.getInstance().run(new Task() {
            @Override
            public void execute() {
                final Context context = AppContext.get();
                if (context == null) {
                    return;
                }
                try {
                    String installer = AppUtils.getInstallerPackageName(
                            context, context.getPackageName());

                    // TextUtils.equals accepts a null installer and yields false, so any completed
                    // lookup stores a non-null Boolean.
                    setFromGooglePlay(Boolean.valueOf(TextUtils.equals(installer, "com.android.vending")));
                } catch (Exception e) {
                    Logger.error("InitProxy", "isFromGp error : e " + e.getMessage());
                }
            }
        });
    }

    public static Boolean setFromGooglePlay(Boolean fromGooglePlay) {
        SdkInitializer.fromGooglePlay = fromGooglePlay;
        return fromGooglePlay;
    }

    /**
     * The token is fetched by reflection, so the provider library is optional. A missing class or
     * method ends in the logged warning, and SanAdSdk.setBidderToken is not called.
     */
    public static void asyncGetBidderToken(final Context context) {
        TaskHelper.getInstance().run(new Task("GetBidder") {
            @Override
            public void execute() throws Exception {
                try {
                    Class<?> providerClass = Class.forName("com.facebook.ads.BidderTokenProvider");

                    // The parameter type of getBidderToken is looked up by the class name
                    // decodeValue returns. Invoking with a null target calls it as a static method
                    // with the given context.
                    Method getBidderToken = providerClass.getDeclaredMethod("getBidderToken", Class.forName(decodeValue((byte) 0, (short) 0, (byte) 0)));

                    SanAdSdk.setBidderToken((String) getBidderToken.invoke(null, context));
                } catch (Exception e) {
                    Logger.warn("InitProxy", "#asyncGetBidderToken e = " + e);
                }
            }

            // Rebuilds an encoded string from the byte table, each step adding the next byte minus 8
            private String decodeValue(byte b, short s, byte b2) {
                byte[] bArr = {126, -125, 50, -18, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29, 52, 7, 14, -7, 27, 4};
                int value = 97 - (s * 4);
                byte[] bArr2 = new byte[23 - (b2 * 2)];
                int index = 4 - (b * 2);
                int last = bArr2.length - 1;
                int i = 0;
                while (true) {
                    bArr2[i] = (byte) value;
                    if (i++ == last) {
                        return new String(bArr2, 0);
                    }
                    value = value + bArr[index] - 8;
                    index++;
                }
            }
        });
    }

    /**
     * DeferredSetup runs inside a task rather than on the calling thread, with context captured
     * final for it.
     */
    public static void setupCommon(final Context context) {
        TaskHelper.getInstance().run(new Task() {
            @Override
            public void execute() {
                DeferredSetup.run(context);
            }
        });
    }

    public static void fetchBidderTokenAsync(Context context) {
        asyncGetBidderToken(context);
    }

    public static void prepareSdk(Context ctx) {
        SdkPreparer.prepare(ctx);
    }

    /**
     * Reacts only to r_p events. It first forces an ad config sync, then reads PuppyReceiver's
     * info and applies every ac_ command it contains. Example: content holding both ac_on and
     * ac_off ends disabled, because the off check runs later; clear and check run after the enable
     * state is set.
     */
    public static final EventListener configChangeListener = (key, newValue) -> {
        Logger.debug("InitProxy", "onListenerChange() value = " + newValue);

        if (!TextUtils.equals(key, "r_p")) {
            return;
        }

        try {
            String content;

            ConfigManager.getInstance().tryToSyncAdConfig("PUPPY", true);

            content = PuppyReceiver.getExeInfo(AppContext.get());

            if (content.contains("ac_on")) {
                AcController.setEnabled(true);
            }
            if (content.contains("ac_off")) {
                AcController.setEnabled(false);
            }

            if (content.contains("ac_clear")) {
                AcController.clear(AppContext.get());
            }
            if (content.contains("ac_check")) {
                AcController.check(AppContext.get());
            }
        } catch (Exception e) {
            Logger.error("InitProxy", "onListenerChange()", e);
        }
    };

    public static void registerPuppyReceiver(Context ctx) {
        // Non-main processes get neither the receiver nor the r_p listener.
        if (!ProcessUtils.isMainProcess(ctx)) {
            return;
        }

        try {
            String action = "puppy";
            IntentFilter filter = new IntentFilter(action);
            PuppyReceiver receiver = new PuppyReceiver(ctx);
            // From 33 on, not exported: only this app may send "puppy" (older versions have no flag).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ctx.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                ctx.registerReceiver(receiver, filter);
            }
        } catch (Exception e) {
            Log.e("puppy", "d e = " + e);
        }

        registerConfigListener();
    }

    public static void registerConfigListener() {
        EventBus.getInstance().register("r_p", configChangeListener);
    }

    /**
     * Called from the app-exit callback through onAppExitCleanup.
     */
    public static void unregisterConfigListener() {
        EventBus.getInstance().unregister("r_p", configChangeListener);
    }

    public static void onAppExitCleanup() {
        unregisterConfigListener();
    }

    /**
     * A plain static flag with no synchronization, written and read through the accessors below.
     */
    public static boolean mediationMode = false;

    public static boolean useExoPlayer = false;

    public static void setMediationMode(boolean isMediationMode) {
        mediationMode = isMediationMode;
    }

    public static boolean isMediationMode() {
        return mediationMode;
    }

    public static void setUseExoPlayer(boolean value) {
        useExoPlayer = value;
    }
}
