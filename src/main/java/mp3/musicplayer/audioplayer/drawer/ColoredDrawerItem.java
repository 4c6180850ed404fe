/*
 * Draws a drawer entry into a TextView, tinting its icon and colouring its title with one of two
 * colour pairs chosen by the selected flag.
 */
package mp3.musicplayer.audioplayer.drawer;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

/** A drawer entry with an icon and a title, each coloured one way normally and another when selected. */
public class ColoredDrawerItem extends DrawerItem {
    private final Drawable icon;
    private final String title;
    /**
     * All four colours stay 0 until their setters are called, and 0 as an ARGB colour is fully
     * transparent.
     */
    private int iconColor;
    private int textColor;
    private int selectedIconColor;
    private int selectedTextColor;

    public ColoredDrawerItem(Drawable icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public void setIconColor(int color) {
        iconColor = color;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setSelectedIconColor(int color) {
        selectedIconColor = color;
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
    }

    @Override
    public void bind(TextView view, boolean selected) {
        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // from the same source. The same mutated drawable is tinted again on each bind.
        Drawable tinted = icon.mutate();
        tinted.setTint(selected ? selectedIconColor : iconColor);
        view.setCompoundDrawablesWithIntrinsicBounds(tinted, null, null, null);
        view.setText(title);
        view.setTextColor(selected ? selectedTextColor : textColor);
    }
}
