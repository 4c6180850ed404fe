/*
 * Queries only the art column of one album and closes the cursor without reading it, because the
 * query itself is the whole effect; a null cursor is ignored.
 */
package mp3.musicplayer.audioplayer.media.artwork;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * Asks the media store for the album's art, which makes it extract the art from the album's files
 * when it has none cached, before the image loader reads it.
 */
public class AlbumArtHelper {
    public static void prepareAlbumArt(Context context, long albumId) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Albums.ALBUM_ART}, MediaStore.Audio.Albums._ID + " = ?",
                new String[]{String.valueOf(albumId)}, null);
        if (cursor != null) {
            cursor.close();
        }
    }
}
