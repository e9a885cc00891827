/*
 * Declares the host-supplied hook that OfferWallSettings carries to the offerwall page; both its
 * input and its result are plain strings.
 */
package com.brivatix.offerwall.base;

import android.content.Context;

/**
 * A function the host app gives the offerwall page: the page's "execCommonFunc" calls it with its
 * arguments and gets back what it returns.
 */
public interface ICommonFunc {
    String execCommonFunc(Context context, String params);
}
