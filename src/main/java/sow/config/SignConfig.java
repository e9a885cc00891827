package sow.config;

import android.text.TextUtils;

import sow.manager.CloudConfig;
import sow.offerwall.AppContext;

/**
 * The signed request's encryption: the server's RSA public key (X.509, Base64) comes with the
 * cloud config as "sign_public_key"; without one the params go unencrypted.
 */
public class SignConfig {
    public static String getPublicKey() {
        return CloudConfig.getString(AppContext.get(), "sign_public_key", "");
    }

    public static boolean skipEncryption() {
        return TextUtils.isEmpty(getPublicKey());
    }
}
