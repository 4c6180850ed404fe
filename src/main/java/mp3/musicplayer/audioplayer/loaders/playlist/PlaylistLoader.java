/*
 * Builds the playlist list. When asked, it first adds one entry per MusicUtils smart playlist
 * type, with that type's sortId as its id. Then it adds each media store playlist in name order.
 * With withCounts false every count is zero, and no count query is made for the store playlists.
 */
package mp3.musicplayer.audioplayer.loaders.playlist;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import mp3.musicplayer.audioplayer.loaders.smartplaylist.SmartPlaylistLoader;
import mp3.musicplayer.audioplayer.playerutils.MusicUtils;

/** The media store's playlists by name, optionally after the three smart playlists. */
public class PlaylistLoader {
    public static List<Playlist> loadPlaylists(Context context, boolean withSmartPlaylists, boolean withCounts) {
        List<Playlist> playlists = new ArrayList<>();
        if (withSmartPlaylists) {
            SmartPlaylistLoader.SmartPlaylistType[] loaders = {SmartPlaylistLoader.SmartPlaylistType.LastAdded,
                    SmartPlaylistLoader.SmartPlaylistType.RecentSongs, SmartPlaylistLoader.SmartPlaylistType.TopTracks};
            // Each MusicUtils type's ordinal picks the loader type from the array, so both enums
            // must list the three kinds in the same order.
            for (MusicUtils.SmartPlaylistType type : MusicUtils.SmartPlaylistType.values()) {
                // The constructor writes its ids into SmartPlaylistLoader's shared static, which
                // getTracks reads just below, so it must run before that read.
                new SmartPlaylistLoader(context, loaders[type.ordinal()]);
                playlists.add(new Playlist(type.sortId, context.getString(type.titleRes),
                        withCounts ? SmartPlaylistLoader.getTracks().length : 0));
            }
        }
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME}, null, null,
                MediaStore.Audio.Playlists.NAME);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                playlists.add(new Playlist(id, cursor.getString(1), withCounts ? MusicUtils.getPlaylistSongCount(context, id) : 0));
            }
            cursor.close();
        }
        return playlists;
    }
}
