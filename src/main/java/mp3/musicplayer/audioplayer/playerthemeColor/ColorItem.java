/*
 * Holds one colour choice for ColorAdapter: kind 3 makes the adapter draw the drawable, other
 * kinds draw color, and color is also compared against the theme's primary colour.
 */
package mp3.musicplayer.audioplayer.playerthemeColor;

import android.graphics.drawable.ColorDrawable;

public class ColorItem {
    public int kind, color;
    public ColorDrawable drawable;

    /**
     * The argument order is (drawable, color, kind), as in ThemeColorOption.
     */
    public ColorItem(ColorDrawable drawable, int color, int kind) {
        this.drawable = drawable;
        this.color = color;
        this.kind = kind;
    }

    public ColorDrawable getDrawable() {
        return drawable;
    }

    public int getKind() {
        return kind;
    }

    public int getColor() {
        return color;
    }
}
