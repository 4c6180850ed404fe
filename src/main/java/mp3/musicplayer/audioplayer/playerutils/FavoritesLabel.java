/*
 * Holds a static label that starts as "Favorites" and is replaced by R.string.favorites whenever
 * an instance is built.
 */
package mp3.musicplayer.audioplayer.playerutils;

import android.content.Context;

import mp3.musicplayer.audioplayer.R;

public class FavoritesLabel {
    public static String favoritesName = "Favorites";

    public FavoritesLabel(Context context) {
        this.favoritesName = context.getString(R.string.favorites);
    }
}
