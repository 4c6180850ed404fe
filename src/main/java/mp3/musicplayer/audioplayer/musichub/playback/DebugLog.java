/*
 * Logging for the whole app, written to the Android log under one shared tag. A single static
 * switch turns all output on or off for every caller at once.
 */
package mp3.musicplayer.audioplayer.musichub.playback;

import android.util.Log;

public class DebugLog {

    public static String tag = "MUSIC_PLAYER_DEBUG";
    private static boolean enabled = true;

    /**
     * Logs the exception's text first, then one error line per stack frame.
     */
    public static void logException(Exception ex) {
        if (enabled) {
            Log.e(tag, ex.toString());
            for (StackTraceElement ste : ex.getStackTrace()) {
                Log.e(tag, ste.toString());
            }
        }
    }

    public static void logDebug(Object o) {
        if (enabled)
            Log.d(tag, o.toString());
    }

    public static void setEnabled(boolean checked) {
        enabled = checked;
    }

}
