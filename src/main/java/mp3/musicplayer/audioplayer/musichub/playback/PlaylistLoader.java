/*
 * Replaces the shared PlaylistQueue with the contents of a playlist text file. The queue is
 * emptied first. Each trimmed line other than the #EXTM3U and #EXTINF headers is treated as a file
 * path and looked up in the external audio MediaStore. A matching row becomes a Song added to the
 * queue, and paths with no row are skipped. An exception stops reading, keeps the songs already
 * added and is only logged.
 */
package mp3.musicplayer.audioplayer.musichub.playback;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import mp3.musicplayer.audioplayer.musichub.model.Song;

public class PlaylistLoader {

    private static PlaylistLoader instance;

    /**
     * Lazy and unsynchronized; the first call creates the instance.
     */
    public static PlaylistLoader getInstance() {
        if (instance == null)
            instance = new PlaylistLoader();
        return instance;
    }

    public void loadPlaylist(Context appContext, String playlistFile) {

        PlaylistQueue.getInstance().clearQueue();

        try (BufferedReader br = new BufferedReader(new FileReader(new File(playlistFile)))) {
            String line;

            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.equals("#EXTM3U") || line.startsWith("#EXTINF"))
                    continue;
                // Matches the DATA column exactly against the line.
                Cursor c = appContext.getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                                MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST,
                                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA,
                                MediaStore.Audio.Media._ID, MediaStore.Audio.Media.MIME_TYPE}, MediaStore.Audio.Media.DATA + "=?", new String[]{line},
                        null);

                // Only the first matching row is used.
                if (c.moveToFirst())
                    PlaylistQueue.getInstance().addSong(new Song(c));

                c.close();
            }

        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }

}
