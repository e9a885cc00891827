package com.brivatix.standin;

import java.net.URI;

/**
 * Stand-in for the trackers and landing pages that ads' URLs point at: show, click and effect
 * trackers under /track/ (answer 200; a path containing "fail" answers 500), click URLs under
 * /click/ that redirect (302) to their "to" parameter, and landing pages under /landing/. The
 * StandInServer records every hit, so a run can tell which trackers fired.
 */
public class TrackServer {
    public static void install(StandInServer server) {
        server.route("/track/", hit -> hit.uri.contains("fail")
                ? StandInServer.Answer.text(500, "text/plain", "down")
                : StandInServer.Answer.text(200, "text/plain", "ok"));
        server.route("/click/", hit -> StandInServer.Answer.text(302, "text/plain", "")
                .header("Location", param(hit.uri, "to", server.url("/landing/default"))));
        server.route("/landing/", hit -> StandInServer.Answer.text(200, "text/html",
                "<html><body><a href=\"market://details?id=com.example.app\">Install</a></body></html>"));
    }

    static String param(String uri, String name, String fallback) {
        String query = URI.create(uri).getRawQuery();
        return query == null ? fallback : GameApi.query(query).getOrDefault(name, fallback);
    }
}
