package com.brivatix.standin;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Mads ad server (not the real one): answers POST /mads/ads {pos_id[, aids]}
 * with the placement's ads from standin/ads.json in the ad server's response shape
 * ({request_id, placements:[{pos_id, ads, play_queue}], update_reservation, unexisted_adids,
 * unexisted_cids}); "aids" keeps only the listed ads. It serves the creatives of standin/mads/
 * under /mads/creative/ and answers the tracking URLs under /mads/track/ (the server records every
 * hit). "{host}" in the data file becomes this server's address.
 */
public class AdServer {
    public static void install(StandInServer server) {
        server.route("/mads/ads", hit -> answer(server, hit));
        server.route("/mads/creative/", hit -> {
            String name = hit.uri.substring(hit.uri.lastIndexOf('/') + 1);
            String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
                    : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
            try {
                return new StandInServer.Answer(200, type, StandInServer.resource("mads/" + name));
            } catch (java.io.IOException e) {
                return StandInServer.Answer.text(404, "text/plain", "no creative " + name);
            }
        });
        server.route("/mads/track/", hit -> StandInServer.Answer.text(200, "text/plain", "ok"));
    }

    static StandInServer.Answer answer(StandInServer server, StandInServer.Hit hit) throws Exception {
        JSONObject request = new JSONObject(hit.body.isEmpty() ? "{}" : hit.body);
        String posId = request.optString("pos_id");
        JSONObject data = new JSONObject(StandInServer.text("ads.json").replace("{host}", server.url()));
        JSONObject placement = data.getJSONObject("placements").optJSONObject(posId);
        JSONArray placements = new JSONArray();
        if (placement != null) {
            JSONArray aids = request.optJSONArray("aids");
            Set<String> wanted = new HashSet<>();
            for (int i = 0; aids != null && i < aids.length(); i++) {
                wanted.add(aids.getString(i));
            }
            JSONArray ads = new JSONArray();
            JSONArray all = placement.getJSONArray("ads");
            for (int i = 0; i < all.length(); i++) {
                if (wanted.isEmpty() || wanted.contains(all.getJSONObject(i).optString("ad_id"))) {
                    ads.put(all.getJSONObject(i));
                }
            }
            placements.put(new JSONObject().put("pos_id", posId).put("ads", ads)
                    .put("play_queue", placement.optJSONArray("play_queue")));
        }
        JSONObject response = new JSONObject()
                .put("request_id", request.optString("request_id"))
                .put("placements", placements)
                .put("update_reservation", data.getJSONArray("update_reservation"))
                .put("unexisted_adids", data.getJSONArray("unexisted_adids"))
                .put("unexisted_cids", data.getJSONArray("unexisted_cids"));
        return StandInServer.Answer.json(response.toString());
    }
}
