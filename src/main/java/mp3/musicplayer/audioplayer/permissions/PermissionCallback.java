/*
 * Receives exactly one of the two calls for each request that PermissionHelper answers.
 */
package mp3.musicplayer.audioplayer.permissions;

/** The outcome of PermissionHelper.requestPermissions. */
public interface PermissionCallback {
    void permissionGranted();

    void permissionRefused();
}
