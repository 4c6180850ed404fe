/*
 * Turns media store rows into Song objects through one private query, which always applies the
 * music filter and a fixed projection. The public methods differ only in table, extra selection
 * and order. The audio table comes back in title order, and member tables in their own order.
 * getSongs maps ids to songs by loading the whole library once into a map.
 */
package mp3.musicplayer.audioplayer.loaders.song;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mp3.musicplayer.audioplayer.AppConfig;
import mp3.musicplayer.audioplayer.musichub.model.Song;

/** Songs from the media store: music with a title only. */
public class SongLoader {
    public static final String[] PROJECTION = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.MIME_TYPE,
            MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST_ID};
    /**
     * Always joined by AND to a caller's selection, so no query here returns non-music rows or
     * rows with an empty title.
     */
    private static final String MUSIC = MediaStore.Audio.Media.IS_MUSIC + "=1 AND " + MediaStore.Audio.Media.TITLE + " != ''";

    public static List<Song> getAllSongs(Context context) {
        return query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
    }

    /** Songs whose column equals the value (album, artist), in title order. */
    public static List<Song> getSongsWhere(Context context, String column, String value) {
        // The value is bound as an argument, while the column name is inserted into the selection
        // as given.
        return query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, column + " = ?", new String[]{value});
    }

    /** The songs of a member table (a playlist's or a genre's), in its order. */
    public static List<Song> getMembers(Context context, Uri membersUri) {
        return query(context, membersUri, null, null);
    }

    /** The songs with these ids, in the order of the ids; ids not in the store are left out. */
    public static List<Song> getSongs(long[] ids) {
        HashMap<Long, Song> byId = new HashMap<>();
        // Uses AppConfig's context rather than a caller's, and loads every music row, so the cost
        // is one full library query whatever the number of ids.
        for (Song song : getAllSongs(AppConfig.getContext())) {
            byId.put(song.getId(), song);
        }
        List<Song> songs = new ArrayList<>();
        // A duplicate id yields the same Song more than once: ids 5, 9, 5 with 9 absent from the
        // store give song 5, song 5.
        for (long id : ids) {
            if (byId.containsKey(id)) {
                songs.add(byId.get(id));
            }
        }
        return songs;
    }

    /** Songs whose title, artist or album contain the text; none for an empty text. */
    public static List<Song> search(Context context, String text) {
        if (text == null || text.trim().isEmpty()) {
            return new ArrayList<>();
        }
        // The trimmed text goes inside % wildcards; a % or _ in the text still acts as a LIKE
        // wildcard.
        String like = "%" + text.trim() + "%";
        return query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                "(" + MediaStore.Audio.Media.TITLE + " LIKE ? OR " + MediaStore.Audio.Media.ARTIST + " LIKE ? OR "
                        + MediaStore.Audio.Media.ALBUM + " LIKE ?)", new String[]{like, like, like});
    }

    private static List<Song> query(Context context, Uri uri, String selection, String[] args) {
        List<Song> songs = new ArrayList<>();
        String where = selection == null ? MUSIC : MUSIC + " AND " + selection;
        // Member tables are recognised only by a path ending in "members".
        boolean members = uri.getPath().endsWith("members");
        // Cloned so the swap below never changes the shared public array.
        String[] projection = PROJECTION.clone();
        if (members) {
            // A member table's _ID is the member row's; the song's id is AUDIO_ID.
            projection[0] = MediaStore.Audio.Playlists.Members.AUDIO_ID;
        }
        Cursor cursor = context.getContentResolver().query(uri, projection, where, args,
                members ? null : MediaStore.Audio.Media.TITLE);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                songs.add(new Song(cursor));
            }
            cursor.close();
        }
        return songs;
    }
}
