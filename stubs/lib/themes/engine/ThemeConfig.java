package lib.themes.engine;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Stand-in for the theme engine's config (not served): the content insets a theme needs, which are
 * the system bar heights when the theme draws under translucent bars and 0 otherwise.
 */
public final class ThemeConfig {
    private ThemeConfig() {
    }

    public static int getTopInset(Context context, String theme) {
        return inset(context, android.R.attr.windowTranslucentStatus, "status_bar_height");
    }

    public static int getBottomInset(Context context, String theme) {
        return inset(context, android.R.attr.windowTranslucentNavigation, "navigation_bar_height");
    }

    private static int inset(Context context, int translucentAttr, String dimen) {
        TypedArray a = context.obtainStyledAttributes(new int[]{translucentAttr});
        boolean translucent = a.getBoolean(0, false);
        a.recycle();
        int id = context.getResources().getIdentifier(dimen, "dimen", "android");
        return translucent && id != 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
