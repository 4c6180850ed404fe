/*
 * Wraps the default SharedPreferences in a lazily created static instance. Getters return fixed
 * defaults for keys never written, and the last update time is the only value written here.
 */
package mp3.musicplayer.audioplayer.playerutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

/** The player's settings, read from the default preferences the settings screen writes. */
public class PlayerSettings {
    public static final String THEME_MODE = "theme_mode";
    public static final String PREFER_LOCAL_ARTWORK = "prefer_local_artwork";
    public static final String FOLDER_PATH = "folder_path";
    public static final String LAST_UPDATE_TIME = "last_update_time";

    private static PlayerSettings instance;
    private final SharedPreferences preferences;

    private PlayerSettings(Context context) {
        // The application context keeps the static instance from holding an activity.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /** Called at app start: reads the settings of this app instance. */
    public static void init(Context context) {
        // Each call replaces the instance; getInstance creates one only when none exists.
        instance = new PlayerSettings(context);
    }

    public static PlayerSettings getInstance(Context context) {
        if (instance == null) {
            init(context);
        }
        return instance;
    }

    /** "light", "dark" or "black". */
    public String getThemeMode() {
        return preferences.getString(THEME_MODE, "light");
    }

    public boolean preferLocalArtwork() {
        return preferences.getBoolean(PREFER_LOCAL_ARTWORK, true);
    }

    public String getFolderPath() {
        // Defaults to the external storage root when no folder was chosen.
        return preferences.getString(FOLDER_PATH, Environment.getExternalStorageDirectory().getPath());
    }

    public void setLastUpdateTime(long time) {
        // apply writes to disk asynchronously; the in-memory value is visible at once.
        preferences.edit().putLong(LAST_UPDATE_TIME, time).apply();
    }
}
