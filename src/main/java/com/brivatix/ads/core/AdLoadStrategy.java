/*
 * Groups three enums that describe ad loading: a load mode, a load timing and a sort order for ad
 * items. Each constant carries a fixed int code in a public field. getName returns the constant's
 * name in lower case, so SERIAL_SOFT gives "serial_soft".
 */
package com.brivatix.ads.core;

public interface AdLoadStrategy {

    /**
     * 加载策略模式类型
     * SERIAL_STRICT 串行用尽各广告位
     * SERIAL_SOFT 串行快速加载，允许加载流程中断
     */
    enum AdLoadMode {
        /**
         * 串行用尽
         */
        SERIAL_STRICT(0x0a),
        /**
         * 串行快速加载，允许中断当前过程
         */
        SERIAL_SOFT(0x14);

        /**
         * 0x0a is 10 and 0x14 is 20, so these codes follow the same steps of ten as the other
         * enums.
         */
        public int mAdLoadMode;

        AdLoadMode(int loadMode) {
            mAdLoadMode = loadMode;
        }

        public String getName() {
            return name().toLowerCase();
        }
    }

    /**
     * 广告加载时机
     */
    enum AdLoadTiming {
        /**
         * 未知时机
         */
        DEFAULT(0),
        /**
         * 预加载广告
         */
        PRELOAD(10),
        /**
         * 在广告展示后开始加载广告
         */
        PRELOAD_AFTER_SHOWN(20),
        /**
         * 启动时才加载广告
         */
        START_LOAD(30),
        /**
         * 满足某些时机才触发加载广告
         */
        START_LOAD_IN_TIME(40);

        public int mLoadTiming;

        AdLoadTiming(int loadTiming) {
            mLoadTiming = loadTiming;
        }

        /**
         * Only AdLoadTiming exposes its code through a getter; the other enums expose only their
         * public field.
         */
        public int getIntValue() {
            return mLoadTiming;
        }

        public String getName() {
            return name().toLowerCase();
        }
    }

    enum AdItemSortMode {
        /**
         * 根据 ECPM 排序
         */
        ECPM(10),
        /**
         * 根据等级排序
         */
        LEVEL(20);

        public int mSortMode;

        AdItemSortMode(int sortMode) {
            mSortMode = sortMode;
        }

        public String getName() {
            return name().toLowerCase();
        }
    }
}
