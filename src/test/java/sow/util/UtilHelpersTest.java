/*
 * Checks small static helpers: hashing, Base64 and RSA, number, size and time formatting, day
 * boundaries in the default time zone, network type names, refresh throttling and stats reporting.
 * Tests that check stats install RecordingStats first and then await each event by name, because
 * reporting can finish on another thread. The time-zone test restores the JVM default in finally
 * so later tests in the same run are not shifted.
 */
package sow.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;

import sow.adstats.ToastRemindStats;
import sow.cl.TimeUtils;
import sow.offerwall.AppContext;
import sow.utils.FormatUtils;

@RunWith(RobolectricTestRunner.class)
public class UtilHelpersTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.set(app);
    }

    @Test
    public void hashesAndEncodings() throws Exception {
        // All three helpers must give the same lowercase hex digest for "abc". LambdaUtil joins
        // its two arguments before hashing.
        String md5 = "900150983cd24fb0d6963f7d28e17f72";
        assertEquals(md5, Md5Util.md5("abc"));
        assertEquals(md5, HashUtils.md5Hex("abc"));
        assertEquals(md5, LambdaUtil.md5Hex("ab", "c"));

        RecordingStats stats = RecordingStats.install();
        assertEquals("hello", Base64Helper.decodeBase64("aGVsbG8="));
        // An input with three padding characters still decodes to hello. It is also reported as a
        // decode_err event whose str argument is the input with all padding removed.
        assertEquals("hello", Base64Helper.decodeBase64("aGVsbG8==="));
        assertEquals("aGVsbG8", stats.await("decode_err").get("str"));

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        // encrypt takes the public key as Base64 of its encoded form, and the result must open
        // with a standard PKCS1 RSA decrypt.
        byte[] sealed = RsaUtils.encrypt("secret".getBytes(), publicKey);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertArrayEquals("secret".getBytes(), cipher.doFinal(sealed));
        // A key string that RsaUtils cannot use gives null rather than an exception.
        assertNull(RsaUtils.encrypt("secret".getBytes(), "bm90IGEga2V5"));
    }

    @Test
    public void formatting() {
        // 1234 gives two decimals (1.23K), while millions and billions show one decimal. A
        // negative count becomes Free instead of a number.
        assertEquals("1.23K", StringUtils.formatNumber("1234"));
        assertEquals("1.0M", StringUtils.formatNumber("1000000"));
        assertEquals("2.5B", StringUtils.formatNumber("2500000000"));
        assertEquals("Free", StringUtils.formatNumber("-3"));
        assertEquals("1.0M", StringUtils.formatNumberOneDecimal("1000000"));
        // Input that does not parse as a number gives an empty string.
        assertEquals("", StringUtils.formatNumberOneDecimal("12a"));
        // The input is 12 × 1024 × 1024 bytes, so sizes are scaled in steps of 1024.
        assertEquals("12MB", FormatUtils.formatSize(12L * 1024 * 1024));
        // 90 gives 1.5m, a value in minutes with one decimal.
        assertEquals("1.5m", TimeUtils.formatDuration(90));
        // 3 falls between the thresholds 2 and 5, so it gets the label for that range.
        assertEquals(">=2s, <5s", TimeUtils.describeBucket(3, new float[]{1, 2, 5}));
        // The result is a difference of day numbers, not elapsed time. 86400000 is in day 1 and
        // 86399999 in day 0, although the two are only 1 ms apart.
        assertEquals(1, TimeUtils.dayDiff(86400000L, 86399999L));
    }

    @Test
    public void dayBoundariesFollowSummerTime() throws Exception {
        TimeZone saved = TimeZone.getDefault();
        try {
            // New York is on summer time in July, so the day start must come out at local
            // midnight, not at an hour's offset.
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            long noon = format.parse("2024-07-10 12:30").getTime();
            assertEquals("2024-07-10 00:00", format.format(DayTimeUtils.getDayStart(noon)));
            // getNextDayTime gives the given hour, here 03:00, on the following day.
            assertEquals("2024-07-11 03:00", format.format(DayTimeUtils.getNextDayTime(noon, 3)));
            assertEquals("2024-07-10", DayTimeUtils.formatDate(noon));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void networkTypeAndRefreshTimes() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An LTE mobile connection must map to MOB_4G.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("MOB_4G", NetworkTypeResolver.getNetworkType(app));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("WIFI", NetworkTypeResolver.getNetworkType(app));
        // With no active network the resolver reports OFFLINE instead of failing.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("OFFLINE", NetworkTypeResolver.getNetworkType(app));
        // stripQuery drops the question mark and everything after it.
        assertEquals("https://a.example/p", NetworkTypeResolver.stripQuery("https://a.example/p?x=1"));

        // A key that was never marked is due. After markRefreshed it is not due with an interval
        // of 5, but an interval of 0 makes it due again at once.
        assertTrue(RefreshTimeHelper.shouldRefresh("cfg", 5));
        RefreshTimeHelper.markRefreshed("cfg");
        assertFalse(RefreshTimeHelper.shouldRefresh("cfg", 5));
        assertTrue(RefreshTimeHelper.shouldRefresh("cfg", 0));
    }

    @Test
    public void webViewAndToastStats() throws Exception {
        RecordingStats stats = RecordingStats.install();
        WebViewReporter.reportPageFinish("offerwall", "https://ow.example/", 120);
        // With an empty URL, the event carries only the portal argument, as the whole-map check
        // shows.
        WebViewReporter.reportActivityPageIn("offerwall", "");
        ToastRemindStats.onToastRemindClick("t1", "p1", "ad1", "c1", 2, 1);
        assertEquals("120", stats.await("WebView_Page_Finish").get("duration"));
        assertEquals("{portal=offerwall}", stats.await("WebView_Activity_Page_In").toString());
        assertEquals("2", stats.await("Mads_ToatRemindNetClick").get("act"));
    }
}
