package com.brivatix.standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game and login API of the offerwall's tasks (a game's server, not the real
 * one), under /game/ (the cloud setting cfg_host_ex {"game_api": ...} points the SDK here):
 * GET activity/v1/query-task-details lists the tasks of standin/tasks.json whose card_type
 * matches; POST activity/v1/take-reward-by-task takes a task's reward once (200, 4108 when it was
 * taken already, 4109 for a task it does not know); POST activity/track counts the points of an
 * item (-1 without an item_id); POST api/v2/login gives out a new user id and token; POST
 * api/v2/risk/check answers 200 for a token it gave out and 4312 (login expired) for any other.
 * Answers are {code, msg[, data]}. "{host}" in the data file becomes this server's address.
 */
public class GameApi {
    final Map<String, JSONObject> tasks = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, Integer> points = new HashMap<>();
    String ext;

    public static void install(StandInServer server) {
        new GameApi().install(server, "/game/");
    }

    void install(StandInServer server, String base) {
        server.route(base, hit -> {
            synchronized (this) {
                if (tasks.isEmpty()) {
                    load(server);
                }
                String path = hit.uri.substring(base.length());
                String query = path.contains("?") ? path.substring(path.indexOf('?') + 1) : "";
                path = path.contains("?") ? path.substring(0, path.indexOf('?')) : path;
                JSONObject body = hit.body.trim().startsWith("{") ? new JSONObject(hit.body) : new JSONObject();
                switch (path) {
                    case "activity/v1/query-task-details":
                        return taskDetails(query(query).get("card_type"));
                    case "activity/v1/take-reward-by-task":
                        return takeReward(body.optString("task_id"));
                    case "activity/track":
                        return track(body.optString("item_id"));
                    case "api/v2/login":
                        return login();
                    case "api/v2/risk/check":
                        return riskCheck(hit.headers.get("token"));
                    default:
                        return StandInServer.Answer.text(404, "text/plain", "no game api " + path);
                }
            }
        });
    }

    void load(StandInServer server) throws Exception {
        JSONObject data = new JSONObject(StandInServer.text("tasks.json").replace("{host}", server.url()));
        ext = data.optString("ext");
        JSONArray list = data.getJSONArray("tasks");
        for (int i = 0; i < list.length(); i++) {
            tasks.put(list.getJSONObject(i).getString("task_id"), list.getJSONObject(i));
        }
    }

    StandInServer.Answer taskDetails(String cardType) throws Exception {
        JSONArray items = new JSONArray();
        for (JSONObject task : tasks.values()) {
            if (cardType == null || cardType.equals(task.optString("card_type"))) {
                items.put(task);
            }
        }
        return answer(200, "ok", new JSONObject().put("items", items).put("ext", ext));
    }

    StandInServer.Answer takeReward(String taskId) throws Exception {
        JSONObject task = tasks.get(taskId);
        if (task == null) {
            return answer(4109, "task " + taskId + " is over", null);
        }
        if (task.optInt("take_flag") == 1) {
            return answer(4108, "reward of " + taskId + " already taken", null);
        }
        task.put("take_flag", 1);
        return answer(200, "ok", null);
    }

    StandInServer.Answer track(String itemId) throws Exception {
        if (itemId.isEmpty()) {
            return answer(-1, "item_id missing", null);
        }
        int count = points.getOrDefault(itemId, 0) + 1;
        points.put(itemId, count);
        return answer(200, "ok", String.valueOf(count));
    }

    StandInServer.Answer login() throws Exception {
        String userId = "gu_" + (tokens.size() + 1);
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return answer(200, "ok", new JSONObject().put("user_id", userId).put("token", token)
                .put("user_name", "Player " + (tokens.size())).put("timezone", 0).put("country", "US"));
    }

    StandInServer.Answer riskCheck(String token) throws Exception {
        if (token == null || !tokens.containsKey(token)) {
            return answer(4312, "login expired", null);
        }
        return answer(200, "ok", null);
    }

    static StandInServer.Answer answer(int code, String msg, Object data) throws Exception {
        JSONObject response = new JSONObject().put("code", code).put("msg", msg);
        if (data != null) {
            response.put("data", data);
        }
        return StandInServer.Answer.json(response.toString());
    }

    static Map<String, String> query(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
