/*
 * Starts one native ad request on construction, except for premium users, and keeps the ad it
 * delivers. getNativeAd returns null until the callback fills the field, and always returns null
 * for premium users.
 */
package mp3.musicplayer.audioplayer.premium;

import android.app.Activity;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import mp3.musicplayer.audioplayer.playerutils.MusicUtils;

/** Loads one native ad for the exit dialog (never for premium users); null until one fills. */
public class NativeAdHolder {
    private UnifiedNativeAd nativeAd;

    public NativeAdHolder(Activity activity) {
        if (MusicUtils.isPremium()) {
            return;
        }
        // The callback only stores the ad. The request is asynchronous, so the constructor returns
        // before the ad fills.
        new AdLoader.Builder(activity, InterstitialAdHelper.AD_UNIT_ID)
                .forUnifiedNativeAd(ad -> nativeAd = ad)
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    public UnifiedNativeAd getNativeAd() {
        return nativeAd;
    }
}
