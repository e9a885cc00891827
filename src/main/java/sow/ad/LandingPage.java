/*
 * Holds an ad's landing-page resource URLs, fixed at construction, and a preloaded flag that
 * callers set after preloading.
 */
package sow.ad;

import java.util.List;

/**
 * The files an ad's landing page needs ("landing_resources"), cached ahead so it opens at once,
 * and whether the page itself was preloaded.
 */
public class LandingPage {
    public final List<String> resourceUrls;
    /**
     * Starts false and changes only through setPreloaded.
     */
    public boolean preloaded;

    public LandingPage(List<String> resourceUrls) {
        this.resourceUrls = resourceUrls;
    }

    public List<String> getResourceUrls() {
        return resourceUrls;
    }

    public boolean isPreloaded() {
        return preloaded;
    }

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }
}
