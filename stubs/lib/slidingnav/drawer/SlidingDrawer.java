package lib.slidingnav.drawer;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the sliding navigation drawer library (not served): the menu lies behind the content,
 * and opening slides the content aside to show it.
 */
public class SlidingDrawer extends FrameLayout {
    static final String STATE_OPENED = "sliding_drawer_opened";
    private static final float MENU_WIDTH_DP = 260;

    private final View menu;
    private final View content;
    private final boolean contentClickable;
    private boolean opened;

    SlidingDrawer(Context context, View menu, View content, boolean contentClickable) {
        super(context);
        this.menu = menu;
        this.content = content;
        this.contentClickable = contentClickable;
        addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        menu.setVisibility(INVISIBLE);
    }

    public boolean isMenuOpened() {
        return opened;
    }

    public void openMenu(boolean animated) {
        opened = true;
        menu.setVisibility(VISIBLE);
        slide(MENU_WIDTH_DP * getResources().getDisplayMetrics().density, animated);
    }

    public void closeMenu(boolean animated) {
        opened = false;
        slide(0, animated);
        menu.setVisibility(INVISIBLE);
    }

    private void slide(float x, boolean animated) {
        if (animated) {
            content.animate().translationX(x).start();
        } else {
            content.setTranslationX(x);
        }
    }

    /** While the menu is open, a tap on the content closes it unless the content stays clickable. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (opened && event.getX() >= content.getTranslationX()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                closeMenu(true);
            }
            return !contentClickable;
        }
        return super.onInterceptTouchEvent(event);
    }
}
