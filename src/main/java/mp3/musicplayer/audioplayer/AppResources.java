/*
 * Holds no state, and the private constructor prevents instances.
 */
package mp3.musicplayer.audioplayer;

/** Marks the package whose resources android.resource URIs name (MusicUtils.getResourceUri). */
public final class AppResources {
    private AppResources() {
    }
}
