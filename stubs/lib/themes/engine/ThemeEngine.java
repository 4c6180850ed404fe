package lib.themes.engine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Menu;

import lib.themes.engine.util.ColorUtil;

/**
 * Stand-in for the App Theme Engine's entry point (not served under any name): menu tinting and
 * the config editor.
 */
public final class ThemeEngine {
    private ThemeEngine() {
    }

    /** Tints the menu's icons to contrast with the theme's toolbar colour. */
    public static void tintMenu(Activity activity, String key, Menu menu) {
        int tint = ColorUtil.isColorLight(ThemeColors.primaryColor(activity, key)) ? Color.BLACK : Color.WHITE;
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                icon.mutate().setTint(tint);
            }
        }
    }

    /** Opens the theme's config for editing; commit with commit(). */
    public static ThemeColors editConfig(Context context, String key) {
        return new ThemeColors(context, key);
    }
}
