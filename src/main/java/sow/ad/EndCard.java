/*
 * Holds one image URL; AdData creates it only when end_card_url is non-empty.
 */
package sow.ad;

/**
 * The image a video ad shows when its video ends ("end_card_url").
 */
public class EndCard {
    public final String url;

    public EndCard(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
