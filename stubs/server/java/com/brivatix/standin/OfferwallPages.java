package com.brivatix.standin;

/**
 * Stand-in for the offerwall web host (not the real one): serves the small offerwall page of
 * standin/offerwall.html at /offerwall/ (any path under it, query ignored). The page calls a few
 * owJSBridge methods and shows their answers.
 */
public class OfferwallPages {
    public static void install(StandInServer server) {
        server.route("/offerwall/", hit ->
                StandInServer.Answer.text(200, "text/html; charset=utf-8", StandInServer.text("offerwall.html")));
    }
}
