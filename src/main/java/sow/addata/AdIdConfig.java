/*
 * Each Layer wraps one ad id string as given, without parsing its priority or suffix.
 */
package sow.addata;

/**
 * Forced-ad-id configuration: layers of ad ids such as "3p12/45" (priority 3, suffix 45) or
 * "AUTO".
 */
public class AdIdConfig {
    public static class Layer {
        public final String adId;

        public Layer(String adId) {
            this.adId = adId;
        }

        public String getAdId() {
            return adId;
        }
    }
}
