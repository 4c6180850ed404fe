/*
 * Robolectric tests of the equalizer screen against the effects that PlaybackActivity holds
 * statically. setUp clears the static service and equalizer, starts the player service with a test
 * media store, skips the intro and grants storage, so each test has no effects until a main screen
 * binds. The tests cover applying and storing each control, restoring stored values on bind, and
 * the disabled state when there is no session.
 */
package mp3.musicplayer.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.audiofx.PresetReverb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import mp3.musicplayer.audioplayer.equalizer.EqualizerFragment;
import mp3.musicplayer.audioplayer.equalizer.EqualizerState;
import mp3.musicplayer.audioplayer.launcher.HostMedia;
import mp3.musicplayer.audioplayer.playeractivities.AppMainActivity;
import mp3.musicplayer.audioplayer.playeractivities.PlaybackActivity;

@RunWith(RobolectricTestRunner.class)
public class EqualizerTest {
    @Before
    public void setUp() {
        // AsyncTasks run inline on the calling thread, so background loading has finished by the
        // time setup returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Statics survive between tests in one JVM, so they are cleared to make each main screen
        // bind afresh.
        PlaybackService.service = null;
        PlaybackActivity.equalizer = null;
        HostMedia.installMediaStore();
        HostMedia.startPlayerService(RuntimeEnvironment.getApplication());
        AppConfig.getPrefs().putBoolean("FIRST_TIME_INTRO", false);
        shadowOf(AppConfig.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private mp3.musicplayer.audioplayer.fragments.EqualizerFragment open(AppMainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_equalizer);
        Intent intent;
        // Skips started intents that have no component, which are implicit ones, until it reaches
        // the equalizer screen's explicit intent.
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (intent.getComponent() == null);
        EqualizerFragment screen = (EqualizerFragment) Robolectric.buildActivity(EqualizerFragment.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return (mp3.musicplayer.audioplayer.fragments.EqualizerFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
    }

    private AppMainActivity main() {
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void theScreenShowsThePlayingSessionsControlsAndEachChangeAppliesAndIsStored() {
        AppMainActivity main = main();
        mp3.musicplayer.audioplayer.fragments.EqualizerFragment eq = open(main);
        assertTrue(eq.enabled.isEnabled());
        assertFalse(eq.bass.isEnabled());
        eq.enabled.setChecked(true);
        assertTrue(PlaybackActivity.equalizer.getEnabled());
        assertTrue(PlaybackActivity.bassBoost.getEnabled());
        assertTrue(eq.bass.isEnabled());
        assertEquals(PlaybackActivity.equalizer.getNumberOfBands(), eq.bands.size());
        // Spinner position 2 maps to preset 1 and is stored as EqualizerId 2, so the stored id
        // sits one above the preset index.
        eq.presets.setSelection(2);
        ShadowLooper.idleMainLooper();
        assertEquals(1, PlaybackActivity.equalizer.getCurrentPreset());
        assertEquals(2, AppConfig.getPrefs().getInt("EqualizerId", 0));
        // For reverb, the spinner position, the preset and the stored ReverbPreset are the same
        // number, here 3.
        eq.reverb.setSelection(3);
        ShadowLooper.idleMainLooper();
        assertEquals(3, PlaybackActivity.presetReverb.getPreset());
        assertEquals(3, AppConfig.getPrefs().getInt("ReverbPreset", -1));
    }

    @Test
    public void storedValuesAreRestoredWhenTheServiceBindsWithTheIdOneAboveThePresetAndMinusOneUnset() {
        // A stored EqualizerId of 3 restores preset 2, BassStrength 400 comes back unchanged, and
        // a ReverbPreset of -1 means no reverb.
        AppConfig.getPreferences().edit().putBoolean("cv_equalizer", true).putInt("EqualizerId", 3)
                .putInt("BassStrength", 400).putInt("ReverbPreset", -1).commit();
        main();
        assertTrue(PlaybackActivity.equalizer.getEnabled());
        assertEquals(2, PlaybackActivity.equalizer.getCurrentPreset());
        assertEquals(400, PlaybackActivity.bassBoost.getRoundedStrength());
        assertEquals(PresetReverb.PRESET_NONE, PlaybackActivity.presetReverb.getPreset());
        assertEquals(3, EqualizerState.equalizerId);
        // With BassStrength -1 the stored value is not used and the restored strength is 52. The
        // service is cleared again so the new main screen binds afresh.
        AppConfig.getPreferences().edit().putInt("BassStrength", -1).putInt("EqualizerId", 0).commit();
        PlaybackService.service = null;
        main();
        assertEquals(52, PlaybackActivity.bassBoost.getRoundedStrength());
    }

    @Test
    public void withNoSessionTheScreenOpensWithItsControlsOff() {
        // No main screen is built, so PlaybackActivity.equalizer stays null from setUp and the
        // screen has no session to attach to.
        EqualizerFragment screen = Robolectric.buildActivity(EqualizerFragment.class).setup().get();
        ShadowLooper.idleMainLooper();
        mp3.musicplayer.audioplayer.fragments.EqualizerFragment eq = (mp3.musicplayer.audioplayer.fragments.EqualizerFragment)
                screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertFalse(eq.enabled.isEnabled());
        assertFalse(eq.bass.isEnabled());
        assertEquals(screen.getString(R.string.no_session), eq.enabled.getText().toString());
    }
}
