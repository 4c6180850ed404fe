/*
 * Gives activities a themed base whose theme key comes from the saved theme name, and makes the
 * hardware volume keys adjust the music stream instead of the ringer.
 */
package mp3.musicplayer.audioplayer.playeractivities;

import android.media.AudioManager;
import android.os.Bundle;

import lib.themes.engine.ThemedActivity;
import mp3.musicplayer.audioplayer.playerutils.ThemePreferences;

public class BaseActivity extends ThemedActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public String getThemeKey() {
        return ThemePreferences.getThemeName(this);
    }
}
