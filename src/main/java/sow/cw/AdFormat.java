/*
 * Holds one ad's index, count and load status together with two tracker lists, one for clicks and
 * one for creative views. The constructor checks that the status and both lists are non-null and
 * stores the given list references without copying them. The two add methods append to those same
 * lists, so the lists must be mutable, and any change shows up wherever they are also held.
 */
package sow.cw;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

public class AdFormat implements Serializable {
    /**
     * Stored as given, with no range check against count.
     */
    public final int index;
    public final int count;
    @NonNull
    public final LoadStatus status;
    @NonNull
    public final List<Tracker> clickTrackers;
    @NonNull
    public final List<Tracker> creativeViewTrackers;

    /**
     * apkDownloadUrl may be null.
     */
    public AdFormat(final int index,
             final int count,
             @NonNull final LoadStatus status,
             @Nullable final String apkDownloadUrl,
             @NonNull final List<Tracker> clickTrackers,
             @NonNull final List<Tracker> creativeViewTrackers) {

        // Fails on a null status, with no custom message.
        sow.util.Preconditions.checkNotNull(status);
        sow.util.Preconditions.checkNotNull(clickTrackers, "clickTrackers cannot be null");
        sow.util.Preconditions.checkNotNull(creativeViewTrackers, "creativeViewTrackers cannot be null");

        this.index = index;
        this.count = count;
        this.status = status;
        this.clickTrackers = clickTrackers;
        this.creativeViewTrackers = creativeViewTrackers;
    }

    /**
     * Throws on a null argument; entries already present are added again rather than merged.
     */
    public void addClickTrackers(@NonNull final List<Tracker> clickTrackers) {
        sow.util.Preconditions.checkNotNull(clickTrackers, "clickTrackers cannot be null");
        // addAll on an unmodifiable list throws UnsupportedOperationException.
        this.clickTrackers.addAll(clickTrackers);
    }

    public void addCreativeViewTrackers(@NonNull final List<Tracker> creativeViewTrackers) {
        sow.util.Preconditions.checkNotNull(creativeViewTrackers, "creativeViewTrackers cannot be null");
        this.creativeViewTrackers.addAll(creativeViewTrackers);
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }

    @NonNull
    public LoadStatus getStatus() {
        return status;
    }


    @NonNull
    public List<Tracker> getCreativeViewTrackers() {
        return creativeViewTrackers;
    }
}
