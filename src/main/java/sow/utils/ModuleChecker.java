package sow.utils;

import sow.common.ClassUtils;

public class ModuleChecker {

    public static boolean hasNoBridge() {
        return !ClassUtils.hasClass("com.brivatix.bridge.SanServiceImpl");
    }

    public static boolean hasOfferwall() {
        return ClassUtils.hasClass("com.brivatix.offerwall.analyze.ALManager");
    }

    public static boolean hasActionSdk() {
        return ClassUtils.hasClass("com.brivatix.api.ActionSdkInitProxy");
    }
}
