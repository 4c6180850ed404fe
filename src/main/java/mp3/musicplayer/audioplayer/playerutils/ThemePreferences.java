/*
 * Maps the boolean "dark_theme" default preference to a theme name: "dark_theme" when true,
 * otherwise "light_theme", including when it was never set.
 */
package mp3.musicplayer.audioplayer.playerutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ThemePreferences {
    public static String getThemeName(Context context) {
        String theme;
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        boolean darkTheme = defaultSharedPreferences.getBoolean("dark_theme", false);
        if (!darkTheme)
            theme = "light_theme";
        else
            theme = "dark_theme";

        return theme;
    }
}
