package mp3.musicplayer.audioplayer.playerthemeColor;

import android.graphics.drawable.ColorDrawable;

/**
 * Each constructor sets only some fields. The rest stay null or 0; for example, style is 0 unless
 * the (kind, style, color) constructor is used.
 */
public class ThemeColorOption {
    public com.mikepenz.iconics.IconicsDrawable imageRequest;
    public int kind, color, style;
    public String name;
    public ColorDrawable drawable;

    public ThemeColorOption(ColorDrawable drawable, int kind, int color) {
        this.drawable = drawable;
        this.kind = kind;
        this.color = color;
    }

    public ColorDrawable getDrawable() {
        return drawable;
    }

    public int getColor() {
        return color;
    }

    public int getKind() {
        return kind;
    }

    public int getStyle() {
        return style;
    }

    /**
     * The second argument here is style. In the other constructors, kind comes first and color
     * comes last.
     */
    public ThemeColorOption(int kind, int style, int color) {
        this.kind = kind;
        this.color = color;
        this.style = style;
    }

    public ThemeColorOption(String name, int kind, int color) {
        this.name = name;
        this.color = color;
        this.kind = kind;
    }

    public ThemeColorOption(com.mikepenz.iconics.IconicsDrawable imageRequest, int kind, int color) {
        this.imageRequest = imageRequest;
        this.color = color;
        this.kind = kind;
    }
}
