/*
 * Computes one smart playlist's song ids when constructed and stores them in a static array that
 * all instances share, so getTracks returns whatever the most recently built loader found. Recent
 * songs and top tracks come from the PlaylistStore and GenreStore getIds calls, while LastAdded
 * takes the newest music by date added.
 */
package mp3.musicplayer.audioplayer.loaders.smartplaylist;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import mp3.musicplayer.audioplayer.provider.GenreStore;
import mp3.musicplayer.audioplayer.provider.PlaylistStore;

/**
 * Loads the song ids of one smart playlist; getTracks() gives those of the loader built last.
 */
public class SmartPlaylistLoader {
    /**
     * Caps each smart playlist at 100 ids.
     */
    private static final int LIMIT = 100;
    private static long[] tracks = new long[0];

    public enum SmartPlaylistType {
        LastAdded, RecentSongs, TopTracks
    }

    public SmartPlaylistLoader(Context context, SmartPlaylistType type) {
        switch (type) {
            case RecentSongs:
                tracks = PlaylistStore.getInstance(context).getIds(LIMIT);
                break;
            case TopTracks:
                tracks = GenreStore.getInstance(context).getIds(LIMIT);
                break;
            default:
                // LastAdded arrives here through the default case.
                tracks = lastAdded(context);
        }
    }

    public static long[] getTracks() {
        return tracks;
    }

    private static long[] lastAdded(Context context) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.IS_MUSIC + "=1", null,
                MediaStore.Audio.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return new long[0];
        }
        // Sized to the smaller of 100 and the row count, so a library of 30 songs gives 30 ids;
        // the loop also stops if the cursor runs out first.
        long[] ids = new long[Math.min(LIMIT, cursor.getCount())];
        for (int i = 0; i < ids.length && cursor.moveToNext(); i++) {
            ids[i] = cursor.getLong(0);
        }
        cursor.close();
        return ids;
    }
}
