/*
 * Builds one ad JSON whose branch_info has its own package, click URL and landing page, and runs
 * parseProductData under two cloud settings. With branch_package_enable on, a type 7 ad gets a
 * Play Store details link built from branch_info's pkg. With that off and branch_link_enable on,
 * branch_info's click URL becomes the landing page of a type 7 ad and of a type 2 ad's branch app
 * info. The type 2 ad keeps its own landing page.
 */
package sow.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sow.ad.AdData;
import sow.manager.CloudConfig;
import sow.offerwall.AppContext;

/** The product and branch link rewrite of a newly received ad. */
@RunWith(RobolectricTestRunner.class)
public class AdDataUtilsTest {

    AdData ad(int branchType) throws Exception {
        return new AdData(new JSONObject().put("ad_id", "a7").put("branch_type", branchType)
                .put("landing_page", "https://shop.example/item").put("click_url", "")
                .put("branch_info", new JSONObject().put("pkg", "com.example.shop")
                        .put("click_url", "https://branch.example/c7").put("landing_page", "https://shop.example/b")));
    }

    @Test
    public void branchAdsGetStoreOrBranchLinksAsConfigured() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.set(app);
        CloudConfig.setListener(null);
        CloudConfig.setConfig(app, "branch_package_enable", "true");
        AdData typeSeven = ad(7);

        AdDataUtils.parseProductData(typeSeven);

        assertEquals("https://play.google.com/store/apps/details?id=com.example.shop", typeSeven.getLandingPageUrl());
        // The click target stays empty when the store link is used.
        assertEquals("", typeSeven.getClickTarget());

        CloudConfig.setConfig(app, "branch_package_enable", "false");
        CloudConfig.setConfig(app, "branch_link_enable", "true");
        // Fresh ads are built because parseProductData rewrites the ad it is given in place, as
        // typeSeven shows.
        AdData typeTwo = ad(2);
        AdData typeSevenLink = ad(7);

        AdDataUtils.parseProductData(typeTwo);
        AdDataUtils.parseProductData(typeSevenLink);

        assertEquals("https://branch.example/c7", typeTwo.getBranchAppInfo().getLandingPageUrl());
        assertEquals("https://shop.example/item", typeTwo.getLandingPageUrl());
        assertEquals("https://branch.example/c7", typeSevenLink.getLandingPageUrl());
    }
}
