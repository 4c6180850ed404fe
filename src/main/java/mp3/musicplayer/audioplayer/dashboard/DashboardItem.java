/*
 * Holds one dashboard category row: its type code, which DashboardAdapter uses for clicks and
 * counting, the name, an icon and a size text shown until the count loads.
 */
package mp3.musicplayer.audioplayer.dashboard;

import com.mikepenz.iconics.IconicsDrawable;

public class DashboardItem {
    public String size;
    public String name;
    public IconicsDrawable icon;
    public int type;

    public DashboardItem(int type, String size, String name, IconicsDrawable icon) {
        this.size = size;
        this.name = name;
        this.icon = icon;
        this.type = type;
    }

    public IconicsDrawable getIcon() {
        return icon;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }
}
