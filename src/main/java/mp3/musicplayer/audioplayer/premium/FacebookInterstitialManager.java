package mp3.musicplayer.audioplayer.premium;

import android.content.Context;

public class FacebookInterstitialManager {
    public void load(Context context) {
    }
}
