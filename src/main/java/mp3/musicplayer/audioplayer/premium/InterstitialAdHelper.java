/*
 * init creates an interstitial for AD_UNIT_ID and starts loading it unless the user is premium;
 * show plays it only once isLoaded reports true. Nothing in this class reloads after a show, so a
 * second show needs another init.
 */
package mp3.musicplayer.audioplayer.premium;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import mp3.musicplayer.audioplayer.playerutils.MusicUtils;

/** An interstitial ad loaded ahead (never for premium users) and shown only once it has loaded. */
public class InterstitialAdHelper {
    /** The placeholder ad unit the app carries; a real one is set at publishing. */
    public static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private InterstitialAd interstitialAd;

    public void init(Context context) {
        if (MusicUtils.isPremium()) {
            return;
        }
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AD_UNIT_ID);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public boolean isLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public void show() {
        // The premium check repeats here because a user can buy after init has already loaded the
        // ad.
        if (isLoaded() && !MusicUtils.isPremium()) {
            interstitialAd.show();
        }
    }
}
