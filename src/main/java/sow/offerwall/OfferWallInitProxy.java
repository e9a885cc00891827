/*
 * Handles the SDK init callbacks and persists the offer wall setting that a successful init
 * returns. onInitResult parses the action data into an OfferWallSetting and drops it if it is not
 * valid. A valid setting is saved through OfferWallManager, and the JSON from getSettingValue is
 * then copied into the "ow_setting" store. Log texts and that store key come from decode, which
 * shares static table state with nothing else in this class.
 */
package sow.offerwall;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;

import sow.action.IAction;
import sow.init.IInitCallback;
import sow.log.Logger;
import sow.model.OfferWallSetting;
import sow.cl.SharedSettings;
import sow.strings.DecodeState;

public class OfferWallInitProxy implements IInitCallback {

    @Override
    public String getSettingValue() {
        return OfferWallManager.getSettingJson();
    }

    @Override
    public void onInitStart(IAction iAction) {
        // Like every decode call in this class, this passes an empty encodedBytes, null for the
        // other inputs, and an offset built from a constant plus a platform call.
        Logger.log(TAG, decode(null, 127 + TextUtils.indexOf("", "", 0), null, "").intern());
    }

    @Override
    public void onInitResult(boolean success, @Nullable IAction iAction, int errorType, String message) {
        Logger.logFormat(TAG, decode(null, 126 + (ViewConfiguration.getGlobalActionKeyTimeout() > 0L ? 1 : (ViewConfiguration.getGlobalActionKeyTimeout() == 0L ? 0 : -1)), null, "").intern(), new Object[]{success, message});
        // On failure nothing is parsed or saved, and only the result is logged.
        if (!success) {
            return;
        }
        // A successful init without an action saves nothing.
        if (iAction != null) {
            OfferWallSetting action = OfferWallSetting.parse(iAction.getData());
            Logger.logFormat(TAG, decode(null, 126 - TextUtils.lastIndexOf("", '0', 0), null, "").intern(), new Object[]{action.getName()});

            if (!action.isValid()) {
                return;
            }
            Logger.log(TAG, decode(null, 126 - android.os.Process.getGidForName(""), null, "").intern());
            // The setting is saved first, then getSettingValue is read, so the JSON copied below
            // is read after saveSetting has run.
            OfferWallManager.saveSetting(AppContext.get(), action);
            SharedSettings offerWallSettings = new SharedSettings(AppContext.get(), PREFERENCE_SETTING);
            offerWallSettings.putString(decode(null, 127 - Color.alpha(0), null, "").intern(), getSettingValue());
        }
    }

    private static final String TAG = "OfferWallInitProxy";

    private static final String PREFERENCE_SETTING = "ow_setting";

    /**
     * This lookup table is indexed by each input value after the offset is applied.
     */
    private static char[] sTable = new char[]{};
    /**
     * Because this flag is true, decode takes the byte branch and never reads encodedChars or
     * encodedInts.
     */
    private static boolean sUseBytes = true;
    private static boolean sUseChars = true;
    /**
     * Subtracted from every table entry to produce each output character.
     */
    private static int sDelta = 137;

    // Decodes an encoded string through the lookup table, reading the input from the last element back
    private static String decode(String encodedChars, int offset, int[] encodedInts, String encodedBytes) {
        byte[] bytes;
        char[] chars;
        if (encodedBytes != null) {
            bytes = encodedBytes.getBytes(StandardCharsets.ISO_8859_1);
        } else {
            bytes = null;
        }
        if (encodedChars != null) {
            chars = encodedChars.toCharArray();
        } else {
            chars = null;
        }
        // DecodeState.index and length are static loop counters shared by every decode call, so
        // the whole loop runs under DecodeState.LOCK to stop concurrent calls from corrupting
        // them.
        synchronized (DecodeState.LOCK) {
            char[] table = sTable;
            int delta = sDelta;
            if (sUseBytes) {
                char[] result = new char[DecodeState.length = bytes.length];
                DecodeState.index = 0;
                while (DecodeState.index < DecodeState.length) {
                    // Input is read from the end, so for three input bytes result[0] uses bytes[2]
                    // and result[2] uses bytes[0]. Java bytes are signed, so an ISO-8859-1
                    // character above 127 becomes negative before the offset is added.
                    result[DecodeState.index] = (char) (table[bytes[DecodeState.length - 1 - DecodeState.index] + offset] - delta);
                    DecodeState.index++;
                }
                return new String(result);
            } else if (sUseChars) {
                char[] result = new char[DecodeState.length = chars.length];
                DecodeState.index = 0;
                while (DecodeState.index < DecodeState.length) {
                    result[DecodeState.index] = (char) (table[chars[DecodeState.length - 1 - DecodeState.index] - offset] - delta);
                    DecodeState.index++;
                }
                return new String(result);
            } else {
                char[] result = new char[DecodeState.length = encodedInts.length];
                DecodeState.index = 0;
                while (DecodeState.index < DecodeState.length) {
                    result[DecodeState.index] = (char) (table[encodedInts[DecodeState.length - 1 - DecodeState.index] - offset] - delta);
                    DecodeState.index++;
                }
                return new String(result);
            }
        }
    }

}
