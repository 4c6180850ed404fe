/*
 * Checks theme and skin handling: the dark theme switch posting a RecreateEvent, SkinActivity
 * storing each kind of background choice in MusicUtils preferences, the pick, crop and save path
 * for an image, the selection mark in the theme list, the main screen recreating after a skin
 * change, the black status bar, blur cleanup and the contrasting colour. Before each test
 * AsyncTask work is set to run inline and sticky EventBus events are dropped, since a leftover
 * sticky RecreateEvent would reach the subscriber on register and pass the first test by itself.
 */
package mp3.musicplayer.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.preference.CheckBoxPreference;

import lib.themes.engine.ThemeColors;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import mp3.musicplayer.audioplayer.fragments.SettingsFragment;
import mp3.musicplayer.audioplayer.playeractivities.SettingsActivity;
import mp3.musicplayer.audioplayer.playerthemeColor.SkinActivity;
import mp3.musicplayer.audioplayer.playerthemeColor.ThemeColorOption;
import mp3.musicplayer.audioplayer.playerutils.MusicUtils;
import mp3.musicplayer.audioplayer.playerutils.RecreateEvent;

@RunWith(RobolectricTestRunner.class)
public class SkinSettingsTest {
    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void changingTheThemeInSettingsAsksTheMainScreenToRecreate() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The framework fragment manager, since the settings use android.preference preferences.
        SettingsFragment fragment = (SettingsFragment) settings.getFragmentManager().findFragmentById(R.id.fragment_container);
        CheckBoxPreference dark = (CheckBoxPreference) fragment.findPreference("dark_theme");
        MainScreen mainScreen = new MainScreen();
        // The subscriber is registered only around setChecked, so the event must be posted during
        // that call; with the default posting thread mode EventBus delivers it synchronously.
        EventBus.getDefault().register(mainScreen);
        dark.setChecked(true);
        EventBus.getDefault().unregister(mainScreen);
        assertNotNull(mainScreen.recreate);
        assertTrue(AppConfig.getPreferences().getBoolean("dark_theme", false));
    }

    /** Stands for the main screen, which recreates on RecreateEvent. */
    public static class MainScreen {
        /**
         * Null until a RecreateEvent arrives; the test checks only that one did.
         */
        RecreateEvent recreate;

        /**
         * EventBus finds public methods marked Subscribe and matches them by parameter type.
         */
        @org.greenrobot.eventbus.Subscribe
        public void onEvent(RecreateEvent event) {
            recreate = event;
        }
    }

    @Test
    public void skinSelectionsSaveTheirPreferencesPerCode() {
        SkinActivity skin = Robolectric.buildActivity(SkinActivity.class).setup().get();
        // Option code 2 with a drawable and a colour is stored as a gradient: background type 101
        // and primary colour #ffb701.
        skin.onThemeSelected(new ThemeColorOption(R.drawable.background_3, R.color.player_background_3, 2));
        assertTrue(MusicUtils.isGradientView(skin));
        assertFalse(MusicUtils.isImageView(skin));
        assertEquals(R.drawable.background_3, MusicUtils.getGradientViewColor(skin));
        assertEquals(101, MusicUtils.getBackgroundType(skin));
        assertEquals(Color.parseColor("#ffb701"), ThemeColors.primaryColor(skin, MusicUtils.getThemeName(skin)));

        // Code 1 with a colour int is neither gradient nor image: type 103, and that colour
        // becomes the primary colour.
        skin.onThemeSelected(new ThemeColorOption(Color.RED, 0, 1));
        assertFalse(MusicUtils.isGradientView(skin));
        assertFalse(MusicUtils.isImageView(skin));
        assertEquals(103, MusicUtils.getBackgroundType(skin));
        assertEquals(Color.RED, ThemeColors.primaryColor(skin, MusicUtils.getThemeName(skin)));

        // Code 4 with a file path is stored as an image background, type 102.
        skin.onThemeSelected(new ThemeColorOption("/saved.png", R.color.white_transparent, 4));
        assertTrue(MusicUtils.isImageView(skin));
        assertEquals(102, MusicUtils.getBackgroundType(skin));

        // Code 5 stores nothing here and instead starts a gallery pick for result.
        skin.onThemeSelected(new ThemeColorOption(R.drawable.background_0, 0, 5));
        Intent pick = shadowOf(skin).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
    }

    @Test
    public void aPickedAndCroppedImageIsBlurredAndOkSavesIt() throws Exception {
        SkinActivity skin = Robolectric.buildActivity(SkinActivity.class).setup().get();
        // Writes a 90 by 160 blue PNG to a temp file to hand back as the picked image.
        java.io.File picked = java.io.File.createTempFile("picked", ".png");
        Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A pick result with request code 1001 must send the image to UCrop rather than use it
        // directly.
        skin.onActivityResult(1001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(skin).getNextStartedActivityForResult().intent;
        assertEquals("com.yalantis.ucrop.UCropActivity", crop.getComponent().getClassName());
        // The crop result returns the same file as UCrop's output URI.
        skin.onActivityResult(com.yalantis.ucrop.UCrop.REQUEST_CROP, Activity.RESULT_OK,
                new Intent().putExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(picked)));
        // Lets work posted after the crop run before OK is pressed.
        ShadowLooper.idleMainLooper();
        skin.findViewById(R.id.ok).performClick();
        // Lets 300 ms of delayed work run; by then the image must be saved at getImageViewPath and
        // the activity finishing.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(new java.io.File(MusicUtils.getImageViewPath(skin)).exists());
        assertTrue(skin.isFinishing());
    }

    @Test
    public void tappingAGradientMovesTheSelectionMarkToIt() {
        SkinActivity skin = Robolectric.buildActivity(SkinActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView themes = skin.findViewById(R.id.color_id);
        // Measures and lays the list out 4000 px wide so rows up to position 4 get view holders;
        // without a layout findViewHolderForAdapterPosition returns null.
        themes.measure(0, 0);
        themes.layout(0, 0, 4000, 200);
        assertEquals(android.view.View.VISIBLE, mark(themes, 1));
        themes.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.color_item_id).performClick();
        // Lays out again so rows rebound after the click show the moved mark.
        themes.measure(0, 0);
        themes.layout(0, 0, 4000, 200);
        assertEquals(android.view.View.VISIBLE, mark(themes, 4));
        assertEquals(android.view.View.GONE, mark(themes, 1));
    }

    /**
     * Visibility of a row's selection_id view; the row must be laid out, or the holder lookup
     * returns null and this throws.
     */
    private static int mark(androidx.recyclerview.widget.RecyclerView list, int row) {
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.selection_id).getVisibility();
    }

    @Test
    public void okAfterPickingAnAccentColourKeepsThatColour() throws Exception {
        SkinActivity skin = Robolectric.buildActivity(SkinActivity.class).setup().get();
        // Switches to the image style view, then picks green with code 3 as the accent colour.
        skin.showImageStyleView();
        skin.onColorSelected(new mp3.musicplayer.audioplayer.playerthemeColor.ColorItem(
                new android.graphics.drawable.ColorDrawable(Color.GREEN), Color.GREEN, 3));
        Bitmap bitmap = Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888);
        // Sets the background straight to a 9 by 16 bitmap, so OK has an image to save without
        // going through pick and crop.
        skin.backgroundDrawable = new android.graphics.drawable.BitmapDrawable(skin.getResources(), bitmap);
        skin.findViewById(R.id.ok).performClick();
        // OK must keep the chosen green as primary and sub text colour and store an image
        // background.
        assertEquals(Color.GREEN, ThemeColors.primaryColor(skin, MusicUtils.getThemeName(skin)));
        assertEquals(Color.GREEN, MusicUtils.getGradientSubTextColor(skin));
        assertTrue(MusicUtils.isImageView(skin));
    }

    @Test
    public void theMainScreenRecreatesInTheNewLookWhenItReturnsFromTheSkinScreen() throws Exception {
        AppConfig.getPrefs().putBoolean("FIRST_TIME_INTRO", false);
        org.robolectric.android.controller.ActivityController<mp3.musicplayer.audioplayer.playeractivities.AppMainActivity> main =
                Robolectric.buildActivity(mp3.musicplayer.audioplayer.playeractivities.AppMainActivity.class).setup();
        Activity before = main.get();
        // A pause and resume with no skin change must not recreate the main screen.
        main.pause().resume();
        ShadowLooper.idleMainLooper();
        assertFalse(before.isDestroyed());
        main.pause();
        // Lets the clock move on so the skin change below falls strictly later than the pause.
        Thread.sleep(2);
        // A separate SkinActivity saves a new gradient while the main screen is paused.
        Robolectric.buildActivity(SkinActivity.class).setup().get()
                .onThemeSelected(new ThemeColorOption(R.drawable.background_3, R.color.player_background_3, 2));
        main.resume();
        ShadowLooper.idleMainLooper();
        // On resume the old instance is destroyed and the controller now holds a new one.
        assertTrue(before.isDestroyed());
        assertFalse(main.get() == before);
    }

    @Test
    public void aThemeWithoutAColouredStatusBarKeepsItBlack() {
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        String theme = MusicUtils.getThemeName(activity);
        // Writes colored_status_bar false into that theme's theme_engine_ preferences; commit
        // writes synchronously, so applySystemBars already sees it.
        activity.getSharedPreferences("theme_engine_" + theme, 0).edit().putBoolean("colored_status_bar", false).commit();
        mp3.musicplayer.audioplayer.playerutils.ThemeUtils.applySystemBars(activity, theme, Color.RED);
        // With coloured status bars off, the red passed in is ignored and the bar is black.
        assertEquals(Color.BLACK, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void blurringReleasesItsRenderScriptObjects() {
        // Counts CloseGuard reports before blurring; any RenderScript object left unclosed and
        // reported would grow the count.
        int open = org.robolectric.shadows.ShadowCloseGuard.getErrors().size();
        Bitmap bitmap = Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888);
        mp3.musicplayer.audioplayer.playerutils.ArtworkLoader.blurBitmap(bitmap, org.robolectric.RuntimeEnvironment.getApplication(), 0);
        mp3.musicplayer.audioplayer.playerutils.ArtworkLoader.blurBitmapWithRadius(bitmap, org.robolectric.RuntimeEnvironment.getApplication(), 0, 5);
        assertEquals(open, org.robolectric.shadows.ShadowCloseGuard.getErrors().size());
    }

    @Test
    public void theContrastingColourIsWhiteOnDarkAndBlackOnLight() {
        assertEquals(Color.WHITE, MusicUtils.getContrastingColor(Color.RED));
        // Mid grey 128, 128, 128 already counts as light and gets black.
        assertEquals(Color.BLACK, MusicUtils.getContrastingColor(Color.rgb(128, 128, 128)));
        assertEquals(Color.BLACK, MusicUtils.getContrastingColor(Color.YELLOW));
    }
}
