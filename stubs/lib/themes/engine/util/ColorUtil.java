package lib.themes.engine.util;

import android.graphics.Color;

/** Stand-in for the App Theme Engine's colour helper (not served). */
public final class ColorUtil {
    private ColorUtil() {
    }

    /** True when the colour is light, so dark icons and text read on it. */
    public static boolean isColorLight(int color) {
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness < 0.4;
    }
}
