/*
 * Requests Android runtime permissions and reports the outcome through a PermissionCallback.
 * requestPermissionsInternal asks only for permissions not yet held. An activity that implements
 * PermissionRationale may show a rationale, and one that implements PermissionHost keeps the
 * callback, before ActivityCompat.requestPermissions runs. The activity must later pass the result
 * and the kept callback to onRequestPermissionsResult, which chooses onGranted or onDenied.
 * Storage access uses the all-files access settings screen from Android R on, and a runtime
 * request of the permissions array before that.
 */
package sow.cl;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

import sow.log.Logger;

public class PermissionUtils {
    
    /**
     * An activity that takes the callback of a request it runs, and hands the result to
     * onRequestPermissionsResult with it.
     */
    public interface PermissionHost {

        /**
         * Called just before the system request starts, so the host can later hand this callback
         * to onRequestPermissionsResult.
         */
        void setPermissionCallback(PermissionCallback callback);
    }

    public interface PermissionRationale {
        
        /**
         * Called only when a permission is missing; the request goes ahead right after without
         * waiting for it.
         */
        void showRationale(final PermissionCallback callback);
    }
    
    public static abstract class PermissionCallback {
        
        @MainThread
        public abstract void onGranted();
        
        @MainThread
        public abstract void onDenied(@Nullable final String[] deniedPermissions);
    }
    
    /**
     * Uses the fixed request code 1 and wraps callback so both outcomes are logged and passed on;
     * callback may be null.
     */
    public static void requestPermissions(final Activity activity, final String[] permissionNeeded, final PermissionCallback callback) {
        
        requestPermissionsInternal(activity, permissionNeeded, new PermissionCallback() {
            @Override
            public void onGranted() {
                
                Logger.log("PermissionsUtils", "flash media onGranted");
                
                // forceAll is false, so requestStorageIfNeeded returns at once without requesting
                // or calling callback; the onGranted call below is what tells the caller.
                PermissionUtils.requestStorage(activity, true, false, callback);
                
                if (callback != null) {
                    
                    callback.onGranted();
                }
            }
            
            @Override
            public void onDenied(@Nullable String[] deniedPermissions) {
                
                Logger.log("PermissionsUtils", "flash media onDenied");
                
                if (callback != null) {
                    
                    callback.onDenied(deniedPermissions);
                }
            }
        }, 1);
    }
    
    public static void requestPermissionsInternal(
        @Nullable final Activity activity,
        @NonNull final String[] permissions,
        @Nullable final PermissionCallback callback,
        int requestCode
    ) {
        
        // Below Marshmallow the callback fires at once, even when activity is null.
        if (isBelowMarshmallow()) {
            
            if (callback != null) {
                
                callback.onGranted();
            }
            
            return;
        }
        
        // From Marshmallow on, a null activity ends the call with no request and no callback.
        if (activity == null) {
            return;
        }
        
        // Collect the permissions that are not granted yet.
        List<String> requestList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (!hasPermission(activity, permission)) requestList.add(permission);
        }
        
        // if any permission is missing then start requesting, otherwise call granted.
        if (requestList.size() > 0) {
            // Example: asking for {READ, CAMERA} with READ held sends only {CAMERA}; the
            // rationale, storing the callback and the request all happen in this call, in that
            // order.
            if (activity instanceof PermissionRationale) {
                ((PermissionRationale) activity).showRationale(callback);
            }
            
            String[] toSend = requestList.toArray(new String[requestList.size()]);
            // Without PermissionHost the callback is stored nowhere, so the result reaches it only
            // if the activity passes it itself.
            if (activity instanceof PermissionHost) {
                ((PermissionHost) activity).setPermissionCallback(callback);
            }
            
            try {
                ActivityCompat.requestPermissions(activity, toSend, requestCode);
            } catch (ActivityNotFoundException e) {
                // A failed launch is only logged and the callback is not called.
                Logger.error("PermissionsUtils", "request permissions", e);
            }
            
        } else if (callback != null) {
            
            callback.onGranted();
        }
        
    }
    
    public static void onRequestPermissionsResult(@NonNull String[] permissions, @NonNull int[] grantResults, @Nullable PermissionCallback callback) {
        // Empty result arrays or a null callback make this return without calling anything.
        if (callback == null || permissions.length == 0 || grantResults.length == 0) return;
        
        // Get the user denied permissions
        List<String> deniedList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // grantResults is read at each index of permissions, so both arrays must be the same
            // length; {A, B} with {GRANTED, DENIED} gives onDenied({B}).
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) deniedList.add(permissions[i]);
        }
        
        if (deniedList.size() > 0) {
            
            callback.onDenied(deniedList.toArray(new String[deniedList.size()]));
            
        } else {
            
            callback.onGranted();
        }
    }
    
    public static boolean hasPermission(@Nullable Context context, @NonNull String permission) {
        // True below Marshmallow whatever the context; otherwise a null context gives false.
        return isBelowMarshmallow() || (context != null && ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
    }
    
    /**
     * Check if there is storage permission available
     *
     * @param context the context we are checking with
     * @return true if we have
     */
    public static boolean hasStoragePermission(Context context) {
        
        // From R on only all-files access counts and context is not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 是否拥有所有文件的管理权限
            return Environment.isExternalStorageManager();
        } else {
            // Below API 19 the read permission is not checked, so only the write one counts there.
            boolean writePermission = hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean readPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            // Either permission is enough, so from KitKat on, holding read access alone returns
            // true.
            return writePermission || readPermission;
        }
        
    }
    
    public static boolean isBelowMarshmallow() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
    
    /**
     * Set once when the class loads: read only from KitKat on, write and read below it; the field
     * is public and can be reassigned.
     */
    public static String[] permissions;
    
    static {
        permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE} : new String[]{Manifest.permission
            .WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    }
    
    public static void requestStorageIfNeeded(Activity activity, Boolean inst, Boolean forceAll, final PermissionCallback callback) {
        
        // forceAll must not be null, because unboxing null throws. When it is false, or storage is
        // already granted, the callback is never called. From R on, all-files access is granted on
        // its settings screen, which reports to no callback.
        if (forceAll && !hasStoragePermission(activity)) {
            
            // With a null activity this branch is skipped and requestPermissions returns at its
            // null check, so nothing happens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && activity != null) {
                try {
                    activity.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    Logger.error("PermissionsUtils", "request all files access", e);
                }
                // Returning keeps the runtime request from also starting; whether access was given
                // shows only in a later hasStoragePermission check.
                return;
            }
            requestPermissions(activity, permissions, callback);
        }
    }
    
    /**
     * Passes every argument straight to requestStorageIfNeeded.
     */
    public static void requestStorage(Activity activity, Boolean inst, Boolean forceAll, final PermissionCallback callback) {
        
        requestStorageIfNeeded(activity, inst, forceAll, callback);
    }
}
