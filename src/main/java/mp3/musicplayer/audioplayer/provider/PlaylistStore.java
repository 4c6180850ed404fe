/*
 * A per-app singleton over the recent_songs table, storing the time each song was last played, so
 * getIds lists the most recent first.
 */
package mp3.musicplayer.audioplayer.provider;

import android.content.Context;

/** The songs played recently, with the time each was last played: the "recently played" list. */
public class PlaylistStore extends SongIdStore {
    private static PlaylistStore instance;

    private PlaylistStore(Context context) {
        super(context, "recent_songs");
    }

    public static synchronized PlaylistStore getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PlaylistStore(context);
        }
        return instance;
    }

    public void addSong(long songId) {
        // Overwrites any earlier time, so a replayed song moves to the top instead of appearing
        // twice.
        put(songId, System.currentTimeMillis());
    }
}
