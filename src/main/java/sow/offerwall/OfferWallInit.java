/*
 * Runs the offerwall start-up sequence in a fixed order. It bumps the launch count and sets up
 * device info on background tasks, hooks package-added events and applies host injections. It then
 * loads cloud config and starts the core, and finally preloads the web view, logs in and restores
 * package states. Much of the work is queued on TaskHelper, so init can return before it finishes.
 * When SdkSwitch reports the offerwall disabled, the core, loader and receiver steps are skipped,
 * but config loading, the r_p listener and initSdk still run.
 */
package sow.offerwall;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;
import com.brivatix.ads.base.ICloudConfigListener;
import com.brivatix.ads.base.IStats;
import com.brivatix.common.PuppyReceiver;
import com.brivatix.offerwall.base.ICommonFunc;
import com.brivatix.offerwall.core.OfferWallSettings;

import org.json.JSONArray;

import sow.callback.CallbackRegistry;
import sow.common.AppInfoUtils;
import sow.common.AppUtils;
import sow.common.LoaderManager;
import sow.common.ManifestUtils;
import sow.common.PackageRecords;
import sow.cl.SharedSettings;
import sow.common.ProcessUtils;
import sow.cl.Reflector;
import sow.core.CoreManager;
import sow.event.EventListener;
import sow.event.EventBus;
import sow.helper.OWLoginHelper;
import sow.loader.DefaultLoader;
import sow.log.Logger;
import sow.manager.CloudConfig;
import sow.manager.CommonFuncHolder;
import sow.manager.GlobalConfig;
import sow.manager.OfferPackageManager;
import sow.monitor.InitRecorder;
import sow.resource.ResourceManager;
import sow.state.SdkState;
import sow.stats.Stats;
import sow.task.TaskCenter;
import sow.util.DeviceHelper;
import sow.util.LocalSettings;
import sow.util.PackageHelper;
import sow.util.SdkSwitch;

public class OfferWallInit {
    public static void init(Context context, OfferWallSettings settings) {
      
        updateLaunchCount(context);

        initDeviceHelper(context);
        
        registerPackageListener(context);
        
        // Injections are applied before initOfferWall and initSdk, so any Stats or
        // CommonFuncHolder use in those steps sees the host's implementations.
        initInjections(settings);
        
        initOfferWall(context);
        
        initSdk(context);
    }

    // 启动计数加一并保存
    public static void updateLaunchCount(Context context) {
        TaskHelper.getInstance().run(new Task() {
            @Override
            public void execute() throws Exception {
                // Read, increment and write happen inside one task, and SdkState.launchCount gets
                // the new value too. For example, a stored 4 becomes 5 in both places.
                LocalSettings.setLaunchCount(
                        SdkState.launchCount = LocalSettings.getLaunchCount() + 1);
            }
        });
    }

    public static void initDeviceHelper(Context context) {
        TaskHelper.getInstance().run(new Task() {
            @Override
            public void execute() throws Exception {
                DeviceHelper.init(context);
            }
        });
    }
    
    public static void registerPackageListener(Context context) {
        OfferwallHelper.registerPackageListener(context);
    }
    
    public static void initInjections(OfferWallSettings settings) {
        // 外部注入的统计实现
        IStats stats;
        // A null injection leaves the existing Stats or CommonFuncHolder implementation unchanged.
        if ((stats = settings.getStatsInjection()) != null) {
            Stats.setStats(stats);
        }

        // 外部注入的通用功能实现
        ICommonFunc commonFunc;
        if ((commonFunc = settings.getCommonFuncInjection()) != null) {
            CommonFuncHolder.setCommonFunc(commonFunc);
        }
    }
    
    public static void initOfferWall(Context context) {
        // 首先加载云控配置
        initConfig(context);

        // The core, loader, receiver and the app_init record all happen only when the offerwall
        // switch is on.
        if (isEnabled()) {
            if (!CoreManager.isInitialized()) {
                CoreManager.init(context);
            }

            // When resources need setting up, the core is disabled and TaskCenter is initialized
            // instead. If tasks are enabled, TaskCenter is first reset and force-opened with the
            // offerWall source.
            if (AppInfoUtils.needsResourceSetup(context)) {
                if (SdkSwitch.isTaskEnabled()) {
                    TaskCenter.reset();
                    TaskCenter.setForceOpen(true, FROM_OFFERWALL);
                }
                CoreManager.setEnabled(false);
                TaskCenter.init(context);
            }

            CoreManager.setVersionCode(3120614);

            registerPuppyReceiver(context);

            startLoader(context);

            initCore();

            // Records app_init on InitRecorder after CoreManager.start has been called.
            InitRecorder.getInstance().record("app_init");
        }

        // 无论是否开启，都监听远程配置变化
        registerRPListener();
    }
    
    public static void initSdk(Context context) {
        PreloadWebView.preload();

        CallbackRegistry.register(new OfferWallInitProxy());

        // Black-box collection runs only when the cloud flag (default true) allows it and the
        // manifest has a non-empty PARTNER_CODE. Calling getInstance here also makes
        // BlackBoxHolder route to the manager.
        if (ConfigReader.getBoolean(context, "ow_key_sdk_init_td_enable", true)) {
            // 仅在配置了 PARTNER_CODE 时采集
            if (!TextUtils.isEmpty(ManifestUtils.getMetaData(
                    context, "PARTNER_CODE"))) {
                BlackBoxManager.getInstance().collectAndReport(context);
            }
        }

        loginIfNeeded(context);

        initGlobal(context);
        
        // create runs after preload and login. Both preload and create return at once when preload
        // is disabled or no URL is configured.
        PreloadWebView.create();
        
        prepareResources(context);

        runPackageTask(context);
    }
    
    /**
     * Reacts only to the r_p key. It records PUPPY when the switch is on, then reads the
     * receiver's stored command and applies it through parseConfig. Any exception is swallowed.
     */
    public static final EventListener listener = (key, value) -> {
        Logger.d("OfferWallInitProxy", "onListenerChange() value = " + value);
        if (!TextUtils.equals(key, "r_p")) {
            return;
        }
        try {
            if (isEnabled()) {
                InitRecorder.getInstance().record("PUPPY", true);
            }
            String config = PuppyReceiver.getExeInfo(AppContext.get());
            parseConfig(config);
        } catch (Exception e) {
        }
    };
    
    /**
     * A command has the form name:value, and the value is everything after the first colon. For
     * example, ow_url:abc stores abc under ow_key_url. The three checks are independent, so a
     * single string can take more than one branch.
     */
    public static void parseConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        if (config.startsWith("ow_url")) {
            String owUrl = config.substring(config.indexOf(":") + 1);
            SharedSettings cs = new SharedSettings(
                    AppContext.get(), "ow_cloud_config");
            cs.putString("ow_key_url", owUrl);
        }
        if (config.contains("preload_ow_url")) {
            String owPreloadUrl = config.substring(config.indexOf(":") + 1);
            SharedSettings cs = new SharedSettings(AppContext.get(), "ow_cloud_config");
            cs.putString("ow_preload_key_url", owPreloadUrl);
        }
        if (config.contains("vpn_switch")) {
            String vpnSwitch = config.substring(config.indexOf(":") + 1);
            LocalSettings.setVpnSwitch(vpnSwitch);
        }
    }
    
    public static void loginIfNeeded(Context context) {
        OWLoginHelper.getInstance().loginIfNeeded(context, FROM_OFFERWALL);
    }

    public static void registerPuppyReceiver(Context context) {
        // Only the main process registers, so other processes of the app get no receiver.
        if (!ProcessUtils.isMainProcess(context)) {
            return;
        }

        try {
            IntentFilter filter = new IntentFilter("puppy");
            // From 33 on, not exported: only this app may send "puppy" (older versions have no flag).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(new PuppyReceiver(context), filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(new PuppyReceiver(context), filter);
            }
        } catch (Exception e) {
            // Registration failures are logged and ignored, and start-up continues.
            Log.e("puppy", "d e = " + e);
        }
    }
    
    public static void startLoader(Context context) {

        initLoader();

    }
    
    public static void initLoader() {
        // The loader is installed synchronously, while LoaderManager.load runs on a background
        // task.
        DefaultLoader loader = new DefaultLoader();
        LoaderManager.setLoader(loader);

        TaskHelper.getInstance().run(new Task() {
            @Override
            public void execute() {
                LoaderManager.load();
            }
        });
    }
    
    public static void initCore() {
        CoreManager.start();
    }
    
    public static void initConfig(Context context) {
        if (isEnabled()) {
            // When the switch is on, OfferWallCloudConfigListener becomes CloudConfig's listener
            // and is also registered with InitRecorder.
            OfferWallCloudConfigListener cloudConfig = new OfferWallCloudConfigListener();
            CloudConfig.setListener(cloudConfig);
            InitRecorder.getInstance().register(cloudConfig, 0);
        } else { // 否则通过反射加载默认云控实现
            // The result of Reflector.newInstance is checked with instanceof, so a null or
            // unrelated object leaves CloudConfig's listener untouched.
            Object instance = Reflector.newInstance("com.brivatix.core.DefaultCloudConfigImpl", null);
            // The ad SDK's init already set the store the host gave it; the two share one reader.
            if (instance instanceof ICloudConfigListener && !com.brivatix.api.SanAdSdk.hasInitialized()) {
                CloudConfig.setListener((ICloudConfigListener) instance);
            }
        }
    }

    public static boolean isEnabled() {
        return SdkSwitch.isEnabled();
    }
    
        public static void initGlobal(Context context) {
        GlobalConfig.init(context);
    }
    
        public static void prepareResources(Context context) {
        TaskHelper.getInstance().run(new Task() {
            @Override
            public void execute() throws Exception {
                ResourceManager.prepare();
            }

            @Override
            public void callBack(Exception e) {
            }
        });
    }

    public static void runPackageTask(Context context) {

        // Both package helpers are initialized synchronously, before the background task restores
        // package states.
        OfferPackageManager.init(context);

        PackageHelper.init(context);

        TaskHelper.getInstance().run(new Task() {
            @Override
            public void execute() throws Exception {
                // The stored repackages form a JSON array of package names. Each name that has a
                // PackageRecords entry and is still installed is marked true in
                // OfferPackageManager. A malformed string throws inside the task.
                String repkgStr = LocalSettings.getRepackages();
                if (!TextUtils.isEmpty(repkgStr)) {
                    JSONArray repkgArray = new JSONArray(repkgStr);
                    if (repkgArray.length() == 0) {
                        return;
                    }
                    for (int i = 0; i < repkgArray.length(); i++) {
                        String repkg = repkgArray.getString(i);
                        if (!TextUtils.isEmpty(PackageRecords.getRecord(repkg)) && AppUtils.isAppInstalled(context, repkg)) {
                            OfferPackageManager.setPackageState(repkg, true);
                        }
                    }
                }
            }
        });
    }

    public static void registerRPListener() {
        EventBus.getInstance().register(
                "r_p", listener);
    }
    
    /**
     * Source tag passed to TaskCenter and to the login helper.
     */
    private static final String FROM_OFFERWALL = "offerWall";
}
