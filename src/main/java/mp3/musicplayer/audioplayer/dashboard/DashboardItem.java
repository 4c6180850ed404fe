package mp3.musicplayer.audioplayer.dashboard;

/**
 * One dashboard category. type is the code the adapter and click handler switch on; size shows
 * until a count replaces it.
 */
public class DashboardItem {
    public String size;
    public String name;
    public com.mikepenz.iconics.IconicsDrawable icon;
    public int type;

    public DashboardItem(int type, String size, String name, com.mikepenz.iconics.IconicsDrawable icon) {
        this.size = size;
        this.name = name;
        this.icon = icon;
        this.type = type;
    }

    public com.mikepenz.iconics.IconicsDrawable getIcon() {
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
