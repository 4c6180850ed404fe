package d.a.a.q;

import android.graphics.Color;

/** Stand-in for the App Theme Engine's colour helper (not served), under the name the app uses. */
public final class c_2 {
    private c_2() {
    }

    /** True when the colour is light, so dark icons and text read on it. */
    public static boolean d(int color) {
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness < 0.4;
    }
}
