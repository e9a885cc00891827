/*
 * Calls the static GameHttpHelper methods against the server that TaskTestEnv sets up, and feeds
 * raw JSON to its parse methods to check result codes and side effects. LoginPrefs holds the login
 * that riskCheck and the logout path read, so each test writes it before the calls that depend on
 * it. The static lastLoginOutTime is reset before every test so the logout assertions start from a
 * known value.
 */
package sow.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sow.ad.LoginResultModel;
import sow.ad.TaskListResponse;
import sow.helper.OWLoginHelper;
import sow.manager.CloudConfig;
import sow.task.TaskTestEnv;
import sow.util.LoginPrefs;

/** The game API client against the stand-in: its calls, result codes and logout codes. */
@RunWith(RobolectricTestRunner.class)
public class GameHttpHelperTest {
    @Rule
    public final TaskTestEnv env = new TaskTestEnv();

    @Before
    public void setUp() throws Exception {
        // lastLoginOutTime is static and outlives a single test, so zeroing it keeps an earlier
        // test's logout from leaking into these assertions.
        GameHttpHelper.lastLoginOutTime = 0;
    }

    @Test
    public void listsTasksAndTakesARewardOnce() throws Exception {
        TaskListResponse list = GameHttpHelper.getGameTaskItemModel(3);
        assertEquals(200, list.getCode());
        assertEquals(3, list.getData().getTasks().size());
        assertEquals("Install Star Farm", list.getData().getTasks().get(0).getTitle());
        assertEquals(1001, list.getData().getTasks().get(0).getTaskId());
        assertEquals("com.example.starfarm", list.getData().getTasks().get(0).getPackageName());

        // The server keeps state between calls: the first upload for task_1001 gets 200 and the
        // repeat gets 4108, while an id it does not list gets 4109.
        assertEquals(200, GameHttpHelper.uploadTaskStatus("task_1001", "2").getCode());
        assertEquals(4108, GameHttpHelper.uploadTaskStatus("task_1001", "2").getCode());
        assertEquals(4109, GameHttpHelper.uploadTaskStatus("task_9", "2").getCode());
        assertEquals(200, GameHttpHelper.signDateModel("sign", "item_7").getCode());
    }

    @Test
    public void anUnstartedTaskWithAPlayLimitIsNotDone() throws Exception {
        // parseGameTask works on the given text alone, so no request is made; take_flag 0 with
        // play_limit 3 must still give state 0.
        TaskListResponse list = GameHttpHelper.parseGameTask("{\"code\":200,\"data\":{\"items\":[{\"task_id\":\"task_2001\","
                + "\"card_type\":1,\"task_type\":1,\"take_flag\":0,\"play_limit\":3}]}}");
        assertEquals(0, list.getData().getTasks().get(0).getState());
    }

    @Test
    public void loginGivesATokenThatTheRiskCheckKnows() throws Exception {
        LoginResultModel login = GameHttpHelper.owLogin();
        assertEquals(200, login.getCode());
        // The raw login JSON is stored as it came, so riskCheck sends the token the server has
        // just issued.
        LoginPrefs.saveLoginInfo(login.getRawJson());
        assertEquals(200, GameHttpHelper.riskCheck().getCode());

        // Only the token text is swapped, leaving the rest of the stored login intact, so the 4312
        // answer comes from the token alone.
        LoginPrefs.saveLoginInfo(login.getRawJson().replace(login.getData().getToken(), "stale"));
        assertEquals(4312, GameHttpHelper.riskCheck().getCode());
    }

    @Test
    public void logoutCodesLogOutOnceAndMinusOneShowsTheMessage() throws Exception {
        // A stored user_id alone is enough for getUserId to be non-empty before the logout code
        // clears it.
        LoginPrefs.saveLoginInfo(new JSONObject().put("data", new JSONObject().put("user_id", "gu_1")).toString());
        assertEquals(4318, GameHttpHelper.parseCommonResult("{\"code\":4318,\"msg\":\"expired\"}").getCode());
        assertEquals("", OWLoginHelper.getInstance().getUserId());
        // A second logout code right after the first must leave lastLoginOutTime unchanged, so the
        // logout happens once.
        long loggedOutAt = GameHttpHelper.lastLoginOutTime;
        GameHttpHelper.parseCommonResult("{\"code\":4320}");
        assertEquals(loggedOutAt, GameHttpHelper.lastLoginOutTime);
        // The toast is posted as queued work, so it is only read after settle lets that work run.
        TaskTestEnv.settle(300);
        assertEquals("Your login has expired, please log in again", ShadowToast.getTextOfLatestToast());

        // A -1 code shows the msg field prefixed with errMsg:, here through parseSignDate rather
        // than parseCommonResult.
        GameHttpHelper.parseSignDate("{\"code\":-1,\"msg\":\"item_id missing\"}");
        TaskTestEnv.settle(300);
        assertEquals("errMsg:item_id missing", ShadowToast.getTextOfLatestToast());
        // A response without a code is left alone.
        GameHttpHelper.parseCommonResult("{\"msg\":\"no code\"}");
        assertEquals(loggedOutAt, GameHttpHelper.lastLoginOutTime);
        // Empty input gives null rather than an exception.
        assertNull(GameHttpHelper.parseCommonResult(""));
    }

    @Test
    public void aFailedStatusIsAnApiException() throws Exception {
        // Pointing game_api at a path the server does not serve, then clearing configLoaded so
        // ApiHosts reads the host again, makes the request fail on its status.
        CloudConfig.setConfig(env.app, "cfg_host_ex", new JSONObject().put("game_api", env.server.url("/none")).toString());
        ApiHosts.configLoaded.set(false);
        try {
            GameHttpHelper.getGameTaskItemModel(3);
            fail();
        } catch (ApiException e) {
            // The status failure arrives wrapped: the thrown ApiException carries a
            // ResponseException as its cause.
            assertTrue(e.getCause() instanceof ApiException.ResponseException);
        }
    }
}
