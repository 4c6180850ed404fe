/*
 * Reads named groups, each an id and a name, from media store tables; queryItems also serves the
 * artist and album loaders. getAllGenres keeps only genres whose MusicUtils song count is above
 * zero, which costs one count query per genre.
 */
package mp3.musicplayer.audioplayer.loaders.genre;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import mp3.musicplayer.audioplayer.playerutils.MusicUtils;

/** The genres of the media store that hold at least one song, by name. */
public class GenreLoader {
    /** A named group of songs: an album, artist or genre. */
    public static class Item {
        public final long id;
        public final String name;

        public Item(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static List<Item> getAllGenres(Context context) {
        List<Item> genres = new ArrayList<>();
        for (Item genre : queryItems(context, MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, MediaStore.Audio.Genres.NAME)) {
            if (MusicUtils.getGenreSongCount(context, genre.id) > 0) {
                genres.add(genre);
            }
        }
        return genres;
    }

    public static List<Item> queryItems(Context context, Uri uri, String nameColumn) {
        List<Item> items = new ArrayList<>();
        // Column 0 is _id and column 1 the name, matching the reads below; rows come back ordered
        // by the name column.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_id", nameColumn}, null, null, nameColumn);
        // A null cursor gives an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                items.add(new Item(cursor.getLong(0), cursor.getString(1)));
            }
            cursor.close();
        }
        return items;
    }
}
