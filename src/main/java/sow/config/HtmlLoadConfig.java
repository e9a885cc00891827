package sow.config;

import sow.manager.CloudConfig;
import sow.offerwall.AppContext;

/**
 * Cloud switch "mads_html_base_url" (on by default): inline ad HTML gets the Mads web host as its
 * base URL.
 */
public class HtmlLoadConfig {
    public static boolean useBaseUrl() {
        return CloudConfig.getBoolean(AppContext.get(), "mads_html_base_url", true);
    }
}
