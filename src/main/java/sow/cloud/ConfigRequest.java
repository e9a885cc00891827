/*
 * Fetch contract called by CloudConfigManager.syncData, which treats a null result as a failed
 * pull.
 */
package sow.cloud;

import android.content.Context;

import org.json.JSONObject;

/**
 * get configs接口，实现该接口，来将config相关参数请求到云端，并返回来config的内容
 */

public interface ConfigRequest {

    JSONObject requestConfig(Context context, String portal);

}
