package com.brivatix.standin;

import org.json.JSONObject;

/**
 * Stand-in for the SDK's cloud config server (not the real one): answers POST /ads/config with
 * the "config" answer of standin/config.json (ret_code 10000, update_interval, layer_config with a
 * Mads item per placement, common_config pointing the other hosts at this server). A path
 * /ads/config/NAME answers that file's NAME entry instead (up_to_date, limited, other,
 * no_ret_code, empty), so a setting can point the SDK at each server answer. A plain (debug)
 * request must carry the device fields app_pkg, app_id, sdk_ver and os_type, else it gets 400.
 * "{host}" in the data file becomes this server's address.
 */
public class ConfigServer {
    public static void install(StandInServer server) {
        server.route("/ads/config", hit -> {
            JSONObject request = new JSONObject(hit.body.isEmpty() ? "{}" : hit.body);
            if (!request.has("s")) {
                for (String field : new String[]{"app_pkg", "app_id", "sdk_ver", "os_type"}) {
                    if (!request.has(field)) {
                        return StandInServer.Answer.text(400, "text/plain", "missing " + field);
                    }
                }
            }
            String path = hit.uri.split("\\?")[0];
            String name = path.startsWith("/ads/config/") ? path.substring("/ads/config/".length()) : "config";
            JSONObject data = new JSONObject(StandInServer.text("config.json").replace("{host}", server.url()));
            Object answer = data.opt(name);
            if (answer == null) {
                return StandInServer.Answer.text(404, "text/plain", "no config answer " + name);
            }
            return StandInServer.Answer.json(answer.toString());
        });
    }
}
