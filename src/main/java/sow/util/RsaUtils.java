/*
 * Encrypts bytes with PKCS#1 v1.5 padding, using an RSA public key given as Base64 of an X.509
 * encoding. Any failure, a malformed key included, returns null instead of throwing.
 */
package sow.util;

import android.annotation.SuppressLint;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {
    @SuppressLint("TrulyRandom")
    public static byte[] encrypt(byte[] data, String publicKey) {
        if (data == null || publicKey == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKey(publicKey));
            // doFinal handles a single block: the data may be at most the key size in bytes minus
            // 11, e.g. 245 bytes for a 2048-bit key, or it throws and null is returned.
            return cipher.doFinal(data);
        } catch (Exception e) {
            sow.log.Logger.debug("RSA", "can not support RSAEncrypt!", e);
            return null;
        }
    }

    public static RSAPublicKey getPublicKey(String key) throws Exception {
        return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(android.util.Base64.decode(key, android.util.Base64.DEFAULT)));
    }
}
