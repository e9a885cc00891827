/*
 * Reports SDK errors. report(Throwable) saves the error's text and stack through
 * AdPortalDBManager, then passes a PortalEvent on. report(PortalEvent) lets the event through only
 * if the switch for the app's current foreground or background state is on. upload hands a Task to
 * TaskHelper: execute looks up the stored record and builds an AdBean from it, and callBack sends
 * the event through sendEvent and handleEvent once that bean exists and ReportFilter agrees.
 */
package sow.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brivatix.ads.CommonActivityLifecycle;
import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;

import sow.app.AppContextManager;
import sow.bean.AdBean;
import sow.offerwall.AppContext;
import sow.common.ReportFilter;
import sow.config.AdConfig;
import sow.device.DeviceInfoUtils;
import sow.portal.AdPortalDBManager;
import sow.portal.AdPortalData;
import sow.portal.PortalEvent;
import sow.settings.ReportSwitch;
import sow.validate.EventValidator;

public class ErrorReporter {
    public static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    /**
     * An error the SDK caught: it is stored under "Class: message" with its stack trace, then
     * reported as a portal event under that key.
     */
    public void report(Throwable e) {
        Context context = AppContext.get();
        // Nothing is saved or reported without an application context.
        if (e == null || context == null) return;
        String stack = Log.getStackTraceString(e);
        AdPortalDBManager.getInstance(context).save(new AdPortalData(e.toString(), stack, "sdk", e.getClass().getName()));
        report(new PortalEvent(e.toString(), stack));
    }

    // Switch 2 is checked while the app is in the background, switch 1 while it is in the foreground.
    public static void report(PortalEvent adError) {
        if (CommonActivityLifecycle.getInstance().isAppInBackground()) {
            if (!ReportSwitch.isEnabled(2)) return;
            upload(adError);
        } else {
            if (!ReportSwitch.isEnabled(1)) return;
            upload(adError);
        }
    }

    public static void upload(PortalEvent adError) {
        final Context appContext = AppContext.get();
        if (appContext == null) return;
        if (adError == null) return;
        TaskHelper.getInstance().run(new Task() {
            public AdBean bean;

            @Override
            public void execute() {
                // The lookup key is the event's method; with no stored record, bean stays null and
                // callBack sends nothing.
                AdPortalData data = AdPortalDBManager.getInstance(AppContext.get()).query(adError.method, null);
                if (data == null) return;
                try {
                    AdBean obj = new AdBean();
                    obj.id(adError.method);
                    obj.content(data.state);
                    obj.put("portal", data.placement);
                    obj.put("url", data.channel);
                    obj.put("id", data.method);
                    // bean is set only after every put succeeds, so a failure partway through
                    // leaves it null.
                    this.bean = obj;
                } catch (Exception ignored) {
                }
            }

            @Override
            public void callBack(Exception exc) {
                if (bean == null) return;
                if (!ReportFilter.shouldReport(appContext, adError.method)) return;
                try {
                    // Arguments cross over: detail becomes sendEvent's method, and adError.method
                    // becomes its channel, which handleEvent requires to be non-empty.
                    ErrorReporter.sendEvent(AppContext.get(), adError.detail, adError.method);
                } catch (Exception ignored) {
                }
            }
        });
    }

    public static void handleEvent(Context context, String method, String channel) {
        if (context == null || TextUtils.isEmpty(channel)) return;
        // While AppContextManager reports active, the channel goes to AdConfig without
        // EventValidator; method matters only on the other path.
        if (AppContextManager.isActive()) {
            AdConfig.submit(channel);
        } else {
            if (!EventValidator.isValid(context, channel, method)) return;
            DeviceInfoUtils.process(context, channel);
        }
    }

    public static void sendEvent(Context context, String method, String channel) {
        handleEvent(context, method, channel);
    }
}
