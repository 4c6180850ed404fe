/*
 * Robolectric tests of the launch path: the splash timing, the intro, the storage permission flow
 * on the main screen, and navigation from its drawer, its menu and its sliding player. setUp runs
 * AsyncTasks inline, clears the static service and installs a test media store. grantedMain adds
 * the two steps most tests need, skipping the intro and granting storage, before it builds the
 * main screen. nextActivity and the two view-tree searches let tests read which screen was started
 * and find views that the layout does not name by id.
 */
package mp3.musicplayer.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;

import lib.slidingnav.drawer.SlidingDrawer;
import mp3.musicplayer.audioplayer.equalizer.EqualizerFragment;
import mp3.musicplayer.audioplayer.intro.IntroActivity;
import mp3.musicplayer.audioplayer.launcher.HostMedia;
import mp3.musicplayer.audioplayer.loaders.playlist.PlaylistLoader;
import mp3.musicplayer.audioplayer.musichub.MainHubActivity;
import mp3.musicplayer.audioplayer.playeractivities.AppMainActivity;
import mp3.musicplayer.audioplayer.playeractivities.SearchActivity;
import mp3.musicplayer.audioplayer.playeractivities.SettingsActivity;
import mp3.musicplayer.audioplayer.playeractivities.SplashActivity;
import mp3.musicplayer.audioplayer.playerthemeColor.SkinActivity;
import mp3.musicplayer.audioplayer.premium.InAppActivity;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    /**
     * Both storage permissions, which the tests grant, deny or report together.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PlaybackService.service = null;
        HostMedia.installMediaStore();
    }

    /**
     * Pops started intents until one names a component, passing over implicit ones. Returns that
     * class name, or null when nothing was started.
     */
    private static String nextActivity(android.app.Activity activity) {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next == null ? null : next.getComponent().getClassName();
    }

    private AppMainActivity grantedMain() {
        // With FIRST_TIME_INTRO false the main screen stays open, as the intro test checks.
        AppConfig.getPrefs().putBoolean("FIRST_TIME_INTRO", false);
        shadowOf(AppConfig.getInstance()).grantPermissions(STORAGE);
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void splashInstalledFromTheStoreOpensTheMainScreenAfterThreeSeconds() {
        // Marks the app as installed by the Play Store, which is the case this test covers.
        RuntimeEnvironment.getApplication().getPackageManager()
                .setInstallerPackageName(RuntimeEnvironment.getApplication().getPackageName(), "com.android.vending");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 2900 ms nothing has started; 200 ms more, 3100 ms in all, brings the main screen, so
        // the delay falls between the two.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertEquals(null, nextActivity(splash));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(AppMainActivity.class.getName(), nextActivity(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theIntroShowsThreeSlidesAndSkipOpensTheMainScreenThenTheSecondStartGoesStraightThere() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) intro.findViewById(com.github.paolorotolo.appintro.R.id.view_pager))
                .getAdapter().getCount());
        // Skip, called without a slide argument, goes straight to the main screen and finishes the
        // intro.
        intro.onSkipPressed(null);
        assertEquals(AppMainActivity.class.getName(), nextActivity(intro));
        assertTrue(intro.isFinishing());
        // The flag is set by hand, so this second start checks only that the main screen stays
        // open once the intro is done.
        AppConfig.getPrefs().putBoolean("FIRST_TIME_INTRO", false);
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        assertFalse(main.isFinishing());
    }

    @Test
    public void grantingStorageRunsTheSetupWithFavoritesCreatedOnceAndRefusingClosesTheScreen() {
        AppConfig.getPrefs().putBoolean("FIRST_TIME_INTRO", false);
        // Built before any grant, so setup has to wait for the permission result below.
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        shadowOf(AppConfig.getInstance()).grantPermissions(STORAGE);
        // The result is delivered by hand, with request code 4242 and both permissions granted.
        main.onRequestPermissionsResult(4242, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.quickcontrols_container) != null);
        assertEquals("Favorites", PlaylistLoader.loadPlaylists(main, false, false).get(0).name);
        // A second granted start must not add another Favorites playlist, so the playlist count
        // stays at 1.
        grantedMain();
        assertEquals(1, PlaylistLoader.loadPlaylists(main, false, false).size());

        shadowOf(AppConfig.getInstance()).denyPermissions(STORAGE);
        AppMainActivity refused = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        // Refusing both permissions finishes the screen instead of running setup.
        refused.onRequestPermissionsResult(4242, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(refused.isFinishing());
    }

    @Test
    public void afterOneRefusalTheSnackbarExplainsAndItsOkAsksAgain() {
        AppConfig.getPrefs().putBoolean("FIRST_TIME_INTRO", false);
        // With a rationale due, the main screen shows a snackbar first instead of asking for the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(null, shadowOf(main).getLastRequestedPermission());
        ViewGroup snackbar = findSnackbar(main.getWindow().getDecorView());
        assertTrue(snackbar != null);
        // The snackbar's action button is the one that asks again.
        snackbar.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    /**
     * A depth-first search of the view tree that returns the first Snackbar layout, or null when
     * none is attached.
     */
    private static ViewGroup findSnackbar(android.view.View view) {
        if (view instanceof Snackbar.SnackbarLayout) {
            return (ViewGroup) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewGroup found = findSnackbar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theDrawerOpensFromTheToolbarAndItsFiveEntriesOpenTheirScreens() {
        AppMainActivity main = grantedMain();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The drawer wraps the activity's content, so it is the first child of the content frame.
        SlidingDrawer drawer = (SlidingDrawer) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        findNavigationButton(toolbar).performClick();
        assertTrue(drawer.isMenuOpened());
        RecyclerView entries = drawer.findViewById(R.id.list);
        assertEquals(5, entries.getAdapter().getItemCount());
        // Drawer index i opens screens[i], so this array pins the entry order.
        Class<?>[] screens = {SkinActivity.class, MainHubActivity.class, SettingsActivity.class, InAppActivity.class, EqualizerFragment.class};
        for (int i = 0; i < 5; i++) {
            main.onDrawerItemSelected(i);
            assertEquals(screens[i].getName(), nextActivity(main));
        }
        // Back closes the drawer first and does not leave the screen.
        main.onBackPressed();
        assertFalse(drawer.isMenuOpened());
        assertFalse(main.isFinishing());
    }

    /**
     * The toolbar's navigation button has no id, so the first ImageButton child is taken; the test
     * fails if there is no such child.
     */
    private static android.view.View findNavigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }

    @Test
    public void theMenuOpensSettingsAndSearchAndBackCollapsesTheExpandedPlayerFirst() {
        AppMainActivity main = grantedMain();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), nextActivity(main));
        shadowOf(main).clickMenuItem(R.id.action_search);
        assertEquals(SearchActivity.class.getName(), nextActivity(main));
        shadowOf(main).clickMenuItem(R.id.action_equalizer);
        assertEquals(EqualizerFragment.class.getName(), nextActivity(main));
        SlidingUpPanelLayout panel = main.findViewById(R.id.sliding_layout);
        // showPanel and then expandPanel start a slide that needs time and scroll steps to finish.
        panel.showPanel();
        panel.expandPanel();
        // Ten steps of 100 ms, each advancing the looper and letting the panel compute its scroll,
        // drive the slide to its end.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            panel.computeScroll();
        }
        assertTrue(panel.isPanelExpanded());
        // Back collapses the expanded panel and keeps the main screen open.
        main.onBackPressed();
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            panel.computeScroll();
        }
        assertFalse(panel.isPanelExpanded());
        assertFalse(main.isFinishing());
    }
}
