/*
 * Checks the pro purchase flow: the pro screen's feature list, price and purchase results, the
 * ownership check at start, the cached premium flag, the banner ad and the double back press to
 * exit. AsyncTask work runs inline, and each test starts with MusicUtils.premiumCache and
 * PlaybackService.service cleared. After each test the pro item is marked unowned again and the
 * cache is cleared, so ownership set in one test cannot leak into the next.
 */
package mp3.musicplayer.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import mp3.musicplayer.audioplayer.bills.IabHelper;
import mp3.musicplayer.audioplayer.bills.IabResult;
import mp3.musicplayer.audioplayer.launcher.HostMedia;
import mp3.musicplayer.audioplayer.playeractivities.AppMainActivity;
import mp3.musicplayer.audioplayer.playerutils.MusicUtils;
import mp3.musicplayer.audioplayer.premium.BannerAdHolder;
import mp3.musicplayer.audioplayer.premium.InAppActivity;
import mp3.musicplayer.audioplayer.premium.PremiumManager;
import mp3.musicplayer.audioplayer.premium.ProFragment;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    private static final String PRO = "mp3.musicplayer.audioplayer_pro";

    @Before
    public void setUp() {
        // Runs AsyncTask background work synchronously on the calling thread, so its results are
        // in place once the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Makes MusicUtils.isPremium read the stored flag again instead of a value cached by an
        // earlier test.
        MusicUtils.premiumCache = null;
        PlaybackService.service = null;
    }

    @After
    public void tearDown() {
        IabHelper.setOwnedForTest(PRO, false);
        MusicUtils.premiumCache = null;
    }

    /**
     * Creates, starts and resumes InAppActivity, idles the looper so pending fragment work runs,
     * then returns the fragment in fragment_container; the cast fails if that fragment is not a
     * ProFragment.
     */
    private ProFragment openGetPro() {
        InAppActivity activity = Robolectric.buildActivity(InAppActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return (ProFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void getProListsTheFeaturesShowsThePriceAndAnUnpaidPurchaseReportsTheFailure() {
        ProFragment pro = openGetPro();
        androidx.recyclerview.widget.RecyclerView features = pro.getView().findViewById(R.id.recycleView);
        assertEquals(3, features.getAdapter().getItemCount());
        assertEquals("$2.99", pro.payButton.getText().toString());
        // Nothing completes a payment here, so the click must end in the Play service error toast
        // and leave premium off.
        pro.payButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(pro.getString(R.string.google_play_service_error), ShadowToast.getTextOfLatestToast());
        assertFalse(MusicUtils.isPremium());
        // Advances the clock one second; the pay button must be enabled again by then.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(pro.payButton.isEnabled());
    }

    @Test
    public void thePurchaseResultBranches() throws Exception {
        ProFragment pro = openGetPro();
        // Reads the private purchaseListener by reflection so result codes can be fed in directly,
        // without a store.
        Field field = ProFragment.class.getDeclaredField("purchaseListener");
        field.setAccessible(true);
        IabHelper.OnPurchaseFinishedListener listener = (IabHelper.OnPurchaseFinishedListener) field.get(pro);
        listener.onPurchaseFinished(new IabResult(-1005, "cancelled"), null);
        assertNull(ShadowToast.getLatestToast());
        // Code 7 shows the already_donated_text dialog but must not turn premium on.
        listener.onPurchaseFinished(new IabResult(7, "owned"), null);
        assertEquals(pro.getString(R.string.already_donated_text),
                ((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(MusicUtils.isPremium());
        // Only code 0 with a Purchase for PRO marks the button purchased and turns premium on.
        listener.onPurchaseFinished(new IabResult(0, "ok"), new mp3.musicplayer.audioplayer.bills.Purchase(PRO));
        assertEquals(pro.getString(R.string.purchased), pro.payButton.getText().toString());
        assertTrue(MusicUtils.isPremium());
    }

    @Test
    public void premiumIsSetAtStartOnlyWhenTheStoreAnswersOwned() {
        new PremiumManager(AppConfig.getContext()).setup();
        ShadowLooper.idleMainLooper();
        assertFalse(AppConfig.getPreferences().getBoolean("IS_PREMIUM", false));
        assertFalse(MusicUtils.isPremium());
        IabHelper.setOwnedForTest(PRO, true);
        // isPremium has already cached false above, so this passes only if setup also refreshes
        // the cached flag when the store answers owned.
        new PremiumManager(AppConfig.getContext()).setup();
        ShadowLooper.idleMainLooper();
        assertTrue(AppConfig.getPreferences().getBoolean("IS_PREMIUM", false));
        assertTrue(MusicUtils.isPremium());
    }

    @Test
    public void thePremiumFlagIsCachedUntilTheCacheIsCleared() {
        // The first call caches false; writing IS_PREMIUM true afterwards changes nothing until
        // the cache is cleared.
        assertFalse(MusicUtils.isPremium());
        AppConfig.getInstance().putBoolean("IS_PREMIUM", true);
        assertFalse(MusicUtils.isPremium());
        MusicUtils.premiumCache = null;
        assertTrue(MusicUtils.isPremium());
    }

    @Test
    public void premiumUsersGetNoBannerAndOthersKeepTheHeaderHiddenUntilAnAdFills() {
        // Built without setup, the activity is never created and serves only as a Context for the
        // views.
        AppMainActivity activity = Robolectric.buildActivity(AppMainActivity.class).get();
        LinearLayout adView = new LinearLayout(activity);
        RelativeLayout header = new RelativeLayout(activity);
        // A non-premium user gets one banner view added, while the header stays GONE because no ad
        // fills under test.
        new BannerAdHolder(activity, adView, header).loadAd();
        assertEquals(1, adView.getChildCount());
        assertEquals(View.GONE, header.getVisibility());
        AppConfig.getInstance().putBoolean("IS_PREMIUM", true);
        MusicUtils.premiumCache = null;
        LinearLayout premiumAdView = new LinearLayout(activity);
        new BannerAdHolder(activity, premiumAdView, header).loadAd();
        assertEquals(0, premiumAdView.getChildCount());
    }

    @Test
    public void withNoNativeAdBackExitsOnlyOnASecondPressWithinTwoSeconds() {
        HostMedia.installMediaStore();
        // Skips the intro and grants storage so the main screen starts without forwarding
        // elsewhere.
        AppConfig.getPrefs().putBoolean("FIRST_TIME_INTRO", false);
        shadowOf(AppConfig.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.showPremiumOrExit();
        assertEquals(main.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        // Advancing 2.1 seconds lets the two-second window lapse, so the next press counts as a
        // first press again and does not finish; the press right after it does.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        main.showPremiumOrExit();
        assertFalse(main.isFinishing());
        main.showPremiumOrExit();
        assertTrue(main.isFinishing());
    }
}
