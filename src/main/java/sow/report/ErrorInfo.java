/*
 * Holds one report's values in public fields, filled through a Builder whose setters each write
 * one or more builder fields and return the same builder so calls chain. build passes the builder
 * to the constructor, which copies a chosen subset of its fields across, one of them under another
 * name. Fields that no setter touched keep Java defaults or the builder's declared defaults.
 */
package sow.report;

import java.util.HashMap;

import sow.restriction.DelayRestriction;

public class ErrorInfo {
    public String channel;
    public String status;
    public String loadTag;
    public String appId;
    public String url;
    public int retryCount;
    public String reqId;
    public int loadCount;
    public String localExtra;
    public String loadStatus;
    public String code;
    public int count;
    public String state;
    public String endTag;
    public String source;
    public HashMap<String, String> params;
    public int idleLimit;
    /**
     * The 2 here is always replaced: the constructor copies builder.successCount, whose own
     * default is also 2.
     */
    public int executionCount = 2;
    public boolean enabled;
    public String networkId;
    // Not filled from the builder.
    public String networkName;
    /**
     * Also overwritten, by builder.delayTime, which likewise defaults to 1.
     */
    public int delayTime = 1;
    public long timestamp;
    public String runningTag;
    public String directOffer;
    public String adFormat;
    public String method;
    public String[] tags;

    /**
     * Arrays and maps are copied by reference, so tags and params are the very objects the builder
     * holds; later changes to that map show up here, and two build calls share them.
     */
    public ErrorInfo(Builder builder) {
        this.code = builder.code;
        this.channel = builder.channel;
        this.appId = builder.appId;
        this.tags = builder.tags;
        this.reqId = builder.reqId;
        this.adFormat = builder.adFormat;
        this.timestamp = builder.timestamp;
        // Read from the builder but not stored.
        long loadStartTime = builder.loadStartTime;
        this.source = builder.source;
        this.count = builder.count;
        this.enabled = builder.enabled;
        ErrorObserver observer = builder.observer;
        ErrorCallback callback = builder.callback;
        this.retryCount = builder.retryCount;
        String bidType = builder.bidType;
        this.url = builder.url;
        this.method = builder.method;
        this.state = builder.state;
        this.networkId = builder.networkId;
        this.loadCount = builder.loadCount;
        this.status = builder.status;
        this.localExtra = builder.localExtra;
        // The builder default of 3 replaces this field's 0 unless idleLimit() sets another value.
        this.idleLimit = builder.idleLimit;
        this.delayTime = builder.delayTime;
        this.runningTag = builder.runningTag;
        this.loadTag = builder.loadTag;
        this.endTag = builder.endTag;
        this.loadStatus = builder.loadStatus;
        boolean passed = builder.passed;
        // Renamed on the way: executionCount takes successCount, which no setter writes, so it
        // stays 2 unless the builder's public field is assigned directly.
        this.executionCount = builder.successCount;
        DelayRestriction delayRestriction = builder.delayRestriction;
        String id = builder.id;
        String extra = builder.extra;
        String format = builder.format;
        this.directOffer = builder.directOffer;
        boolean withParams = builder.withParams;
        this.params = builder.params;
    }

    /**
     * Every field is public, so values can also be assigned without the setters; passed,
     * idleLimit, successCount and delayTime start at non-zero defaults.
     */
    public static class Builder {
        public String bidType;
        public String channel;
        public String status;
        public boolean withParams;
        public String loadTag;
        public String appId;
        public String url;
        public String format;
        public int retryCount;
        public String reqId;
        public int loadCount;
        public String localExtra;
        public String id;
        public String loadStatus;
        public String code;
        public int count;
        public String state;
        public ErrorCallback callback;
        public String endTag;
        public boolean passed = true;
        public String source;
        public HashMap<String, String> params;
        public int idleLimit = 3;
        public int successCount = 2;
        public boolean enabled;
        public String extra;
        public String networkId;
        public int delayTime = 1;
        public long timestamp;
        public String runningTag;
        public String directOffer;
        public String adFormat;
        public DelayRestriction delayRestriction;
        public long loadStartTime;
        public ErrorObserver observer;
        public String method;
        public String[] tags;

        /**
         * Sets five fields at once; count here is the builder's count, not loadCount, which has
         * its own setter.
         */
        public Builder reqId(String reqId, String source, int count, String adFormat, long timestamp) {
            this.reqId = reqId;
            this.source = source;
            this.count = count;
            this.adFormat = adFormat;
            this.timestamp = timestamp;
            return this;
        }

        public Builder loadStartTime(long loadStartTime) {
            this.loadStartTime = loadStartTime;
            return this;
        }

        /**
         * Note the argument order: appId comes before channel.
         */
        public Builder customEvent(String appId, String channel, String[] tags) {
            this.channel = channel;
            this.appId = appId;
            this.tags = tags;
            return this;
        }

        public Builder code(String code) {
            this.code = code;
            return this;
        }

        public Builder enabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder callback(ErrorObserver observer, ErrorCallback callback) {
            this.observer = observer;
            this.callback = callback;
            return this;
        }

        public Builder retryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        /**
         * Shares method with eventInfo: whichever of the two is called last decides
         * ErrorInfo.method.
         */
        public Builder request(String url, String method) {
            this.url = url;
            this.method = method;
            return this;
        }

        /**
         * All four values are copied one to one into the same-named ErrorInfo fields.
         */
        public Builder reqEventInfo(String state, String networkId, String endTag, String loadStatus) {
            this.state = state;
            this.networkId = networkId;
            this.endTag = endTag;
            this.loadStatus = loadStatus;
            return this;
        }

        /**
         * Writes loadCount; the plain count field is set through reqId instead.
         */
        public Builder loadCount(int count) {
            this.loadCount = count;
            return this;
        }

        public Builder status(String status) {
            this.status = status;
            return this;
        }

        public Builder idleLimit(int idleLimit) {
            this.idleLimit = idleLimit;
            return this;
        }

        /**
         * Sets both tags in one call; each maps to the ErrorInfo field of the same name.
         */
        public Builder runningTag(String runningTag, String loadTag) {
            this.runningTag = runningTag;
            this.loadTag = loadTag;
            return this;
        }

        public Builder localExtra(String localExtra) {
            this.localExtra = localExtra;
            return this;
        }

        /**
         * Overwrites a method set earlier by request().
         */
        public Builder eventInfo(String method, String id, String extra) {
            this.method = method;
            this.id = id;
            this.extra = extra;
            return this;
        }

        public Builder withParams(boolean withParams) {
            this.withParams = withParams;
            return this;
        }

        public Builder directOffer(String directOffer) {
            this.directOffer = directOffer;
            return this;
        }

        /**
         * The map is stored as given, not copied.
         */
        public Builder params(HashMap<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder format(String format) {
            this.format = format;
            return this;
        }

        /**
         * Each call makes a new ErrorInfo from the current builder values, so a builder can be
         * adjusted and built again.
         */
        public ErrorInfo build() {
            return new ErrorInfo(this);
        }
    }
}
