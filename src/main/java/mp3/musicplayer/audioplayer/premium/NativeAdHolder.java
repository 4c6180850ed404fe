package mp3.musicplayer.audioplayer.premium;

import android.app.Activity;

public class NativeAdHolder {
    public NativeAdHolder(Activity activity) {
    }

    public Object getNativeAd() {
        return null;
    }
}
