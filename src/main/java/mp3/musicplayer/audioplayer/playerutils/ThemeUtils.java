/*
 * Applies a theme colour to system UI: the status and navigation bar colours, the brightness of
 * the status bar icons and the task description shown in recents. It also has helpers to darken a
 * colour and to tint a floating action button. applySystemBars asks ThemeColors, for the given
 * theme, whether each bar is coloured and which icon mode to use, and guards each step by API
 * level.
 */
package mp3.musicplayer.audioplayer.playerutils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import lib.themes.engine.ThemeColors;
import lib.themes.engine.util.ColorUtil;

public class ThemeUtils {
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void applyTaskDescription(Activity activity, String theme, int newColor) {
        try {
            // Casts the title to String and the launcher icon to BitmapDrawable. An icon of
            // another drawable type throws ClassCastException, which is caught, so the task
            // description stays unchanged.
            ActivityManager.TaskDescription tDesc = new ActivityManager.TaskDescription((String) activity.getTitle(), ((BitmapDrawable) activity.getApplicationInfo().loadIcon(activity.getPackageManager())).getBitmap(), newColor);
            activity.setTaskDescription(tDesc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Keeps hue and saturation. For example, pure red (V = 1.0) becomes V = 0.9, a red channel
        // near 230. HSVToColor without an alpha argument returns a fully opaque colour, so any
        // input alpha is lost.
        hsv[2] *= 0.9f; // value component
        color = Color.HSVToColor(hsv);
        return color;
    }

    public static void tintFab(FloatingActionButton fab, int newColor) {
        // A single empty state set matches every state, so the FAB shows newColor whether pressed,
        // focused or disabled.
        fab.setBackgroundTintList(new ColorStateList(
                new int[][]{new int[]{}},
                new int[]{
                        newColor,
                }
        ));
    }

    public static void applySystemBars(Activity activity, String theme, int newColor) {
        try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();

            if (ThemeColors.coloredStatusBar(activity, theme)) {
                window.setStatusBarColor(darkenColor(newColor));
            } else {
                window.setStatusBarColor(Color.BLACK);
            }

            if (ThemeColors.coloredNavigationBar(activity, theme)) {
                window.setNavigationBarColor(newColor);
            } else {
                window.setNavigationBarColor(Color.BLACK);
            }

            applyTaskDescription(activity, theme, newColor);
        }

        // Update system bar icon color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View view = activity.getWindow().getDecorView();

            boolean lightStatusBar = false;

            // Mode 1 always sets the light-status-bar flag, which gives dark icons. Mode 2 sets it
            // only when newColor is light. Any other mode leaves it false, so the flag is cleared.
            switch (ThemeColors.lightStatusBarMode(activity, theme)) {
                case 1:
                    lightStatusBar = true;
                    break;
                case 2:
                    lightStatusBar = ColorUtil.isColorLight(newColor);
                    break;
            }

            // Only the light-status-bar bit changes; other visibility flags already on the decor
            // view are kept.
            int flags = view.getSystemUiVisibility();
            if (lightStatusBar) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            view.setSystemUiVisibility(flags);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Sets the darkened status bar colour again after the icon flags are updated, under
            // the same condition as the first block.
            if (ThemeColors.coloredStatusBar(activity, theme))
                window.setStatusBarColor(darkenColor(newColor));
        }
    }catch (Exception e){
    // Any exception in these steps is printed and the remaining steps are skipped, so the caller
    // never sees it.
    e.printStackTrace();
    }
}
}
