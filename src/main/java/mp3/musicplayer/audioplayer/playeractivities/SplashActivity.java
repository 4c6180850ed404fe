/*
 * Decides how to continue to AppMainActivity: when the package manager reports the Play Store as
 * installer, it waits three seconds, then either shows an interstitial ad that has loaded or
 * launches straight away; otherwise it shows a toast and closes. The ad is built and loaded in
 * onStart, and closing it leads to the same launch path. onDestroy cancels the delayed start if it
 * has not run yet.
 */
package mp3.musicplayer.audioplayer.playeractivities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import mp3.musicplayer.audioplayer.AppConfig;
import mp3.musicplayer.audioplayer.playerutils.MusicUtils;

/**
 * Splash screen which may show an interstitial ad before the main activity is launched.
 */
public class SplashActivity extends Activity {

    {
        new Handler();
    }

    private void launchMainActivity() {
        final Intent intent = new Intent(this, AppMainActivity.class);
        startActivity(intent);
        // Fade in and fade out replace the default transition between splash and main screen.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        // finish is posted rather than called directly, so it runs after the current main-thread
        // work, once the main activity start has been requested.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                finish();
            }

        });

    }

    InterstitialAd interstitialAd;
    /** Holds the delayed start of the main screen, so onDestroy can cancel it. */
    private final Handler startHandler = new Handler();

    public void proceedToMain() {

            launchMainActivity();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ApplicationInfo ai = null;
        try {
            ai = getPackageManager().getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Only the Play Store installer name passes; any other installer, or none, takes the else
        // branch.
        if (getPackageManager().getInstallerPackageName(ai.packageName) != null && ("com.android.vending").equals(getPackageManager().getInstallerPackageName(ai.packageName))) {
            //Installed from Play Store, start app as usual
            startHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The ad appears only if it has loaded within the three seconds, the user is
                    // not premium and FIRST_TIME_INTRO is false; the flag defaults to true, so a
                    // run where it was never saved goes straight to main.
                    if (interstitialAd.isLoaded() && !MusicUtils.isPremium() && !AppConfig.getPrefs().getBoolean("FIRST_TIME_INTRO", true)) {
                        // Showing the ad defers the launch until onAdClosed calls proceedToMain.
                        interstitialAd.show();
                    } else {
                        proceedToMain();
                    }
                }
            }, 3000);
        } else {
            //App not installed from Play Store
            Toast.makeText(this, "App is not downloaded from Play Store. Please download it from Play Store", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs after onCreate, so this field is set well before the three-second check
        // reads it.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Only closing the ad continues to the main screen; an ad that never loads is skipped by
        // the check above instead.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                proceedToMain();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // A user who left, or a re-created splash, must not open the main screen from this one.
        startHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
