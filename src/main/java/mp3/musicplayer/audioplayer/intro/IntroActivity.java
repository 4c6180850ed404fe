/*
 * Runs the first-launch intro: three slides shown through AppIntro with a fade transition, ending
 * in AppMainActivity whether the user finishes or skips. onCreate also creates and initializes an
 * interstitial ad helper and posts it inside a sticky PremiumHolder, so a subscriber that
 * registers later still receives the same helper.
 */
package mp3.musicplayer.audioplayer.intro;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;

import org.greenrobot.eventbus.EventBus;

import mp3.musicplayer.audioplayer.AppConfig;
import mp3.musicplayer.audioplayer.playeractivities.AppMainActivity;
import mp3.musicplayer.audioplayer.playerutils.PremiumHolder;
import mp3.musicplayer.audioplayer.premium.InterstitialAdHelper;

public class IntroActivity extends AppIntro {
    public InterstitialAdHelper interstitialAd;

    private void launchMainActivity() {
        startActivity(new Intent(this, AppMainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addSlide(new FirstSlideFragment());
        this.addSlide(new SecondSlideFragment());
        this.addSlide(new ThirdSlideFragment());
        interstitialAd = new InterstitialAdHelper();
        interstitialAd.init(AppConfig.getInstance());
        setFadeAnimation();
        postPremiumEvent();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        launchMainActivity();
        // Finishing after starting the main activity removes the intro from the back stack, so
        // Back from the main screen does not return here.
        finish();
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        launchMainActivity();
        finish();
    }

    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }

    public void postPremiumEvent() {
        EventBus.getDefault().postSticky(new PremiumHolder(interstitialAd));

    }
}
