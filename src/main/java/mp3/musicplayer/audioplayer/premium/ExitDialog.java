package mp3.musicplayer.audioplayer.premium;

import android.app.Activity;

public class ExitDialog {
    public static void show(Activity activity, NativeAdHolder holder) {
    }
}
