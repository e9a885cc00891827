/*
 * Carries one page's settings between activity and fragment as a Parcelable. Each field gets a
 * default at construction: a fresh random id, orientation -1 for no request, a light status bar,
 * the cache client on and a white background. Only some fields have setters; the rest keep their
 * defaults unless they are read from a parcel.
 */
package sow.hybrid;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * What a hybrid page shows and how: its URL and extra JSON, UI flags (1 status bar, 2 hidden title
 * bar, 4 immersive), orientation (1 vertical, 0 horizontal), the web view options and the bridge
 * modules. Travels as the "INTENT_TAG_CONFIG" extra or argument.
 */
public class Configuration implements Parcelable {
    /**
     * The id is random for each new instance but is copied through the parcel, so every receiver
     * of the same config sees the same id.
     */
    public String id = UUID.randomUUID().toString();
    public String url;
    public String extra;
    public int backEventHandleType;
    public boolean helperEnabled;
    public int uiFlags;
    /**
     * A value of -1 leaves the activity's orientation unchanged; the activity helper applies only
     * values of 0 or more.
     */
    public int orientation = -1;
    public boolean lightStatusBar = true;
    public String title;
    public int loadType;
    public String source;
    public boolean fullScreen;
    public boolean cacheClientEnabled = true;
    public int backgroundColor = Color.WHITE;
    public long timeout;
    public String bridgeConfig;

    public Configuration() {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtraInfo() {
        return extra;
    }

    public void setBackEventHandleType(int type) {
        backEventHandleType = type;
    }

    /** Whether the page binds the hybrid service through its own helper. */
    public void setEnabled(boolean enabled) {
        helperEnabled = enabled;
    }

    public boolean isHelperEnabled() {
        return helperEnabled;
    }

    public String getId() {
        return id;
    }

    /**
     * The flag is ORed in, so flags add up: adding 1 and then 4 gives 5. This class has no method
     * that clears a flag.
     */
    public void addUiFlag(int flag) {
        uiFlags |= flag;
    }

    public int getUiFlags() {
        return uiFlags;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isLightStatusBar() {
        return lightStatusBar;
    }

    public String getTitle() {
        return title;
    }

    public int getLoadType() {
        return loadType;
    }

    public String getSource() {
        return source;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isCacheClientEnabled() {
        return cacheClientEnabled;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public long getTimeout() {
        return timeout;
    }

    /** Names of the bridge modules the page gets, comma separated; null for all of them. */
    public String getBridgeConfig() {
        return bridgeConfig;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; if one side changes without
     * the other, every later field is misread.
     */
    protected Configuration(Parcel in) {
        id = in.readString();
        url = in.readString();
        extra = in.readString();
        backEventHandleType = in.readInt();
        // Booleans travel as ints, with 1 for true; any other value reads as false.
        helperEnabled = in.readInt() == 1;
        uiFlags = in.readInt();
        orientation = in.readInt();
        lightStatusBar = in.readInt() == 1;
        title = in.readString();
        loadType = in.readInt();
        source = in.readString();
        fullScreen = in.readInt() == 1;
        cacheClientEnabled = in.readInt() == 1;
        backgroundColor = in.readInt();
        // timeout is the only long field, so it is written and read with the long methods to keep
        // the parcel positions aligned.
        timeout = in.readLong();
        bridgeConfig = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(extra);
        dest.writeInt(backEventHandleType);
        dest.writeInt(helperEnabled ? 1 : 0);
        dest.writeInt(uiFlags);
        dest.writeInt(orientation);
        dest.writeInt(lightStatusBar ? 1 : 0);
        dest.writeString(title);
        dest.writeInt(loadType);
        dest.writeString(source);
        dest.writeInt(fullScreen ? 1 : 0);
        dest.writeInt(cacheClientEnabled ? 1 : 0);
        dest.writeInt(backgroundColor);
        dest.writeLong(timeout);
        dest.writeString(bridgeConfig);
    }

    @Override
    public int describeContents() {
        // The config holds no file descriptors, so no content flags are set.
        return 0;
    }

    public static final Creator<Configuration> CREATOR = new Creator<Configuration>() {
        @Override
        public Configuration createFromParcel(Parcel in) {
            return new Configuration(in);
        }

        @Override
        public Configuration[] newArray(int size) {
            return new Configuration[size];
        }
    };
}
