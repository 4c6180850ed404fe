package d.a.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Menu;

/**
 * Stand-in for the App Theme Engine's entry point (not served under any name), kept under the name
 * the app's files use: menu tinting and the config editor.
 */
public final class a {
    private a() {
    }

    /** Tints the menu's icons to contrast with the theme's toolbar colour. */
    public static void h(Activity activity, String key, Menu menu) {
        int tint = d.a.a.q.c_2.d(f_2.y(activity, key)) ? Color.BLACK : Color.WHITE;
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                icon.mutate().setTint(tint);
            }
        }
    }

    /** Opens the theme's config for editing; commit with l(). */
    public static f_2 l(Context context, String key) {
        return new f_2(context, key);
    }
}
