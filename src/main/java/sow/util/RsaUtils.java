package sow.util;

import android.annotation.SuppressLint;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {
    @SuppressLint("TrulyRandom")
    public static byte[] encrypt(byte[] bArr, String str) {
        if (bArr == null || str == null) {
            return null;
        }
        try {
            Cipher instance = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            instance.init(1, getPublicKey(str));
            return instance.doFinal(bArr);
        } catch (Exception e) {
            sow.log.Logger.debug("RSA", "can not support RSAEncrypt!", e);
            return null;
        }
    }

    public static RSAPublicKey getPublicKey(String str) throws Exception {
        return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(android.util.Base64.decode(str, android.util.Base64.DEFAULT)));
    }
}
