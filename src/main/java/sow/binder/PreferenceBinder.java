/*
 * Serves the cross-process web interface over two prefs files of this process, "hybrid_user_data"
 * and "hybrid_local_data". Writes go to one of them, and hasKey looks in both. The report methods
 * turn their arguments into a string map through params and pass it to Stats.onEvent under the
 * given key. The identity calls return this app's package name, version, installer and current
 * process name. As an AIDL stub, its methods run on binder threads of this process.
 */
package sow.binder;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;

import sow.cl.SharedSettings;
import sow.cn.IWebOtherInterface;
import sow.common.ProcessUtils;
import sow.stats.Stats;

/**
 * The prefs binder of the hybrid binder pool (type 1): a page in another process stores user and
 * local values in this process's prefs, reads them back, and sends its stats through here.
 */
public class PreferenceBinder extends IWebOtherInterface.Stub {
    public final Context context;
    public final SharedSettings userData;
    public final SharedSettings localData;

    public PreferenceBinder(Context context) {
        this.context = context;
        userData = new SharedSettings(context, "hybrid_user_data");
        localData = new SharedSettings(context, "hybrid_local_data");
    }

    @Override
    public void setUserData(String key, String value) {
        userData.putString(key, value);
    }

    @Override
    public void setLocalData(String key, String value) {
        localData.putString(key, value);
    }

    @Override
    public void putEntry(String sessionId, String value) {
        // Session entries share the local file and its keys with setLocalData, so a session id
        // equal to a local key overwrites that key.
        localData.putString(sessionId, value);
    }

    @Override
    public boolean hasKey(String key) {
        // Checks the local file first, but a key in either file counts.
        return localData.contains(key) || userData.contains(key);
    }

    @Override
    public int getCount(String key) {
        // Reads only the local file; a missing key gives 0.
        return localData.getInt(key, 0);
    }

    @Override
    public void reportEvent(String sessionId, String key, String sceneName, String sceneInfo1, String sceneInfo2, long milliSeconds, String extras) {
        HashMap<String, String> params = params(sessionId, sceneName, sceneInfo1, sceneInfo2);
        params.put("duration", String.valueOf(milliSeconds));
        // extras may be null; the HashMap keeps the key with a null value.
        params.put("extras", extras);
        Stats.onEvent(context, key, params);
    }

    @Override
    public void reportDuration(String sessionId, String key, long millSeconds) {
        HashMap<String, String> params = params(sessionId, null, null, null);
        params.put("duration", String.valueOf(millSeconds));
        Stats.onEvent(context, key, params);
    }

    @Override
    public void reportValue(String sessionId, String key, long value) {
        HashMap<String, String> params = params(sessionId, null, null, null);
        params.put("value", String.valueOf(value));
        Stats.onEvent(context, key, params);
    }

    @Override
    public void reportDetail(String sessionId, String key, String categoryName, String sceneInfo1, String sceneInfo2) {
        Stats.onEvent(context, key, params(sessionId, categoryName, sceneInfo1, sceneInfo2));
    }

    @Override
    public void recordEvent(String sessionId, String key, long milliSeconds, String extras) {
        // Same as reportEvent without scene values, so only session_id, duration and extras are
        // sent.
        reportEvent(sessionId, key, null, null, null, milliSeconds, extras);
    }

    @Override
    public String getName() {
        return context.getPackageName();
    }

    @Override
    public String getVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives "" rather than an error.
            return "";
        }
    }

    @Override
    public String getSource() {
        return context.getPackageManager().getInstallerPackageName(context.getPackageName());
    }

    @Override
    public String getTag() {
        return ProcessUtils.getProcessName(context);
    }

    public static HashMap<String, String> params(String sessionId, String scene, String info1, String info2) {
        // session_id is always present, even when null; scene, info1 and info2 are added only when
        // non-null.
        HashMap<String, String> params = new HashMap<>();
        params.put("session_id", sessionId);
        if (scene != null) params.put("scene", scene);
        if (info1 != null) params.put("info1", info1);
        if (info2 != null) params.put("info2", info2);
        return params;
    }
}
