/*
 * Collects the tracking URLs of one video ad, grouped by playback event, so a player can fire each
 * list when its event happens. Every add method funnels into addAll, which appends rather than
 * replaces, so URLs from several calls pile up in arrival order. The lists are final but publicly
 * mutable, and nothing here deduplicates or clears them.
 */
package sow.media;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracking URLs of one video ad, by playback event.
 */
public class MediaTrackUrls {
    /**
     * Each field is final, so a list is never swapped out; it can only be appended to, through the
     * add methods or directly.
     */
    public final List<String> firstQuartileUrls = new ArrayList<>();
    public final List<String> midpointUrls = new ArrayList<>();
    public final List<String> thirdQuartileUrls = new ArrayList<>();
    public final List<String> startUrls = new ArrayList<>();
    public final List<String> completeUrls = new ArrayList<>();
    public final List<String> closeUrls = new ArrayList<>();
    public final List<String> creativeViewUrls = new ArrayList<>();
    public final List<String> muteUrls = new ArrayList<>();
    public final List<String> unmuteUrls = new ArrayList<>();
    public final List<String> pauseUrls = new ArrayList<>();
    public final List<String> resumeUrls = new ArrayList<>();
    public final List<String> clickUrls = new ArrayList<>();
    public final List<String> showUrls = new ArrayList<>();

    /**
     * A null list is a no-op, and null or empty entries are skipped, so callers can pass raw
     * parsed lists. Duplicates are kept: adding ["a", "", null, "a"] appends "a" twice. The target
     * list must not be null.
     */
    public static void addAll(List<String> to, List<String> urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            if (url != null && !url.isEmpty()) {
                to.add(url);
            }
        }
    }

    public void addFirstQuartileUrls(List<String> urls) {
        addAll(firstQuartileUrls, urls);
    }

    public void addMidpointUrls(List<String> urls) {
        addAll(midpointUrls, urls);
    }

    public void addThirdQuartileUrls(List<String> urls) {
        addAll(thirdQuartileUrls, urls);
    }

    public void addStartUrls(List<String> urls) {
        addAll(startUrls, urls);
    }

    public void addCompleteUrls(List<String> urls) {
        addAll(completeUrls, urls);
    }

    public void addCloseUrls(List<String> urls) {
        addAll(closeUrls, urls);
    }

    public void addCreativeViewUrls(List<String> urls) {
        addAll(creativeViewUrls, urls);
    }

    public void addMuteUrls(List<String> urls) {
        addAll(muteUrls, urls);
    }

    public void addUnmuteUrls(List<String> urls) {
        addAll(unmuteUrls, urls);
    }

    public void addPauseUrls(List<String> urls) {
        addAll(pauseUrls, urls);
    }

    public void addResumeUrls(List<String> urls) {
        addAll(resumeUrls, urls);
    }

    public void addClickUrls(List<String> urls) {
        addAll(clickUrls, urls);
    }

    public void addShowUrls(List<String> urls) {
        addAll(showUrls, urls);
    }
}
