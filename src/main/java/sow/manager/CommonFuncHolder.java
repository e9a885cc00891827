/*
 * Static volatile holder for one ICommonFunc. getCommonFunc returns null until setCommonFunc is
 * called, and each set replaces the previous value.
 */
package sow.manager;

import com.brivatix.offerwall.base.ICommonFunc;

/**
 * Holds the common function the host injects at the offerwall init.
 */
public class CommonFuncHolder {
    public static volatile ICommonFunc commonFunc;

    public static void setCommonFunc(ICommonFunc func) {
        commonFunc = func;
    }

    public static ICommonFunc getCommonFunc() {
        return commonFunc;
    }
}
