package lib.themes.engine;

import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import lib.themes.engine.customizers.ActivityThemeCustomizer;
import lib.themes.engine.customizers.BarColorCustomizer;
import lib.themes.engine.customizers.DefaultThemeCustomizer;
import lib.themes.engine.customizers.StatusBarCustomizer;
import lib.themes.engine.customizers.SystemBarCustomizer;
import lib.themes.engine.util.ColorUtil;

/**
 * Stand-in for the App Theme Engine's themed base activity (not served under any name). During
 * onCreate it applies the customizer's theme (a theme the subclass set itself before super.onCreate
 * wins over getDefaultThemeResId()); after creation it colours the status bar and action bar from the
 * customizers or the theme key getThemeKey(), and pads the content by the insets.
 * On resume it recreates itself when its theme config was committed after it was created.
 */
public abstract class ThemedActivity extends AppCompatActivity {
    private int themeCalls;
    private long created;

    /** The theme key whose colours this activity uses. */
    public abstract String getThemeKey();

    @Override
    public void setTheme(int resid) {
        super.setTheme(resid);
        themeCalls++;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (this instanceof ActivityThemeCustomizer) {
            setTheme(((ActivityThemeCustomizer) this).getThemeResId());
        } else if (this instanceof DefaultThemeCustomizer && themeCalls <= launchThemeCalls()) {
            setTheme(((DefaultThemeCustomizer) this).getDefaultThemeResId());
        }
        super.onCreate(savedInstanceState);
        created = System.currentTimeMillis();
    }

    /** A theme config committed after this activity was created recreates it, in the new colours. */
    @Override
    protected void onResume() {
        super.onResume();
        if (ThemeColors.committed(this, getThemeKey()) > created) {
            recreate();
        }
    }

    /** The framework sets the manifest theme once before onCreate when there is one. */
    private int launchThemeCalls() {
        try {
            return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource() != 0 ? 1 : 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        int statusColor = ThemeColors.coloredStatusBar(this, getThemeKey()) ? ThemeColors.primaryColorDark(this, getThemeKey()) : 0;
        int toolbarColor = 0;
        if (this instanceof BarColorCustomizer) {
            statusColor = ((BarColorCustomizer) this).getStatusBarColor();
            toolbarColor = ((BarColorCustomizer) this).getToolbarColor();
        }
        if (statusColor != 0) {
            getWindow().setStatusBarColor(statusColor);
        }
        if (toolbarColor != 0 && getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(toolbarColor));
        }
        int lightMode = this instanceof SystemBarCustomizer ? ((SystemBarCustomizer) this).getLightStatusBarMode() : ThemeColors.lightStatusBarMode(this, getThemeKey());
        if (lightMode == 1 || (lightMode == 2 && statusColor != 0 && ColorUtil.isColorLight(statusColor))) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (this instanceof SystemBarCustomizer && ((SystemBarCustomizer) this).getNavigationBarColor() != 0) {
            getWindow().setNavigationBarColor(((SystemBarCustomizer) this).getNavigationBarColor());
        }
        if (this instanceof StatusBarCustomizer) {
            View content = findViewById(android.R.id.content);
            StatusBarCustomizer insets = (StatusBarCustomizer) this;
            content.setPadding(content.getPaddingLeft(), insets.getTopInset(), content.getPaddingRight(), insets.getBottomInset());
        }
    }
}
