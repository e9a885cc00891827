/*
 * Decodes Base64 text into a string using the platform default charset. If decoding fails, it
 * strips every '=' character, reports the stripped input as a "decode_err" stats event through the
 * task helper, and tries again.
 */
package sow.util;

import android.util.Base64;

import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import sow.stats.Stats;
import sow.offerwall.AppContext;

public class Base64Helper {
    public static String decodeBase64(String str) {
        try {
            return new String(Base64.decode(str, Base64.DEFAULT));
        } catch (Throwable e) {
            // retry without padding, reporting the failed input
            try {
                str = str.replaceAll("=", "");
                // The report is queued before the retry, so it is sent even when the retry
                // succeeds.
                reportDecodeError(str);
                return new String(Base64.decode(str, Base64.DEFAULT));
            } catch (Throwable e2) {
                // If the second attempt also fails, the padding-stripped input is returned instead
                // of null.
                return str;
            }
        }
    }

    public static void reportDecodeError(final String str) {
        TaskHelper.getInstance().run(new Task() {
            @Override
            public void execute() throws Exception {
                Map<String, String> map = new LinkedHashMap<String, String>();
                map.put("str", str);
                Stats.onEvent(AppContext.get(), "decode_err", map);
            }
        });
    }
}
