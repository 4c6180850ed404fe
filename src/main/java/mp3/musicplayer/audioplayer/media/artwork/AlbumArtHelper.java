package mp3.musicplayer.audioplayer.media.artwork;

import android.content.Context;

public class AlbumArtHelper {
    public static void prepareAlbumArt(Context context, long albumId) {
    }
}
