/*
 * Loads a VAST resource for the URL set with setUrl and reports the outcome to a VastLoadListener.
 * load first checks the listener, the context and the URL. On a cache hit it calls onSuccess at
 * once with the cache path; otherwise it hands a per-call CacheLoadCallback to CacheManager.load,
 * whose onComplete turns the result into onSuccess or onError and sends an event report. Static
 * counters in VastLoader and in the callback are rewritten on each call, and their parity picks
 * between branches. decode and decodeBytes rebuild log tags and one CacheManager argument from
 * packed number tables, each under its own shared lock.
 */
package sow.vast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import sow.cache.CacheLoadCallback;
import sow.cache.CacheManager;
import sow.cipher.BlockState;
import sow.cipher.CharStreamState;
import sow.log.Logger;
import sow.model.VastResult;
import sow.report.EventReporter;

public class VastLoader {
    /**
     * Application context taken in the constructor; load sends PARAMS_ERROR when this is null.
     */
    public Context context;
    /**
     * Set through setUrl and read again at several points rather than copied once. load checks and
     * snapshots it, while getUrl and the completion report re-read it later, so a setUrl call
     * during a load changes the reported URL but not the URL being loaded. A null or empty value
     * makes load fail with PARAMS_ERROR.
     */
    public String url;
    /**
     * Eighteen words consumed by decode: entries 0 to 15 feed the 16 rounds, and entries 16 and 17
     * are XORed into the halves at the end. decode works on a clone, so this static array itself
     * is never handed to BlockState.scramble.
     */
    private static int[] cipherKey = {810220163, 332955888, -204492454, -104302152, 1763525938, -120003192, 770863207,
            1995098501, -1950339666, -642580586, 816796181, 821816033, 1204698342, 656682308, -1428472347,
            1542101416, 1504560613, -947197201};
    /**
     * Shared by all instances and threads. urlOf, setUrl and load each set one counter to the
     * other plus a positive constant, mod 128. Because the counters start at 0 and 1, they stay
     * within 0..127. For example, flowState 1 in urlOf gives 1 + 107 = 108, so flowCounter becomes
     * 108.
     */
    private static int flowCounter = 0;
    private static int flowState = 1;

    /**
     * Keeps the application context rather than the one passed in, so a loader held beyond an
     * Activity's lifetime does not keep that Activity.
     */
    public VastLoader(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Static accessor for url, used by the callback in load through VastLoader.this. The if
     * statements around the read have empty bodies, so apart from the two counter writes it
     * returns loader.url unchanged.
     */
    public static String urlOf(VastLoader loader) {
        int i = 2 % 2;
        int i1 = flowState + 107;
        flowCounter = i1 % 128;
        if (i1 % 2 != 0) {
        }
        String str = loader.url;
        int i2 = flowCounter + 115;
        flowState = i2 % 128;
        if (i2 % 2 == 0) {
        }
        return str;
    }

    /**
     * Both arms of the first switch store str, so the field ends up as str whatever the counters'
     * parity. Nothing is validated here; load is where a null or empty URL is rejected.
     */
    public void setUrl(String str) {
        int i = 2 % 2;
        int i1 = flowCounter + 39;
        flowState = i1 % 128;
        switch (i1 % 2 == 0 ? 0 : 1) {
            case 0:
                this.url = str;
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                this.url = str;
                break;
        }
        int i2 = flowState + 69;
        flowCounter = i2 % 128;
        switch (i2 % 2 != 0 ? 15 : 58) {
            case 58:
                return;
            default:
                try {
                    int i3 = 73 / 0;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * A null listener returns silently with no callback. adId and placementId reach only
     * EventReporter.report, and detailId goes only to CacheManager.load.
     */
    public void load(VastLoadListener listener, String adId, String placementId, long detailId) {
        int i = 2 % 2;
        int i1 = flowState + 67;
        flowCounter = i1 % 128;
        switch (i1 % 2 != 0 ? 56 : 67) {
            case 56:
                try {
                    int i2 = 10 / 0;
                    if (listener == null) {
                        return;
                    }
                    break;
                } catch (Throwable e1) {
                    throw e1;
                }
            default:
                if (listener == null) {
                    return;
                }
                break;
        }
        // A null context or an empty URL (null or "") breaks out to the PARAMS_ERROR call at the
        // end. Only these two cases reach it, because the cache-hit and load paths both return.
        switch (this.context != null ? 8 : 31) {
            case 31:
                break;
            default:
                {
                    if (TextUtils.isEmpty(this.url)) {
                        break;
                    }
                    // On a cache hit the listener gets the cached file path with length 0 rather
                    // than a real size. No elapsed time is measured and no EventReporter event is
                    // sent, unlike the load path. onSuccess runs before the log call, so an
                    // exception from it skips the log.
                    if (CacheManager.hasCache(this.url)) {
                        String cachedUrl = this.url;
                        listener.onSuccess(cachedUrl, CacheManager.getCachePath(cachedUrl), 0L);
                        String message = "hasCache record url = " + this.url;
                        int[] tagData = {838959791, -1113292608, 1188162852, 1475212913, -1584865982, 2144752125,
                                1257705260, 916610405, -140410041, -1594724754};
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        Logger.log(decode(tagData,
                                20 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)).intern(), message);
                        int i2 = flowState + 93;
                        flowCounter = i2 % 128;
                        if (i2 % 2 != 0) {
                        }
                        return;
                    }
                    // Taken just before CacheManager.load, so the reported elapsed time covers the
                    // whole load up to onComplete. For example, a start at 1000 ms and a
                    // completion at 1450 ms reports 450.
                    final long startTime = System.currentTimeMillis();
                    // This snapshot is what CacheManager.load receives, while the callback's
                    // getUrl reads the field afresh.
                    String loadUrl = this.url;
                    // Callback for this one load. It captures listener and startTime, which must
                    // stay effectively final, plus load's adId and placementId for the report.
                    CacheLoadCallback callback = new CacheLoadCallback() {
                        // State for decodeBytes. dataOffset is added to each offset argument to
                        // index the table, lengthBias to each length, and charBias to the first
                        // char's base; wideData is read only when data is null.
                        private static int dataOffset;
                        private static int lengthBias;
                        private static int charBias;
                        private static byte[] data;
                        private static short[] wideData;
                        // Counters that work like flowCounter and flowState but belong to the
                        // callback class, so they are shared by every callback of every load. Each
                        // branch site rewrites them mod 128.
                        private static int callbackCounter = 0;
                        private static int callbackState = 1;

                        static {
                            lengthBias = 36;
                            charBias = 572653556;
                            dataOffset = -319868050;
                            data = new byte[]{0, -128, -18, 85, -121, -114, 54, 77, -113, -32, -35, -117, -112, 47,
                                    -107, 78, -41, -30, -120, -16, -113, -32, -113, -32, -117, -108, -39, -72, -59, 61,
                                    -33, -14, 126, -62, -122, -116, -17, -41, 6, -50, 1, -41, -32, -5, -47, 2, -47, 6,
                                    -3, -36, -71, 36, -45, -30, -39, 21, -62, 123, 21, -109, -20, 46, 51, -53, -20, 125,
                                    50, 44, 117, -60, -29, -62, 123, 21, -109, -20, 46, 51, -53, -12, 38, 117, -124, 50,
                                    37, -58, 44, -17, -62, 123, -25, 126, 119, 45, -123, 38, 117, 38, 117, 50, 41, -128,
                                    93, 92, -28, -128, 41, 118, -126, -123, 28, 49};
                        }

                        @Override
                        public String getUrl() {
                            int i3 = 2 % 2;
                            int i4 = callbackCounter + 15;
                            callbackState = i4 % 128;
                            if (i4 % 2 == 0) {
                            }
                            // Returns the loader's url at the moment CacheManager asks, so a
                            // setUrl made after load started is what this reports.
                            String str3 = VastLoader.urlOf(VastLoader.this);
                            int i5 = callbackCounter + 107;
                            callbackState = i5 % 128;
                            switch (i5 % 2 == 0 ? 1 : 0) {
                                case 1:
                                    try {
                                        int i6 = 75 / 0;
                                        return str3;
                                    } catch (Throwable e) {
                                        throw e;
                                    }
                                default:
                                    return str3;
                            }
                        }

                        @Override
                        public void onUpdate(VastResult result) {
                            int i = 2 % 2;
                            // Progress goes only to the log, and the listener hears nothing until
                            // onComplete. The message is a decoded prefix followed by
                            // result.getUrl(), so result must be non-null here.
                            String message = decodeBytes((byte) (-85 + (byte) KeyEvent.getModifierMetaStateMask()),
                                    319868050 + TextUtils.indexOf("", "", 0),
                                    (short) (-55 + (ViewConfiguration.getWindowTouchSlop() >> 8)),
                                    -572653446 - TextUtils.lastIndexOf("", '0', 0),
                                    -37 + (android.os.Process.myPid() >> 22)).intern() + result.getUrl();
                            byte b = (byte) (-25 + (ViewConfiguration.getWindowTouchSlop() >> 8));
                            float length = PointF.length(0.0F, 0.0F);
                            int i1 = 319868086 + (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
                            short s1 = (short) (19 + View.resolveSize(0, 0));
                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                            Logger.log(decodeBytes(b, i1, s1,
                                    -572653469 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                                    -37 + (ViewConfiguration.getKeyRepeatTimeout() >> 16)).intern(), message);
                            int i2 = callbackCounter + 31;
                            callbackState = i2 % 128;
                            if (i2 % 2 == 0) {
                            }
                        }

                        @Override
                        public void onComplete(boolean z, VastResult result, int i3, String s) {
                            int i4 = 2 % 2;
                            // success is true only when z is true and result is non-null. For
                            // example, z true with a null result, or z false with any result, both
                            // end as failure.
                            boolean success;
                            if (z) {
                                int i5 = callbackCounter + 87;
                                callbackState = i5 % 128;
                                if (i5 % 2 == 0) {
                                    try {
                                        int length = ((Object[]) null).length;
                                        if (result == null) {
                                            success = false;
                                        } else {
                                            success = true;
                                        }
                                    } catch (Throwable e) {
                                        throw e;
                                    }
                                } else {
                                    switch (result != null ? 19 : 36) {
                                        case 19:
                                            success = true;
                                            break;
                                        default:
                                            success = false;
                                            break;
                                    }
                                }
                            } else {
                                success = false;
                            }
                            // Builds the log tag and a format string from the byte table; the
                            // format is filled below with three arguments: success, the result URL
                            // and the result path.
                            byte b = (byte) (-25 + TextUtils.getOffsetAfter("", 0));
                            int i5 = 319868086 - TextUtils.indexOf("", "", 0);
                            long uptimeMillis = SystemClock.uptimeMillis();
                            String tag = decodeBytes(b, i5,
                                    (short) (20 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)),
                                    -589430686 - Color.rgb(0, 0, 0), -37 - View.resolveSize(0, 0)).intern();
                            byte b1 = (byte) (-92 + MotionEvent.axisFromString(""));
                            int i6 = 319868105 + TextUtils.getTrimmedLength("");
                            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                            String format = decodeBytes(b1, i6,
                                    (short) (44
                                    - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)),
                                    -572653445 - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                    -37 + TextUtils.getOffsetAfter("", 0)).intern();
                            Object[] args;
                            (args = new Object[3])[0] = success;
                            int i7 = 1;
                            String resultUrl;
                            // A null result is logged as the text "null" for both URL and path
                            // instead of being dereferenced.
                            switch (result == null ? 15 : 70) {
                                case 70:
                                    {
                                        resultUrl = result.getUrl();
                                        int i8 = 2 % 2;
                                        break;
                                    }
                                default:
                                    {
                                        int i8 = callbackState + 89;
                                        callbackCounter = i8 % 128;
                                        if (i8 % 2 != 0) {
                                        }
                                        resultUrl = "null";
                                        break;
                                    }
                            }
                            args[i7] = resultUrl;
                            int i8 = 2;
                            String resultPath;
                            if (result == null) {
                                resultPath = "null";
                                int i9 = callbackState + 71;
                                callbackCounter = i9 % 128;
                                if (i9 % 2 != 0) {
                                    int i10 = 5 << 3;
                                } else {
                                    int i10 = 2 % 2;
                                }
                            } else {
                                resultPath = result.getFilePath();
                            }
                            args[i8] = resultPath;
                            Logger.log(tag, String.format(format, args));
                            // Measured after the log call, so formatting time is part of the
                            // reported duration.
                            long elapsed = System.currentTimeMillis() - startTime;
                            switch (success ? 56 : 8) {
                                case 56:
                                    {
                                        // result is non-null in this arm, because success is only
                                        // set when result is non-null.
                                        listener.onSuccess(result.getUrl(), result.getFilePath(), result.getLength());
                                        int i9 = callbackState + 91;
                                        callbackCounter = i9 % 128;
                                        if (i9 % 2 != 0) {
                                        }
                                        int i10 = 2 % 2;
                                        break;
                                    }
                                default:
                                    // A failure passes an empty URL and code 6000 with
                                    // CacheManager's message s; 6000 is not among the codes built
                                    // in VastError's static block.
                                    listener.onError("", new VastError(6000, s));
                                    break;
                            }
                            // Runs on every completion. placementId goes before adId, the reverse of
                            // load's parameter order, and the URL is re-read from the field.
                            EventReporter.report(placementId, adId, VastLoader.urlOf(VastLoader.this), "startload", elapsed,
                                    String.valueOf(success), "vast");
                        }

                        // Decodes an obfuscated string from the byte table above.
                        private static String decodeBytes(byte key, int offset, short shift, int base, int length) {
                            String decoded;
                            // CharStreamState fields are static and shared, so the whole walk runs
                            // under its lock. Without it, two concurrent decodes would overwrite
                            // each other's index and previous char.
                            synchronized (CharStreamState.lock) {
                                StringBuilder builder = new StringBuilder();
                                int count;
                                int wrapped;
                                // count is length plus lengthBias. Only when that sum is exactly
                                // -1 is the real count read from the table entry at the offset,
                                // and wrapped then moves the start index up by one.
                                if ((wrapped = (count = length + lengthBias) == -1 ? 1 : 0) != 0) {
                                    if (data != null) {
                                        count = (byte) (data[offset + dataOffset] + lengthBias);
                                    } else {
                                        count = (short) (wideData[offset + dataOffset] + lengthBias);
                                    }
                                }
                                // A count of zero or less yields an empty string.
                                if (count > 0) {
                                    // The walk runs backwards from offset + count - 2 (+1 if
                                    // wrapped), using one table entry per char after the first.
                                    // For example, count 3 gives a first char of base + charBias,
                                    // then two chars, each the previous char plus (entry + shift)
                                    // XOR key.
                                    CharStreamState.index = offset + count - 2 + dataOffset + (wrapped != 0 ? 1 : 0);
                                    CharStreamState.key = key;
                                    CharStreamState.current = (char) (base + charBias);
                                    builder.append(CharStreamState.current);
                                    CharStreamState.previous = CharStreamState.current;
                                    CharStreamState.count = 1;
                                    while (CharStreamState.count < count) {
                                        if (data != null) {
                                            byte value = data[CharStreamState.index--];
                                            CharStreamState.current = (char) (CharStreamState.previous
                                                    + ((byte) (value + shift) ^ CharStreamState.key));
                                        } else {
                                            short value = wideData[CharStreamState.index--];
                                            CharStreamState.current = (char) (CharStreamState.previous
                                                    + ((short) (value + shift) ^ CharStreamState.key));
                                        }
                                        builder.append(CharStreamState.current);
                                        CharStreamState.previous = CharStreamState.current;
                                        CharStreamState.count++;
                                    }
                                }
                                decoded = builder.toString();
                            }
                            return decoded;
                        }
                    };
                    // Hands loadUrl, detailId, 0, a decoded string and the callback to
                    // CacheManager. The return that follows keeps PARAMS_ERROR from being sent
                    // after a load has started.
                    CacheManager.load(loadUrl, detailId, 0,
                            decode(new int[]{403952471, 1634411897, 1086466407, 1904235948, -38485760,
                            244708733, 1794022957, -63695629}, 13 + TextUtils.getOffsetBefore("", 0)).intern(), callback);
                    return;
                }
        }
        listener.onError("", VastError.PARAMS_ERROR);
    }

    // Decodes an obfuscated string packed as pairs of ints, using a 16-round block cipher.
    private static String decode(int[] data, int length) {
        String result;
        // BlockState fields are static, so this lock keeps concurrent decodes from sharing index,
        // left and right.
        synchronized (BlockState.lock) {
            char[] chars = new char[4];
            // Holds two chars per input int, and length then keeps only a prefix: for example, 8
            // ints give 16 chars, of which the first length are returned. data.length must be
            // even, since each block reads index and index + 1.
            char[] out = new char[data.length << 1];
            int[] key = (int[]) cipherKey.clone();
            BlockState.index = 0;
            // Each pass treats data[index] and data[index + 1] as the left and right 32-bit halves
            // of one block. Splitting them into chars and shifting back rebuilds the same two
            // values.
            while (BlockState.index < data.length) {
                chars[0] = (char) (data[BlockState.index] >> 16);
                chars[1] = (char) data[BlockState.index];
                chars[2] = (char) (data[BlockState.index + 1] >> 16);
                chars[3] = (char) data[BlockState.index + 1];
                BlockState.left = (chars[0] << 16) + chars[1];
                BlockState.right = (chars[2] << 16) + chars[3];
                // scramble is applied to the key copy before and after every block, so later
                // blocks see a key changed by earlier ones.
                BlockState.scramble(key);
                // In each of the sixteen rounds, left is XORed with key[i2], passed through
                // BlockState.round and mixed into right, and then the halves swap.
                for (int i2 = 0; i2 < 16; i2++) {
                    BlockState.right = BlockState.round(BlockState.left ^= key[i2]) ^ BlockState.right;
                    int i3 = BlockState.left;
                    BlockState.left = BlockState.right;
                    BlockState.right = i3;
                }
                // Undoes the last round's swap, then XORs right with key[16] and left with key[17]
                // before the block is split into four output chars.
                int i3 = BlockState.left;
                BlockState.left = BlockState.right;
                BlockState.right = i3;
                BlockState.right = i3 ^ key[16];
                BlockState.left ^= key[17];
                int[] block = {BlockState.left, BlockState.right};
                chars[0] = (char) (BlockState.left >>> 16);
                chars[1] = (char) BlockState.left;
                chars[2] = (char) (BlockState.right >>> 16);
                chars[3] = (char) BlockState.right;
                BlockState.scramble(key);
                out[BlockState.index << 1] = chars[0];
                out[(BlockState.index << 1) + 1] = chars[1];
                out[(BlockState.index << 1) + 2] = chars[2];
                out[(BlockState.index << 1) + 3] = chars[3];
                BlockState.index += 2;
            }
            // A length greater than out.length makes the String constructor throw
            // StringIndexOutOfBoundsException.
            result = new String(out, 0, length);
        }
        return result;
    }
}
