/*
 * A per-app singleton over the song_play_count table, holding a play count for each song id.
 * getInstance rebuilds it when the application context differs from the one the instance holds.
 */
package mp3.musicplayer.audioplayer.provider;

import android.content.Context;

/** How often each song was played: the "top tracks" list. */
public class GenreStore extends SongIdStore {
    private static GenreStore instance;

    private GenreStore(Context context) {
        super(context, "song_play_count");
    }

    public static synchronized GenreStore getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new GenreStore(context);
        }
        return instance;
    }

    public void increasePlayCount(long songId) {
        // An unseen song reads as 0, so its first play stores 1.
        put(songId, get(songId) + 1);
    }
}
