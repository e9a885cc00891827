/*
 * Builds a predictable bidder token from the caller's package name, for example
 * token-for-com.example.app.
 */
package com.facebook.ads;

import android.content.Context;

/** Test fixture: the network SDK's bidder token source. */
public class BidderTokenProvider {
    public static String getBidderToken(Context context) {
        return "token-for-" + context.getPackageName();
    }
}
