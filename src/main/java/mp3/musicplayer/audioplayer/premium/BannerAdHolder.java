/*
 * Builds a banner AdView inside the given container and shows the header only once the banner
 * reports a filled ad, so an empty slot never shows a bare header. loadAd must run first: it
 * creates the view and registers this holder on the EventBus, and destroy undoes both, whether the
 * owner calls it or the purchase event does. For premium users loadAd stops after hiding the
 * header, so no view is created and nothing is registered.
 */
package mp3.musicplayer.audioplayer.premium;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import mp3.musicplayer.audioplayer.playerutils.EmptyMarkerH;
import mp3.musicplayer.audioplayer.playerutils.MusicUtils;

/**
 * The main screen's banner: loaded into adView for non-premium users; its header stays hidden until
 * an ad fills. A purchase (EmptyMarkerH) removes it.
 */
public class BannerAdHolder {
    private final Activity activity;
    private final LinearLayout container;
    private final RelativeLayout header;
    private AdView adView;

    public BannerAdHolder(Activity activity, LinearLayout adView, RelativeLayout header) {
        this.activity = activity;
        this.container = adView;
        this.header = header;
    }

    public void loadAd() {
        // Hidden before the premium check, so a premium user never sees the header and a new load
        // starts hidden until onAdLoaded.
        header.setVisibility(View.GONE);
        if (MusicUtils.isPremium()) {
            return;
        }
        adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(InterstitialAdHelper.AD_UNIT_ID);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                header.setVisibility(View.VISIBLE);
            }
        });
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
        // Registered only after an ad view exists; destroy unregisters under the same adView
        // check, keeping the two paired.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchase(EmptyMarkerH purchased) {
        destroy();
    }

    public void destroy() {
        if (adView != null) {
            EventBus.getDefault().unregister(this);
            container.removeView(adView);
            adView.destroy();
            adView = null;
        }
        header.setVisibility(View.GONE);
    }
}
