package lib.themes.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * Stand-in for the App Theme Engine's config (not served under any name). One SharedPreferences
 * file per theme key holds that theme's colours and system-bar settings; the static getters read
 * them back, an instance edits and commits them, recording when.
 */
public class ThemeColors {
    private static final int DEFAULT_PRIMARY = Color.parseColor("#3949AB");

    private final SharedPreferences.Editor editor;

    ThemeColors(Context context, String key) {
        editor = prefs(context, key).edit();
    }

    static SharedPreferences prefs(Context context, String key) {
        return context.getSharedPreferences("theme_engine_" + key, Context.MODE_PRIVATE);
    }

    /** Primary (toolbar) colour. */
    public static int primaryColor(Context context, String key) {
        return prefs(context, key).getInt("primary_color", DEFAULT_PRIMARY);
    }

    /** Dark primary (status bar) colour: the primary colour darkened. */
    public static int primaryColorDark(Context context, String key) {
        float[] hsv = new float[3];
        Color.colorToHSV(primaryColor(context, key), hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(hsv);
    }

    /** Whether the status bar takes the theme colour. */
    public static boolean coloredStatusBar(Context context, String key) {
        return prefs(context, key).getBoolean("colored_status_bar", true);
    }

    /** Whether the navigation bar takes the theme colour. */
    public static boolean coloredNavigationBar(Context context, String key) {
        return prefs(context, key).getBoolean("colored_navigation_bar", false);
    }

    /** Light status bar mode: 0 off, 1 on, 2 from the colour. */
    public static int lightStatusBarMode(Context context, String key) {
        return prefs(context, key).getInt("light_status_bar_mode", 2);
    }

    /** Sets the primary colour. */
    public ThemeColors primaryColor(int color) {
        editor.putInt("primary_color", color);
        return this;
    }

    /** Sets the accent colour. */
    public ThemeColors accentColor(int color) {
        editor.putInt("accent_color", color);
        return this;
    }

    /** Commits the edits and when they were made: themed activities created before then recreate on resume. */
    public void commit() {
        editor.putLong("committed", System.currentTimeMillis()).commit();
    }

    static long committed(Context context, String key) {
        return prefs(context, key).getLong("committed", 0);
    }
}
