package sow.common;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the result of a runtime permission request to the callback that a page set on its host.
 */
public class PermissionHelper {
    public interface PermissionHost {
        void setPermissionCallback(PermissionCallback callback);
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied(String[] denied);
    }

    public static void onRequestPermissionsResult(String[] permissions, int[] grantResults, PermissionCallback callback) {
        if (callback == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted();
        } else {
            callback.onDenied(denied.toArray(new String[0]));
        }
    }
}
