/*
 * Checks ParamsHelper's default request parameters and its two ways of sending them. With no
 * sign_public_key in the cloud config, the body goes out as plain JSON carrying a sign field. With
 * a key, the whole signed JSON is RSA-encrypted into field s. expectedSign rebuilds the signature
 * independently, so the tests pin the exact recipe. setUp clears TestLocation so no test inherits
 * another's position.
 */
package sow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import sow.location.TestLocation;
import sow.manager.CloudConfig;
import sow.offerwall.AppContext;

@RunWith(RobolectricTestRunner.class)
public class ParamsHelperTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.set(app);
        TestLocation.testLocation = null;
    }

    /**
     * Appends the values of six fixed keys in this order, skipping any that are absent. It then
     * adds a slash, the path and the fixed salt string, and hashes the result with MD5. For
     * example, a JSON with only app_pkg "p" and ts 9 and the path api/v2/task hashes
     * "p9/api/v2/task" followed by the salt.
     */
    private static String expectedSign(JSONObject json, String path) throws Exception {
        StringBuilder src = new StringBuilder();
        for (String key : new String[]{"app_ver", "gaid", "beyla_id", "user_id", "app_pkg", "ts"}) {
            if (json.has(key)) src.append(json.get(key));
        }
        return Md5Util.md5(src + "/" + path + "SIGN_SALT_PLACEHOLDER");
    }

    @Test
    public void defaultParamsAreSignedInPlainWithoutAKey() throws Exception {
        // The fixed test location set here must come back as lat and lng in the default params.
        TestLocation.setTestLocation(31.25, 121.5);
        JSONObject params = ParamsHelper.getDefaultParams(new JSONObject().put("user_id", "u7"));
        assertEquals("android", params.getString("os_type"));
        assertEquals(app.getPackageName(), params.getString("app_pkg"));
        assertEquals("u7", params.getString("user_id"));
        assertEquals(31.25, params.getDouble("lat"), 0.001);
        assertTrue(params.has("screen_width") && params.has("cpu_abi") && params.has("net") && params.has("td_token"));

        JSONObject signed = new JSONObject(ParamsHelper.generateSignParam(params, "api/v2/task"));
        // generateSignParam adds puma itself. Only its 32-character length is checked, not its
        // content.
        assertEquals(32, signed.getString("puma").length());
        assertEquals(expectedSign(signed, "api/v2/task"), signed.getString("sign"));

        // Forced encryption with no key falls back to the plain body; the JSON form gives nothing.
        assertTrue(new JSONObject(ParamsHelper.generateSignParam(new JSONObject(), "api/v2/login", true)).has("sign"));
        // The JSON variant returns an empty object when it has no key to encrypt with.
        assertEquals(0, ParamsHelper.generateSignJson(new JSONObject(), "api/v2/login", new JSONObject()).length());
    }

    @Test
    public void withTheServerKeyTheBodyIsEncrypted() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key gives 128-byte cipher blocks, which the decrypt loop below depends on.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        CloudConfig.setConfig(app, "sign_public_key", Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP));

        JSONObject body = new JSONObject(ParamsHelper.generateSignParam(ParamsHelper.getDefaultParams(null), "api/v2/risk/check"));
        assertFalse(body.has("sign"));
        byte[] sealed = Base64.decode(body.getString("s"), Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        // The body is decrypted one 128-byte block at a time and the plain parts are joined. This
        // needs the decoded length to be a multiple of 128.
        for (int i = 0; i < sealed.length; i += 128) {
            plain.write(cipher.doFinal(sealed, i, 128));
        }
        JSONObject params = new JSONObject(plain.toString("UTF-8"));
        assertEquals(expectedSign(params, "api/v2/risk/check"), params.getString("sign"));

        // Once the key exists, the JSON variant also returns the encrypted form under s.
        assertTrue(ParamsHelper.generateSignJson(new JSONObject(), "api/v2/login", new JSONObject()).has("s"));
    }
}
