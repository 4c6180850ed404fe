/*
 * Lists every artist as an id and name pair by passing the artists table and its name column to
 * GenreLoader.queryItems, which sorts them by name.
 */
package mp3.musicplayer.audioplayer.loaders.artist;

import android.content.Context;
import android.provider.MediaStore;

import java.util.List;

import mp3.musicplayer.audioplayer.loaders.genre.GenreLoader;

/** The artists of the media store, by name. */
public class ArtistLoader {
    public static List<GenreLoader.Item> getAllArtists(Context context) {
        return GenreLoader.queryItems(context, MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, MediaStore.Audio.Artists.ARTIST);
    }
}
