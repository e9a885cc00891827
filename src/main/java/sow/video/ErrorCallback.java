/*
 * Passes AdLoader results on to a VideoAd. A failed load becomes notifyError with code 3000 and
 * the loader's message. A successful load passes the ad's own adData to VideoAd.handleReady and
 * logs a decoded string, and any exception from handleReady is also turned into a code 3000 error.
 * The static counters are written on each callback and pick between two branches, while
 * decodeString holds the DecodeState lock for its whole run.
 */
package sow.video;

import android.graphics.Color;
import android.text.TextUtils;

import sow.codec.DecodeState;
import sow.load.AdLoader;
import sow.log.Logger;

public class ErrorCallback implements AdLoader.Listener {
    /**
     * The ad that receives every result from this listener, fixed at construction.
     */
    public final VideoAd callback;
    // Counters that only drive opaque branch decisions
    private static int branchState = 0;
    private static int branchCounter = 1;

    public ErrorCallback(VideoAd videoAd) {
        this.callback = videoAd;
    }

    @Override
    public void onLoadFailed(final String message) {
        int i = 2 % 2;
        // 3000 is the code for every failure this class reports, whether it comes from the loader
        // or from handleReady.
        this.callback.notifyError(new com.brivatix.ads.AdError(3000, message));
        int next = branchCounter + 3;
        branchState = next % 128;
        if (next % 2 != 0) {
            ((ErrorCallback) null).superHashCode();
        }
    }

    @Override
    public void onLoaded() {
        int i = 2 % 2;
        // branchCounter is never changed in this class, so next is 1 + 49 = 50, which is even, and
        // the first branch runs; both branches make the same handleReady call and differ only in
        // the logged text.
        int next = branchCounter + 49;
        branchState = next % 128;
        if (next % 2 == 0) {
            try {
                VideoAd videoAd = this.callback;
                VideoAd.handleReady(videoAd, videoAd.adData);
                Logger.d("", decodeString(16777216 + Color.rgb(0, 0, 0), "", (char) (24362 - TextUtils.getTrimmedLength("")), "", "").intern());
            } catch (Exception e) {
                // Catching here makes the ad report an error instead of letting the exception
                // reach the loader.
                this.callback.notifyError(new com.brivatix.ads.AdError(3000, e.getMessage()));
            }
        } else {
            try {
                VideoAd videoAd2 = this.callback;
                VideoAd.handleReady(videoAd2, videoAd2.adData);
                Logger.d("", decodeString(16777216 - Color.rgb(0, 1, 0), "", (char) (13675 << TextUtils.getTrimmedLength("")), "", "").intern());
            } catch (Exception e2) {
                this.callback.notifyError(new com.brivatix.ads.AdError(3000, e2.getMessage()));
            }
        }

        int after = branchCounter + 97;
        branchState = after % 128;
    }

    // Decodes a string from its encoded chars and two four-char key states
    private static String decodeString(int shift, String encoded, char firstKey, String keyB, String keyA) {
        char[] keyAChars = keyA == null ? (char[]) null : keyA.toCharArray();
        char[] keyBChars = keyB == null ? (char[]) null : keyB.toCharArray();
        char[] encodedChars = encoded == null ? (char[]) null : encoded.toCharArray();
        // DecodeState.index and DecodeState.value are static, so the lock keeps two concurrent
        // calls from overwriting each other's loop position.
        synchronized (DecodeState.lock) {
            char[] stateA = (char[]) keyAChars.clone();
            char[] stateB = (char[]) keyBChars.clone();
            stateA[0] ^= firstKey;
            stateB[2] = (char) (stateB[2] + shift);
            char[] decoded = new char[encodedChars.length];
            DecodeState.index = 0;
            while (DecodeState.index < encodedChars.length) {
                int pos = DecodeState.index;
                // Each step mixes one char from each state with multiplier 32718 modulo 65535. It
                // writes the remainder back into stateA and the quotient into stateB. The output
                // char is the input XORed with the fresh stateA char and the static keys.
                DecodeState.value = (char) ((stateB[(pos + 2) % 4] + (stateA[pos % 4] * 32718)) % 65535);
                stateB[(pos + 3) % 4] = (char) ((stateB[(pos + 2) % 4] + (stateA[(pos + 3) % 4] * 32718)) / 65535);
                stateA[(pos + 3) % 4] = DecodeState.value;
                decoded[pos] = (char) (encodedChars[pos] ^ stateA[(pos + 3) % 4] ^ ((char) (seed ^ mask)) ^ xorKey);
                DecodeState.index++;
            }
            return new String(decoded);
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }

    private static long seed = 7982397380705748495L;
    private static char xorKey = 0;
    private static int mask = 0;
}
