package mp3.musicplayer.audioplayer.premium;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class BannerAdHolder {
    public BannerAdHolder(Activity activity, LinearLayout adView, RelativeLayout header) {
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
