package mp3.musicplayer.audioplayer.premium;

import android.content.Context;

public class InterstitialAdHelper {
    public void init(Context context) {
    }

    public void show() {
    }
}
