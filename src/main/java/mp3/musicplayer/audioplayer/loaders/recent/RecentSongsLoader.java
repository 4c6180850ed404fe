/*
 * Returns every album of the media store as id and name pairs, sorted by album name, through
 * GenreLoader.queryItems.
 */
package mp3.musicplayer.audioplayer.loaders.recent;

import android.content.Context;
import android.provider.MediaStore;

import java.util.List;

import mp3.musicplayer.audioplayer.loaders.genre.GenreLoader;

/** The albums of the media store, by name: what the dashboard's albums tile counts. */
public class RecentSongsLoader {
    public static List<GenreLoader.Item> getAll(Context context) {
        return GenreLoader.queryItems(context, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, MediaStore.Audio.Albums.ALBUM);
    }
}
