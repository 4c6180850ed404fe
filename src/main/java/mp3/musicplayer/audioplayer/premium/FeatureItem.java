/*
 * Plain holder for one feature row: an icon plus title and subtitle text, which FeatureAdapter
 * reads directly.
 */
package mp3.musicplayer.audioplayer.premium;

import android.graphics.drawable.Drawable;

public class FeatureItem {

    public String title, subtitle;
    public Drawable icon;

    public FeatureItem(Drawable icon, String title, String subtitle) {
        this.icon = icon;
        this.subtitle = subtitle;
        this.title = title;
    }
}
