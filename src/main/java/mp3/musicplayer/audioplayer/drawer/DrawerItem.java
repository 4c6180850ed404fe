/*
 * Base type for drawer entries; DrawerAdapter calls bind for every row, passing whether that row
 * is selected.
 */
package mp3.musicplayer.audioplayer.drawer;

import android.widget.TextView;

/** One entry of the navigation drawer; binds itself into the row's view. */
public abstract class DrawerItem {
    public abstract void bind(TextView view, boolean selected);
}
