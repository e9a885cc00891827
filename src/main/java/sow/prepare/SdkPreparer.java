/*
 * Reads the first init time only for its side effect; the returned value is thrown away.
 */
package sow.prepare;

import android.content.Context;

import sow.user.UserInfo;

/**
 * Prepares what the SDK keeps across runs: the first init time is stamped on the first run.
 */
public class SdkPreparer {
    public static void prepare(Context context) {
        UserInfo.getFirstInitTime(context);
    }
}
