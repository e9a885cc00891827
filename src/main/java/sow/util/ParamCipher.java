/*
 * Encrypts with RSA in ECB mode. The UTF-8 text is split into chunks small enough for PKCS#1 v1.5,
 * and the ciphertexts are joined before Base64. It fails when SignConfig holds no key.
 */
package sow.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import javax.crypto.Cipher;

import sow.config.SignConfig;

/**
 * Encrypts the request params with the server's RSA public key, block by block (PKCS#1 padding
 * leaves 11 bytes of each block to the padding), and gives the blocks Base64-encoded.
 */
public class ParamCipher {
    public static String encrypt(String text) throws Exception {
        String key = SignConfig.getPublicKey();
        if (TextUtils.isEmpty(key)) {
            throw new GeneralSecurityException("no sign_public_key");
        }
        RSAPublicKey publicKey = RsaUtils.getPublicKey(key);
        // For a 2048-bit key, 256 bytes minus 11 leaves 245 plaintext bytes per block, and each
        // block encrypts to 256 bytes.
        int block = publicKey.getModulus().bitLength() / 8 - 11;
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // For 500 bytes the chunks are 245, 245 and 10, giving 768 output bytes. Chunks are cut on
        // bytes, so a multi-byte character can straddle two blocks. Empty text runs no iteration.
        for (int i = 0; i < data.length; i += block) {
            out.write(cipher.doFinal(Arrays.copyOfRange(data, i, Math.min(data.length, i + block))));
        }
        // NO_WRAP keeps the whole output on one line, with no newlines.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
