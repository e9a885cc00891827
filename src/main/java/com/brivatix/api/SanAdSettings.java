/*
 * Carries the three dependencies SanAdSdk hands to SdkInitializer: a Beyla ID helper, an optional
 * stats module and a cloud config listener, all set through the fluent Builder.
 */
package com.brivatix.api;

import com.brivatix.ads.base.IBeylaIdHelper;
import com.brivatix.ads.base.ICloudConfigListener;
import com.brivatix.ads.base.IStats;

public class SanAdSettings {
    /**
     * Keeps a reference to the builder itself, not copies of its fields, so setter calls made on
     * the same Builder after build() change what these getters return.
     */
    public Builder builder;

    private SanAdSettings(Builder builder) {
        this.builder = builder;
    }

    public IBeylaIdHelper getBeylaIdHelper() {
        return builder.beylaIdHelper;
    }

    /**
     * Null unless setStatsInjection was called; the default builders in SanAdSdk never set it.
     */
    public IStats getStatsInjection() {
        return builder.statsInjection;
    }

    public ICloudConfigListener getCloudConfigImpl() {
        return builder.cloudConfigImpl;
    }

    public static class Builder {
        public IBeylaIdHelper beylaIdHelper;
        public IStats statsInjection;
        public ICloudConfigListener cloudConfigImpl;

        public Builder setBeylaIdHelper(IBeylaIdHelper beylaIdHelper) {
            this.beylaIdHelper = beylaIdHelper;
            return this;
        }

        /**
         * @param statsInjection:Supply a stats moudle to Sdk
         */
        public Builder setStatsInjection(IStats statsInjection) {
            this.statsInjection = statsInjection;
            return this;
        }

        public Builder setCloudConfigImpl(ICloudConfigListener cloudConfigImpl) {
            this.cloudConfigImpl = cloudConfigImpl;
            return this;
        }

        /**
         * Repeated calls return settings that all share this one builder's state.
         */
        public SanAdSettings build() {
            return new SanAdSettings(this);
        }
    }
}
