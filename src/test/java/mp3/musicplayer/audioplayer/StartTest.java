/*
 * Checks the launch path: outside the Play Store the splash screen toasts its message and closes;
 * on a first run the main screen forwards to the intro and finishes; with the intro done and
 * storage granted it shows the dashboard with five categories.
 */
package mp3.musicplayer.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import mp3.musicplayer.audioplayer.dashboard.DashboardFragment;
import mp3.musicplayer.audioplayer.intro.IntroActivity;
import mp3.musicplayer.audioplayer.playeractivities.AppMainActivity;
import mp3.musicplayer.audioplayer.playeractivities.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashInstalledOutsideTheStoreShowsItsMessageAndCloses() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("App is not downloaded from Play Store. Please download it from Play Store",
                ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstRunSendsTheUserToTheIntro() {
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        Intent next;
        // Skips started intents that have no component, such as implicit ones, until the first
        // explicit activity; if none names a component, getNextStartedActivity returns null and
        // the loop throws.
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next.getComponent() == null);
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void mainScreenWithStorageGrantedShowsTheDashboardCategories() {
        // Marks the intro done and grants storage, so the main screen puts the DashboardFragment
        // in fragment_container.
        AppConfig.getPrefs().putBoolean("FIRST_TIME_INTRO", false);
        shadowOf(AppConfig.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        DashboardFragment dashboard = (DashboardFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        RecyclerView categories = dashboard.topList;
        assertEquals(5, categories.getAdapter().getItemCount());
    }
}
