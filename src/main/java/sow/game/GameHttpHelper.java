package sow.game;

import androidx.annotation.NonNull;

import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sow.log.Logger;
import sow.model.GameTaskItemModel;
import sow.model.LoginModel;
import sow.model.ResultModel;
import sow.model.SignDateModel;
import sow.net.HttpResponse;
import sow.params.CommonParams;
import sow.user.AntiCheating;
import sow.user.DeviceInfo;
import sow.user.UserManager;

/**
 * Builds, signs and sends the game task requests. Each failure, including a non-200 status, is
 * logged and rethrown as GameHttpException with code -1002.
 */
public class GameHttpHelper{
    /**
     * Returns null when no response arrives. A non-200 status throws StatusException, which the
     * catch below wraps again.
     */
    public static GameTaskItemModel getGameTaskItemModel(int card_type) throws Exception{
        // The task details URL gets no appendQuery suffix, unlike the other endpoints.
        String gameTaskListUrl = GameHttpUtils.buildUrl(URL);
        JSONObject params = createGameTaskParams(card_type);
        try {
            Map<String, String> headers = CommonParams.getCommonHeaders();
            Logger.debug("GameHttpHelp", "#getGameTaskItemModel url:" + gameTaskListUrl);
            Logger.debug("GameHttpHelp", "#getGameTaskItemModel request param =" + params.toString());
            final HttpResponse response = GameHttpUtils.get(gameTaskListUrl, headers, params);
            if (null == response) {
                Logger.verbose("GameHttpHelp", "#getGameTaskItemModel GET response = null");
                return null;
            } else {
                final int retCode = response.getStatusCode();
                if (retCode != HttpURLConnection.HTTP_OK) {
                    throw new GameHttpException.StatusException(retCode, GameHttpUtils.format("Http status code: %d", retCode));
                } else {
                    final String result = response.getContent();
                    Logger.verbose("GameHttpHelp", "#getGameTaskItemModel GET response = " + result);
                    return GameHttpUtils.parseGameTaskItemModel(result);
                }
            }
        } catch (Exception e) {
            // This catch also wraps the StatusException thrown above, so callers always see code
            // -1002, with the original exception passed along.
            Logger.error("GameHttpHelp", "gateway *%s* error : params or result *build* error; params : %s ; detail : %s",
                    gameTaskListUrl, params.toString(), e
            );
            throw new GameHttpException(-1002, e);
        }
    }

    /**
     * model: 任务面板
     *
     * @param cardId
     */
    @NonNull
    public static JSONObject createGameTaskParams(int cardId) {
        JSONObject json = new JSONObject();
        try {
            // card_type is sent as a string, so 3 becomes "3".
            json.put("card_type", String.valueOf(cardId));
            return CommonParams.addCommonParams(json);
        } catch (JSONException e) {
            Logger.info("GameHttpHelp", "#createGameTaskParams exception == " + e.getMessage());
        }
        // On JSONException the bare object is returned, possibly without the common params.
        return json;
    }

    /**
     * Posts progress for one task to the reward endpoint and parses a ResultModel from the body.
     */
    public static ResultModel uploadTaskStatus(String taskId, String progress) throws Exception {
        final String url = GameHttpUtils.buildUrl(appendQuery(URL_UPLOAD_STATUS));
        Logger.debug("GameHttpHelp", "#uploadTaskStatus url:" + url);
        // Built outside the try. If building fails this is an empty string, and that body is still
        // posted.
        String params = createUploadStatusParams(taskId, progress);
        try {
            HttpResponse response = GameHttpUtils.post(url, CommonParams.getCommonHeaders(), params);
            final int retCode = response.getStatusCode();
            if (retCode != HttpURLConnection.HTTP_OK) {
                throw new GameHttpException.StatusException(retCode, GameHttpUtils.format("Http status code: %d", retCode));
            }
            final String result = response.getContent();
            Logger.verbose("GameHttpHelp", "#uploadTaskStatus post response = " + result);
            ResultModel reval = GameHttpUtils.parseResultModel(result);
            return reval;
        } catch (Exception e) {
            Logger.error("GameHttpHelp", "gateway *%s* error : params or result *build* error; params : %s ; detail : %s",
                    url, params, e
            );
            throw new GameHttpException(-1002, e);
        }
    }

    /**
     * 任务面板 request params
     *
     * @param taskId
     * @param rewardValue
     */
    public static String createUploadStatusParams(String taskId, String rewardValue) {
        // The object holds anti_cheating, task_id and progress (taken from rewardValue), then the
        // common params. All of it is signed with URL_UPLOAD_STATUS, the same path the URL is
        // built from.
        try {
            JSONObject object = new JSONObject();
            object.put("anti_cheating", AntiCheating.build(DeviceInfo.collect()));
            object.put("task_id", taskId);
            object.put("progress", rewardValue);
            object = CommonParams.addCommonParams(object);
            String reval = GameHttpUtils.signParams(object, URL_UPLOAD_STATUS);
            return reval;
        } catch (Exception e) {
            Logger.info("GameHttpHelp", "#createUploadStatusParams exception =" + e.getMessage());
        }
        // Any failure while building or signing yields an empty string.
        return "";
    }

    /**
     * Relative endpoint path, used both for the URL and for signing.
     */
    private static final String URL_UPLOAD_STATUS = "activity/v1/take-reward-by-task";

    /**
     * Posts a point and item_id track event and parses a SignDateModel from the body.
     */
    public static SignDateModel signDateModel(String point, String itemId) throws Exception {
        final String url = GameHttpUtils.buildUrl(appendQuery(URL_SIGN_DATA_STATUS));
        Logger.debug("GameHttpHelp", "#signDateModel url:" + url);
        String params = createSignDateModelParams(point, itemId);
        try {
            HttpResponse response = GameHttpUtils.post(url, CommonParams.getCommonHeaders(), params);
            final int retCode = response.getStatusCode();
            if (retCode != HttpURLConnection.HTTP_OK) {
                throw new GameHttpException.StatusException(retCode, GameHttpUtils.format("Http status code: %d", retCode));
            }
            final String result = response.getContent();
            Logger.verbose("GameHttpHelp", "#signDateModel post response = " + result);
            return GameHttpUtils.parseSignDateModel(result);
        } catch (Exception e) {
            Logger.error("GameHttpHelp", "gateway *%s* error : params or result *build* error; params : %s ; detail : %s",
                    url, params, e
            );
            throw new GameHttpException(-1002, e);
        }
    }

    /**
     * Relative endpoint path, used both for the URL and for signing.
     */
    private static final String URL_SIGN_DATA_STATUS = "activity/track";

    /**
     * Signed with URL_SIGN_DATA_STATUS. On any failure it returns an empty string.
     */
    public static String createSignDateModelParams(String point, String item_id) {
        try {
            JSONObject object = new JSONObject();
            object.put("point", point);
            object.put("item_id", item_id);
            object = CommonParams.addCommonParams(object);
            String reval = GameHttpUtils.signParams(object, URL_SIGN_DATA_STATUS);
            return reval;
        } catch (Exception e) {
            Logger.info("GameHttpHelp", "#createSignDateModelParams exception =" + e.getMessage());
        }
        return "";
    }


    /**
     * Task details path, passed to buildUrl without a query suffix.
     */
    public static final String URL = "activity/v1/query-task-details";

    /**
     * Non-sec variant, so debug builds get the debug query.
     */
    public static String appendQuery(String url) {
        return appendQuery(url, false);
    }

    public static String appendQuery(String url, boolean sec) {
        // When sec is true the result is always "?sec=2". Otherwise a debug config gets
        // "?debug=10110". For example, a release build turns "activity/track" into
        // "activity/track?sec=2".
        return url + (GameConfig.isDebug() && !sec ? "?debug=10110" : "?sec=2");
    }


    //==========以下是公共接口==========

    public static LoginModel owLogin() throws Exception {
        // Login always uses the sec query, even in debug builds.
        final String url = GameHttpUtils.buildUrl(appendQuery("api/v2/login", true));
        Logger.debug("GameHttpHelp", "#owLogin url:" + url);
        // Signed with signSecParams instead of signParams, with isLogin true.
        String params = createLoginParams(true);
        try {
            HttpResponse response = GameHttpUtils.post(url, CommonParams.getCommonHeaders(), params);
            if (null == response) {
                return null;
            } else {
                final int retCode = response.getStatusCode();
                if (retCode != HttpURLConnection.HTTP_OK) {
                    throw new GameHttpException.StatusException(retCode, GameHttpUtils.format("Http status code: %d", retCode));
                } else {
                    final String result = response.getContent();
                    Logger.verbose("GameHttpHelp", "#owLogin post response = " + result);
                    // A null body returns null. A body that is not JSON throws, and the catch
                    // below wraps it as -1002.
                    if (null == result) {
                        return null;
                    } else {
                        LoginModel reval = new LoginModel(new JSONObject(result));
                        return reval;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("GameHttpHelp", "gateway *%s* error : params or result *build* error; params : %s ; detail : %s",
                    url, params, e
            );
            throw new GameHttpException(-1002, e);
        }
    }

    /**
     * login request params
     */
    public static String createLoginParams(boolean isLogin) {
        try {
            String reval = GameHttpUtils.signSecParams(CommonParams.addCommonParams(new JSONObject()), "api/v2/login", isLogin);
            return reval;
        } catch (Exception e) {
            Logger.info("GameHttpHelp", "#createLoginParams exception =" + e.getMessage());
        }
        return "";
    }

    public static ResultModel riskCheck() throws Exception {
        final String url = GameHttpUtils.buildUrl(appendQuery("api/v2/risk/check", true));
        Logger.debug("GameHttpHelp", "#riskCheck url:" + url);
        String params = createRiskCheckParams(true);
        try {
            Map<String, String> headers = CommonParams.getCommonHeaders();
            // The risk check also sends the user token as a header.
            headers.put("token", UserManager.getInstance().getToken());
            // This call passes explicit 5000 timeouts, unlike the other calls here.
            HttpResponse response = GameHttpUtils.postWithTimeout(url,
                    headers,
                    params, 5000, 5000);
            if (null == response) {
                return null;
            } else {
                final int retCode = response.getStatusCode();
                if (retCode != HttpURLConnection.HTTP_OK) {
                    throw new GameHttpException.StatusException(retCode, GameHttpUtils.format("Http status code: %d", retCode));
                } else {
                    final String result = response.getContent();
                    Logger.verbose("GameHttpHelp", "#riskCheck post response = " + result);
                    if (null == result) {
                        return null;
                    } else {
                        ResultModel reval = new ResultModel(new JSONObject(result));
                        return reval;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("GameHttpHelp", "gateway *%s* error : params or result *build* error; params : %s ; detail : %s",
                    url, params, e
            );
            throw new GameHttpException(-1002, e);
        }
    }


    //request params
    public static String createRiskCheckParams(boolean isLogin) {
        try {
            JSONObject params = new JSONObject();
            // 用户id
            params.put("user_id", UserManager.getInstance().getUserId());
            // user_id plus the common params, signed with the risk-check path.
            String reval = GameHttpUtils.signSecParams(CommonParams.addCommonParams(params), "api/v2/risk/check", isLogin);
            return reval;
        } catch (Exception e) {
            Logger.info("GameHttpHelp", "#createRiskCheckParams exception =" + e.getMessage());
        }
        return "";
    }
}
