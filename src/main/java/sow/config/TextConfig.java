package sow.config;

import sow.manager.CloudConfig;
import sow.offerwall.AppContext;

/**
 * Text limits of the ad views, from the cloud config.
 */
public class TextConfig {

    /**
     * Characters a CTA button shows before "..." (cloud key "cta_max_text_length", default 20).
     */
    public static int getMaxTextLength() {
        return CloudConfig.getInt(AppContext.get(), "cta_max_text_length", 20);
    }
}
