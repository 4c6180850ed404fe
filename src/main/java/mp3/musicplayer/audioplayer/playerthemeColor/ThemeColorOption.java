package mp3.musicplayer.audioplayer.playerthemeColor;

import android.graphics.drawable.ColorDrawable;

import com.mikepenz.iconics.IconicsDrawable;

/**
 * Each constructor sets only some fields. The rest stay null or 0; for example, style is 0 unless
 * the (color, style, kind) constructor is used.
 */
public class ThemeColorOption {
    public IconicsDrawable imageRequest;
    public int color, kind, style;
    public String name;
    public ColorDrawable drawable;

    public ThemeColorOption(ColorDrawable drawable, int color, int kind) {
        this.drawable = drawable;
        this.color = color;
        this.kind = kind;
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
     * The second argument here is style. In the other constructors, color comes first and kind
     * comes last.
     */
    public ThemeColorOption(int color, int style, int kind) {
        this.color = color;
        this.kind = kind;
        this.style = style;
    }

    public ThemeColorOption(String name, int color, int kind) {
        this.name = name;
        this.kind = kind;
        this.color = color;
    }

    public ThemeColorOption(IconicsDrawable imageRequest, int color, int kind) {
        this.imageRequest = imageRequest;
        this.kind = kind;
        this.color = color;
    }
}
