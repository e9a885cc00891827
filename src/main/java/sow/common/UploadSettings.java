package sow.common;

import sow.cl.SharedSettings;
import sow.offerwall.AppContext;

/**
 * Upload settings set by the host and by the control broadcast: the upload-protect switch and the
 * IP to report in place of the device's own.
 */
public class UploadSettings {
    public static void setUploadProtect(boolean isOpen) {
        settings().putBoolean("upload_protect", isOpen);
    }

    public static void setIpInfo(String ip) {
        settings().putString("ip_info", ip);
    }

    public static String getIpInfo() {
        return settings().getString("ip_info", "");
    }

    private static SharedSettings settings() {
        return new SharedSettings(AppContext.get(), "upload_settings");
    }
}
