/*
 * Runs PermissionUtils against a BaseHybridActivity that is built but not started, recording each
 * callback outcome as a string in results. The first test follows a request to the activity's
 * onRequestPermissionsResult, which must pass the result back to the callback given to
 * requestPermissions; it then checks that permissions already granted are reported at once and
 * that an empty result, a null activity and a storage request add no outcome. The second test
 * grants read storage but leaves all-files access errored, and expects the all-files settings
 * screen to open with no callback.
 */
package sow.cl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.brivatix.hybrid.ui.BaseHybridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {
    /**
     * Outcomes are appended in order, so a test checks each by its index.
     */
    private final List<String> results = new ArrayList<>();
    private final PermissionUtils.PermissionCallback callback = new PermissionUtils.PermissionCallback() {
        public void onGranted() { results.add("granted"); }
        public void onDenied(String[] denied) { results.add("denied " + String.join(",", denied)); }
    };

    @Test
    public void theHostActivityForwardsTheResultToTheRequestCallback() {
        BaseHybridActivity activity = Robolectric.buildActivity(BaseHybridActivity.class).get();
        String[] wanted = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        PermissionUtils.requestPermissions(activity, wanted, callback);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(wanted, request.requestedPermissions);
        // Request code 1 is what PermissionUtils uses; the empty result later reuses it.
        assertEquals(1, request.requestCode);
        // Nothing is reported until the activity receives the result.
        assertEquals(0, results.size());

        // One permission granted and one denied: onDenied gets only the denied one, RECORD_AUDIO.
        activity.onRequestPermissionsResult(request.requestCode, wanted,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("denied " + Manifest.permission.RECORD_AUDIO, results.get(0));

        shadowOf(activity.getApplication()).grantPermissions(wanted);
        // With both already granted, onGranted is reported at once without waiting for a result.
        PermissionUtils.requestPermissions(activity, wanted, callback);
        assertEquals("granted", results.get(1));

        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        PermissionUtils.requestPermissions(null, wanted, callback);
        PermissionUtils.requestStorageIfNeeded(activity, true, false, callback);
        // None of the three calls above adds an outcome, so results still holds just the two.
        assertEquals(2, results.size());
    }

    @Test
    public void allFilesStorageIsAskedOnItsSettingsScreen() {
        BaseHybridActivity activity = Robolectric.buildActivity(BaseHybridActivity.class).get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir("sdcard");
        // MODE_ERRORED for this app's uid and package means all-files access is not granted, even
        // though read storage is.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                activity.getApplicationInfo().uid, activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        PermissionUtils.requestStorageIfNeeded(activity, true, true, callback);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Comparing null when nothing started turns a missing start into an assertion failure
        // rather than a NullPointerException.
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, started == null ? null : started.getAction());
        assertEquals("no grant is reported while all-files access is missing", 0, results.size());
    }
}
