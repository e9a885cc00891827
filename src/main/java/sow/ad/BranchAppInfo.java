/*
 * Holds the ad's branch_info object itself, not a copy, so setLandingPageUrl changes the ad's JSON
 * in place and a later getBranchAppInfo sees the new landing page.
 */
package sow.ad;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app an ad's branch link leads to (ad item key "branch_info"): package name, branch click
 * URL and landing page. Changes are written back into the ad's JSON.
 */
public class BranchAppInfo {
    public final JSONObject json;

    public BranchAppInfo(JSONObject json) {
        this.json = json;
    }

    public String getPackageName() {
        return json.optString("pkg");
    }

    public String getClickUrl() {
        return json.optString("click_url");
    }

    public String getLandingPageUrl() {
        return json.optString("landing_page");
    }

    public void setLandingPageUrl(String landingPageUrl) {
        try {
            // A write that org.json rejects is dropped without notice.
            json.put("landing_page", landingPageUrl);
        } catch (JSONException ignored) {
        }
    }
}
