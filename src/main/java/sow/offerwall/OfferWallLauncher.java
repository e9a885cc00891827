/*
 * Starts the hybrid offer wall page, either as a full activity through launch or as an embeddable
 * fragment through createFragment. Both paths first require a non-empty position id from string
 * resources and then share buildConfig. That config holds a URL chosen from cloud or resource
 * settings plus query flags, and a JSON extra with the pid and a fresh page id. sFragment keeps
 * the last created fragment so that later createFragment calls reuse it.
 */
package sow.offerwall;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivatix.R;
import com.brivatix.hybrid.ui.HybridBaseFragment;
import com.brivatix.hybrid.ui.HybridLocalActivity;

import java.lang.ref.WeakReference;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import sow.cache.CacheManager;
import sow.cl.SharedSettings;
import sow.common.TestModeSettings;
import sow.manager.CloudConfig;
import sow.core.OfferWallLifecycleManager;
import sow.hybrid.Configuration;
import sow.log.Logger;

public class OfferWallLauncher {

    public static Fragment sFragment;

    /**
     * start offerwall
     *
     * @param context the calling context
     */
    public static void launch(final Context context) {
        WeakReference<Context> contextWeakReference = null;
        if (context instanceof Activity) {
            contextWeakReference = new WeakReference<>(context);
        }
        Context targetContext = context;
        if (contextWeakReference != null) {
            targetContext = contextWeakReference.get();
        }
        // The pid is checked against the original context. When it is empty, only an error is
        // logged and no page opens.
        if (!isNotEmpty(getPid(context))) {
            Log.e("OfferWall", "======" + " You should declare an offerWall posId in build.gradle " + "====== \n" + "======================================================================" + " resValue \"string\", \"offerwall_pid_release\", \"Your PosId\" " + "======");
            return;
        }
        startOfferWall(targetContext);
    }

    public static Fragment createFragment(final Context context) {
        if (!isNotEmpty(getPid(context))) {
            Log.e("OfferWall", "======" + " You should declare an offerWall posId in build.gradle " + "====== \n" + "======================================================================" + " resValue \"string\", \"offerwall_pid_release\", \"Your PosId\" " + "======");
            return null;
        }
        // Lifecycle init runs before the fragment exists. Each call replaces the fragment's
        // arguments with a newly built config.
        OfferWallLifecycleManager.onOfferWallInit();
        sFragment = getFragment();
        Bundle args = new Bundle();
        Configuration config = buildConfig();
        args.putParcelable("INTENT_TAG_CONFIG", config);
        sFragment.setArguments(args);
        return sFragment;
    }

    public static Fragment getFragment() {
        Fragment fragment = sFragment;
        // A new HybridBaseFragment is created only while nothing has been cached. createFragment
        // stores the result in sFragment.
        if (fragment == null) {
            fragment = HybridBaseFragment.newInstance();
        }
        return fragment;
    }

    /**
     * The source that the bridge of the preloaded offerwall page passes on as utm: the offerwall's
     * position id.
     */
    public static String getUtmSource() {
        return getPid(AppContext.get());
    }

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    public static void startOfferWall(Context context) {
        HybridLocalActivity.start(context, buildConfig());
    }

    public static Configuration buildConfig() {
        Configuration configuration = new Configuration();
        configuration.setUrl(buildUrl());
        configuration.setExtra(buildExtraJson());
        configuration.setBackEventHandleType(4);
        configuration.setEnabled(true);
        return configuration;
    }

    @Nullable
    public static String buildExtraJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("pid", getPid(AppContext.get()));
            // Generates a new random page_id on every call, so two buildConfig calls never share
            // one. A JSONException yields "" rather than null.
            json.put("page_id", UUID.randomUUID().toString());
            return json.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public static String buildUrl() {

        boolean cacheEnabled = isCacheEnabled();

        String url;

        Context context = AppContext.get();
        if (TestModeSettings.isUseTestServers(context)) {
            // 测试环境使用预置的 test url
            url = context.getString(R.string.rwd_host_test);
        } else {
            // 正式环境使用预置的 release url
            url = context.getString(R.string.rwd_host_release);
        }

        // The resource host is the last fallback. CloudConfig's "ow_key_url" overrides it, and a
        // value in the "ow_cloud_config" store overrides both.
        String key = CloudConfig.getString(AppContext.get(), "ow_key_url", url);

        String tmpUrl = new SharedSettings(AppContext.get(), "ow_cloud_config").getString("ow_key_url", key);


        url = tmpUrl + appendQuery(cacheEnabled, tmpUrl);

        Logger.logFormat("HybridOfferWallHelper", "#getUrl = %s", new Object[]{url});

        return url;
    }

    public static String appendQuery(boolean cacheEnabled, String url) {

        StringBuilder query = new StringBuilder();

        if (url.contains("?")) {
            query.append("&").append("screen=vertical");
        } else {
            query.append("?").append("screen=vertical");
        }
        if (cacheEnabled) {
            query.append("&").append("cache=open");
        }
        return query.toString();
    }

    public static boolean isCacheEnabled() {
        return CacheManager.isCacheEnabled();
    }

    public static String getPid(Context context) {
        // The test-server setting picks both this pid resource and the host resource in buildUrl,
        // so the two always come from the same environment.
        if (TestModeSettings.isUseTestServers(context)) {
            return context.getString(R.string.offerwall_pid_test);
        }
        return context.getString(R.string.offerwall_pid_release);
    }

    /**
     * 校验字符串中是否含有指定关键字
     */
    public static boolean containsKeyword(String url) {

        if (TextUtils.isEmpty(url)) return false;

        // Keywords are separated by "￥". The default splits into "dailyChest" and
        // "detail?group_id=", so a URL containing either one matches.
        String keyString = CloudConfig.getString(AppContext.get(), "ow_key_detail_page_key_words", "dailyChest￥detail?group_id=");

        if (!TextUtils.isEmpty(keyString)) {
            String[] keywords = keyString.split("￥");
            if (keywords.length == 0) return false;

            // This is a plain substring test. The first keyword found returns true, and a null or
            // empty URL has already returned false.
            for (String s : keywords) {
                if (url.contains(s)) return true;
            }
        }
        return false;
    }

}
