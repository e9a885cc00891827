/*
 * Keeps the logged-in user's data in LoginPrefs as raw JSON and reads it back on demand. Every
 * getter parses the stored JSON again through parseLoginInfo and getLoginData, returning an empty
 * string or null when nothing is stored or parsing fails. requestLogin runs a TaskHelper task that
 * skips the request when the GAID is empty and otherwise calls GameHttpHelper.owLogin. The task's
 * callback stores the raw JSON, notifies the listener and reports the outcome to LoginStats. The
 * static helpers forward to instance methods so the anonymous Task can call them through
 * OWLoginHelper.this.
 */
package sow.helper;

import android.content.Context;
import android.text.TextUtils;

import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;

import org.json.JSONException;
import org.json.JSONObject;

import sow.callback.LoginCallback;
import sow.log.Logger;
import sow.ad.LoginResultModel;
import sow.game.GameHttpHelper;
import sow.stats.LoginStats;
import sow.util.DeviceHelper;
import sow.util.LoginPrefs;
import sow.manager.CloudConfig;

/**
 * 获取用户id 和 用户name 的help 类
 */
public class OWLoginHelper {
    public static OWLoginHelper sInstance;

    /**
     * Lazy singleton: creation is guarded by the class lock, so concurrent first calls create only
     * one instance.
     */
    public static OWLoginHelper getInstance() {
        synchronized (OWLoginHelper.class) {
            if (sInstance == null) {
                sInstance = new OWLoginHelper();
            }
        }
        return sInstance;
    }

    public boolean hasUserId() {
        return !TextUtils.isEmpty(getUserId());
    }

    /**
     * Returns an empty string, never null from this path, when no login is stored or reading it
     * throws.
     */
    public String getUserId() {
        try {
            LoginResultModel.UserData loginData = getLoginData();
            return loginData == null ? "" : loginData.getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getUserName() {
        try {
            LoginResultModel.UserData loginData = getLoginData();
            return loginData == null ? "" : loginData.getUserName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void loginIfNeeded(Context context, String appName) {
        // A login request is made unless both the user id and the user name are non-empty. Its
        // delay comes from the cloud config key ow_login_delay_millsec, or 0 when the key is
        // absent.
        if (!TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(getUserName())) {
            return;
        }
        requestLogin(context, appName, null, CloudConfig.getInt(context, "ow_login_delay_millsec", 0));
    }

    public void login(Context context, String appName, final LoginCallback callback) {
        // Runs with no delay; the callback receives the user id read after completion, which is an
        // empty string if nothing was stored.
        requestLogin(context, appName, new CompleteListener() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onMessage(getUserId());
                }
            }
        }, 0);
    }

    public void requestLogin(final Context context, final String appName, final CompleteListener callback, int delay) {
        Task task = new Task(delay) {
            public LoginResultModel loginResult;

            @Override
            public void execute() throws Exception {
                Logger.log("OWLoginHelper", "#owUserLogin start");
                // With an empty GAID, a failure with code -1 is reported and loginResult stays
                // null. The callback below then also reports -2 result is null and still notifies
                // the listener.
                if (OWLoginHelper.checkGaidEmpty(OWLoginHelper.this, context)) {
                    LoginStats.reportLogin(context, "fail", -1, "gaid is null", "");
                    return;
                }
                loginResult = GameHttpHelper.owLogin();
            }

            @Override
            public void callBack(Exception e) {
                // Only a non-null result is saved. The listener is notified before the outcome is
                // reported, whether or not login succeeded.
                if (loginResult != null) {
                    Logger.log("OWLoginHelper", "#owUserLogin result = " + loginResult.getRawJson());
                    LoginPrefs.saveLoginInfo(loginResult.getRawJson());
                }
                OWLoginHelper.completeWith(OWLoginHelper.this, callback);
                OWLoginHelper.reportLoginResult(OWLoginHelper.this, context, loginResult, e);
            }
        };
        TaskHelper.getInstance().run(task);
    }

    public void values() {
    }

    public String getToken() {
        LoginResultModel.UserData loginData = getLoginData();
        return loginData == null ? "" : loginData.getToken();
    }

    /**
     * Forgets the stored login, so the next task action logs in again.
     */
    public void logout() {
        LoginPrefs.clearLoginInfo();
    }

    /**
     * Returns null for an empty stored value or for invalid JSON.
     */
    public LoginResultModel parseLoginInfo() {
        try {
            String info = LoginPrefs.getLoginInfo();
            if (TextUtils.isEmpty(info)) {
                return null;
            }
            JSONObject json = new JSONObject(info);
            return new LoginResultModel(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public LoginResultModel.UserData getLoginData() {
        try {
            LoginResultModel loginInfo = parseLoginInfo();
            if (loginInfo == null) {
                return null;
            }
            return loginInfo.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void reportResult(Context context, LoginResultModel loginResult, Exception e) {
        if (loginResult == null) {
            LoginStats.reportLogin(context, "fail", -2, "result is null", e == null ? "" : e.getMessage());
        } else {
            // Only server code 200 counts as success; the exception message is sent as an empty
            // string when there is no exception.
            LoginStats.reportLogin(context, loginResult.getCode() == 200 ? "success" : "fail", loginResult.getCode(), loginResult.getMsg(), e == null ? "" : e.getMessage());
        }
    }

    public final boolean isGaidEmpty(Context context) {
        return TextUtils.isEmpty(DeviceHelper.getGaid(context));
    }

    public final void notifyComplete(CompleteListener callback) {
        if (callback != null) {
            callback.onComplete();
        }
    }

    public static void completeWith(OWLoginHelper helper, CompleteListener listener) {
        helper.notifyComplete(listener);
    }

    public static boolean checkGaidEmpty(OWLoginHelper helper, Context context) {
        return helper.isGaidEmpty(context);
    }

    public static void reportLoginResult(OWLoginHelper helper, Context context, LoginResultModel loginResult, Exception exc) {
        helper.reportResult(context, loginResult, exc);
    }

    public interface CompleteListener {
        public void onComplete();
    }
}
