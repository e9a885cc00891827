/*
 * Holds an ad SDK's settings as plain public fields, filled through the nested Builder. Callers
 * chain Builder setters, each storing one value and returning the same builder, then call build().
 * build() passes the builder to the AdConfig constructor, which copies the values across. Builder
 * fields without a setter can be assigned directly because they are public.
 */
package sow.ad;

public class AdConfig {

    /**
     * Public and mutable, so any holder of a built config can change these values after build().
     */
    public String appId;
    public String appKey;
    public String appName;
    public String channel;
    public String userId;
    public String deviceId;
    public String packageName;
    /**
     * Holds the same array the builder was given, so changes to its elements show through the
     * builder and every config built from it.
     */
    public String[] tags;
    public long timeout;
    public boolean debug;
    public int versionCode;
    public String versionName;
    public int platform;
    public long interval;
    public String language;
    public String country;
    public String region;
    public String extra;

    /**
     * Creates a fresh anonymous AdListener on every call with nothing overridden, so its behaviour
     * is whatever AdListener itself defines.
     */
    public static sow.listener.AdListener toListener(AdConfig config) {
        return new sow.listener.AdListener() {
        };
    }

    /**
     * Copies the builder's values for the fields this class declares: strings and the tags array
     * by reference, numbers and the flag by value. Nothing is validated, so unset builder fields
     * arrive as null, 0 or false.
     */
    public AdConfig(Builder builder) {
        String sdkVersion = builder.sdkVersion;
        this.appId = builder.appId;
        this.appKey = builder.appKey;
        this.appName = builder.appName;
        String model = builder.model;
        double density = builder.density;
        this.channel = builder.channel;
        String brand = builder.brand;
        Callback callback = builder.callback;
        Builder.getSessionId(builder);
        Builder.getInstallId(builder);
        this.userId = builder.userId;
        String osVersion = builder.osVersion;
        int screenWidth = builder.screenWidth;
        this.deviceId = builder.deviceId;
        this.packageName = builder.packageName;
        this.tags = builder.tags;
        String manufacturer = builder.manufacturer;
        this.timeout = builder.timeout;
        this.debug = builder.debug;
        this.versionCode = builder.versionCode;
        this.versionName = builder.versionName;
        this.platform = builder.platform;
        this.interval = builder.interval;
        this.language = builder.language;
        int screenHeight = builder.screenHeight;
        String source = builder.source;
        this.country = builder.country;
        this.region = builder.region;
        this.extra = builder.extra;
    }

    /**
     * build() may be called more than once, and each call makes a new AdConfig from the values
     * present at that moment. Later setter calls therefore leave configs already built unchanged,
     * apart from the shared tags elements.
     */
    public static class Builder {
        public String sdkVersion;
        public String appId;
        public String appKey;
        public String appName;
        public String model;
        public double density;
        public String channel;
        public String brand;
        public Callback callback;
        public String userId;
        public String osVersion;
        public int screenWidth;
        public String deviceId;
        public String packageName;
        public String[] tags;
        public String manufacturer;
        public long timeout;
        public boolean debug;
        public int versionCode;
        public String versionName;
        public int platform;
        public long interval;
        public String language;
        public int screenHeight;
        public String source;
        public String country;
        public String region;
        public String extra;
        public String sessionId;
        public String installId;

        /**
         * These static accessors read the session and install ids, which have no setter here and
         * are set by assigning the public fields.
         */
        public static String getSessionId(Builder builder) {
            return builder.sessionId;
        }

        public static String getInstallId(Builder builder) {
            return builder.installId;
        }

        /**
         * Each setter stores its argument unchanged, null included, and returns this builder so
         * calls chain, e.g. new Builder().setAppId(id).setDebug(true).build().
         */
        public Builder setAppId(String aString) {
            this.appId = aString;
            return this;
        }

        public Builder setAppKey(String aString) {
            this.appKey = aString;
            return this;
        }

        public Builder setAppName(String aString) {
            this.appName = aString;
            return this;
        }

        public Builder setChannel(String aString) {
            this.channel = aString;
            return this;
        }

        public Builder setCallback(Callback aCallback) {
            this.callback = aCallback;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(this);
        }

        public Builder setUserId(String aString) {
            this.userId = aString;
            return this;
        }

        public Builder setDeviceId(String aString) {
            this.deviceId = aString;
            return this;
        }

        public Builder setPackageName(String aString) {
            this.packageName = aString;
            return this;
        }

        public Builder setTags(String[] arr) {
            this.tags = arr;
            return this;
        }

        /**
         * Stored as given; no unit or range is enforced here.
         */
        public Builder setTimeout(long aLong) {
            this.timeout = aLong;
            return this;
        }

        public Builder setDebug(boolean aBoolean) {
            this.debug = aBoolean;
            return this;
        }

        public Builder setVersionCode(int aInt) {
            this.versionCode = aInt;
            return this;
        }

        public Builder setVersionName(String aString) {
            this.versionName = aString;
            return this;
        }

        public Builder setPlatform(int aInt) {
            this.platform = aInt;
            return this;
        }

        public Builder setInterval(long aLong) {
            this.interval = aLong;
            return this;
        }

        public Builder setLanguage(String aString) {
            this.language = aString;
            return this;
        }

        public Builder setSource(String aString) {
            this.source = aString;
            return this;
        }

        public Builder setCountry(String aString) {
            this.country = aString;
            return this;
        }

        public Builder setRegion(String aString) {
            this.region = aString;
            return this;
        }

        public Builder setExtra(String aString) {
            this.extra = aString;
            return this;
        }
    }

    /**
     * Declares no methods, so an object of any implementing class can be passed to setCallback.
     */
    public interface Callback {
    }
}
