/*
 * Moves the activity's first content view into a SlidingDrawer with the menu view behind it; the
 * toolbar's navigation button toggles the menu, and a saved open flag, else withMenuOpened, opens
 * it unanimated.
 */
package lib.slidingnav.drawer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

/**
 * Stand-in for the sliding navigation drawer library (not served): build() moves the activity's
 * content into a SlidingDrawer that holds the menu view behind it; the toolbar's navigation button
 * opens and closes the menu.
 */
public class SlidingDrawerBuilder {
    private final Activity activity;
    private Toolbar toolbar;
    private View menuView;
    private boolean menuOpened;
    private boolean contentClickable = true;
    private Bundle savedState;

    public SlidingDrawerBuilder(Activity activity) {
        this.activity = activity;
    }

    public SlidingDrawerBuilder withToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    public SlidingDrawerBuilder withMenuOpened(boolean opened) {
        this.menuOpened = opened;
        return this;
    }

    public SlidingDrawerBuilder withContentClickable(boolean clickable) {
        this.contentClickable = clickable;
        return this;
    }

    public SlidingDrawerBuilder withSavedState(Bundle state) {
        this.savedState = state;
        return this;
    }

    public SlidingDrawerBuilder withMenuView(View view) {
        this.menuView = view;
        return this;
    }

    public SlidingDrawer build() {
        ViewGroup decorContent = activity.findViewById(android.R.id.content);
        View content = decorContent.getChildAt(0);
        decorContent.removeView(content);
        SlidingDrawer drawer = new SlidingDrawer(activity, menuView, content, contentClickable);
        decorContent.addView(drawer);
        if (toolbar != null) {
            toolbar.setNavigationIcon(new androidx.appcompat.graphics.drawable.DrawerArrowDrawable(activity));
            toolbar.setNavigationOnClickListener(v -> {
                if (drawer.isMenuOpened()) {
                    drawer.closeMenu(true);
                } else {
                    drawer.openMenu(true);
                }
            });
        }
        boolean opened = savedState != null ? savedState.getBoolean(SlidingDrawer.STATE_OPENED, menuOpened) : menuOpened;
        if (opened) {
            drawer.openMenu(false);
        }
        return drawer;
    }
}
