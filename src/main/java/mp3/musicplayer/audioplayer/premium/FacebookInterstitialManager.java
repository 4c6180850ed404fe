/*
 * Creates and loads an Audience Network interstitial for PLACEMENT_ID, skipping premium users.
 * isLoaded stays false until load has built the ad and the network reports it loaded, so it also
 * stays false for premium users, whose field remains null.
 */
package mp3.musicplayer.audioplayer.premium;

import android.content.Context;

import com.facebook.ads.InterstitialAd;

import mp3.musicplayer.audioplayer.playerutils.MusicUtils;

/** Loads the Audience Network interstitial ahead (never for premium users). */
public class FacebookInterstitialManager {
    /** A placeholder: the real placement id is set at publishing. */
    public static final String PLACEMENT_ID = "YOUR_PLACEMENT_ID";
    private InterstitialAd interstitialAd;

    public void load(Context context) {
        if (MusicUtils.isPremium()) {
            return;
        }
        interstitialAd = new InterstitialAd(context, PLACEMENT_ID);
        interstitialAd.loadAd();
    }

    public boolean isLoaded() {
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }
}
