/*
 * Builds an AlertDialog from the holder's native ad, with its headline as the title and its body
 * as the message. The positive button finishes the activity. The negative one posts a sticky
 * AdRefreshEvent, which stays on the bus, so a subscriber that registers later still receives it.
 */
package mp3.musicplayer.audioplayer.premium;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.greenrobot.eventbus.EventBus;

import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.playerutils.AdRefreshEvent;

/**
 * Asks before leaving, with the loaded native ad's headline and text. Exit closes the screen;
 * staying asks for a fresh native ad (AdRefreshEvent), since this one has been seen.
 */
public class ExitDialog {
    public static void show(Activity activity, NativeAdHolder holder) {
        UnifiedNativeAd ad = holder.getNativeAd();
        new AlertDialog.Builder(activity)
                .setTitle(ad.getHeadline())
                .setMessage(ad.getBody())
                .setPositiveButton(R.string.exit, (dialog, which) -> activity.finish())
                .setNegativeButton(R.string.cancel, (dialog, which) -> EventBus.getDefault().postSticky(new AdRefreshEvent()))
                .show();
    }
}
