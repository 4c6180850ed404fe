package d.a.a;

import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import lib.themes.engine.customizers.ActivityThemeCustomizer;
import lib.themes.engine.customizers.StatusBarCustomizer;

/**
 * Stand-in for the App Theme Engine's themed base activity (not served under any name), kept under
 * the name the app's files use. During onCreate it applies the customizer's theme (a theme the
 * subclass set itself before super.onCreate wins over e_2.i()); after creation it colours the status
 * bar and action bar from the customizers or the theme key r(), and pads the content by the insets.
 * On resume it recreates itself when its theme config was committed after it was created.
 */
public abstract class b_2 extends AppCompatActivity {
    private int themeCalls;
    private long created;

    /** The theme key whose colours this activity uses. */
    public abstract String r();

    @Override
    public void setTheme(int resid) {
        super.setTheme(resid);
        themeCalls++;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (this instanceof ActivityThemeCustomizer) {
            setTheme(((ActivityThemeCustomizer) this).getThemeResId());
        } else if (this instanceof d.a.a.o.e_2 && themeCalls <= launchThemeCalls()) {
            setTheme(((d.a.a.o.e_2) this).i());
        }
        super.onCreate(savedInstanceState);
        created = System.currentTimeMillis();
    }

    /** A theme config committed after this activity was created recreates it, in the new colours. */
    @Override
    protected void onResume() {
        super.onResume();
        if (f_2.committed(this, r()) > created) {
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
        int statusColor = f_2.k(this, r()) ? f_2.A(this, r()) : 0;
        int toolbarColor = 0;
        if (this instanceof d.a.a.o.c_2) {
            statusColor = ((d.a.a.o.c_2) this).A();
            toolbarColor = ((d.a.a.o.c_2) this).l();
        }
        if (statusColor != 0) {
            getWindow().setStatusBarColor(statusColor);
        }
        if (toolbarColor != 0 && getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(toolbarColor));
        }
        int lightMode = this instanceof d.a.a.o.a ? ((d.a.a.o.a) this).a() : f_2.o(this, r());
        if (lightMode == 1 || (lightMode == 2 && statusColor != 0 && d.a.a.q.c_2.d(statusColor))) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (this instanceof d.a.a.o.a && ((d.a.a.o.a) this).c() != 0) {
            getWindow().setNavigationBarColor(((d.a.a.o.a) this).c());
        }
        if (this instanceof StatusBarCustomizer) {
            View content = findViewById(android.R.id.content);
            StatusBarCustomizer insets = (StatusBarCustomizer) this;
            content.setPadding(content.getPaddingLeft(), insets.getTopInset(), content.getPaddingRight(), insets.getBottomInset());
        }
    }
}
