/*
 * An immutable record of one cached creative: its remote URL, the path of the saved file and the
 * file's length, each exposed through a plain getter.
 */
package sow.model;

/**
 * A cached creative: its URL, the local file and its length.
 */
public class VastResult {
    public final String url;
    public final String filePath;
    public final long length;

    public VastResult(String url, String filePath, long length) {
        this.url = url;
        this.filePath = filePath;
        this.length = length;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getLength() {
        return length;
    }
}
