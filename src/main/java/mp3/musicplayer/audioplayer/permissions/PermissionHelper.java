/*
 * Wraps ActivityCompat's permission request and keeps one static pending callback, which
 * requestPermissions sets and onRequestPermissionsResult consumes. The activity must forward its
 * result to the latter for the callback to run.
 */
package mp3.musicplayer.audioplayer.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import mp3.musicplayer.audioplayer.AppConfig;

/**
 * Runtime permission requests. The callback of the last request hears its result, which counts as
 * granted only when every permission asked for was granted.
 */
public class PermissionHelper {
    private static final int REQUEST_CODE = 4242;
    private static PermissionCallback pendingCallback;

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(AppConfig.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        pendingCallback = callback;
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingCallback == null) {
            return;
        }
        PermissionCallback callback = pendingCallback;
        // Cleared before calling out, so a duplicate result returns early and the callback can
        // start a new request without having it wiped.
        pendingCallback = null;
        // An empty result array, which Android gives when the request is interrupted, counts as
        // refused; otherwise a single denial among several makes granted false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.permissionGranted();
        } else {
            callback.permissionRefused();
        }
    }
}
