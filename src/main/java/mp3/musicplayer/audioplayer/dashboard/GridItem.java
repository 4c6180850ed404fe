/*
 * Holds one dashboard action: its type code, display name and icon, read back through getters.
 */
package mp3.musicplayer.audioplayer.dashboard;

import com.mikepenz.iconics.IconicsDrawable;

/** One extra action of the dashboard; type is the code the click handler switches on. */
public class GridItem {
    /**
     * Public and not final, unlike name and icon, so the type can be changed after construction.
     */
    public int type;
    private final String name;
    private final IconicsDrawable icon;

    public GridItem(int type, String name, IconicsDrawable icon) {
        this.type = type;
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public IconicsDrawable getIcon() {
        return icon;
    }

    public int getType() {
        return type;
    }
}
