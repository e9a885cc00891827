/*
 * Declares a config request that takes a Context and a parameter string and returns a JSON object,
 * plus string result codes split into RESULT_FAILED_* and RESULT_SUCCEED_* constants.
 */
package com.brivatix.ads.base;

import android.content.Context;

import org.json.JSONObject;

public interface IConfigRequest {

    String RESULT_FAILED_INTERVAL = "999";

    String RESULT_FAILED_ENCODE_PARAMS = "1000";

    String RESULT_FAILED_CONNECT_ERR = "1001";

    String RESULT_FAILED_RESPONSE_CODE = "1002_";

    String RESULT_FAILED_JSON_EMPTY = "1003";

    String RESULT_FAILED_JSON_PARSE = "1004";

    String RESULT_FAILED_BAD_RESPONSE = "1005";

    String RESULT_SUCCEED_RESPONSE_CODE_NORMAL = "10000";

    String RESULT_SUCCEED_RESPONSE_CODE_ERR = "10007";

    String RESULT_SUCCEED_RESPONSE_CODE_LASTED = "10008";

    String RESULT_SUCCEED_RESPONSE_CODE_CLOSE = "10010";

    JSONObject request(Context context, String sensitiveParams) throws Exception;
}
