/*
 * Plain holder for one entry of a sorted ad-source list. The constructor sets all four public
 * fields and the getters return them unchanged, so callers may read the fields directly or through
 * the getters.
 */
package sow.sources;

/**
 * An ad source in a sorted list: its status (null until it has one), bid level, index and height.
 */
public class SourceItem {
    public String status;
    public int bidLevel;
    public int index;
    public int height;

    public SourceItem(String status, int bidLevel, int index, int height) {
        this.status = status;
        this.bidLevel = bidLevel;
        this.index = index;
        this.height = height;
    }

    public String getStatus() {
        return status;
    }

    public int getBidLevel() {
        return bidLevel;
    }

    public int getIndex() {
        return index;
    }

    public int getHeight() {
        return height;
    }
}
