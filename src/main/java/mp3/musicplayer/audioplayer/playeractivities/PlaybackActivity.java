/*
 * Hosts the playback screens: binds to PlaybackService, listens for the service's broadcasts and
 * fans each event out to registered PlaybackListener objects. The receiver is registered in
 * onStart and removed in onStop; it holds the activity weakly and turns the metachanged, refresh
 * and playlistchanged actions into onMetaChanged, onRefresh and onPlaylistChanged, each of which
 * loops over the listener list. Once the service connects, its interface is stored in
 * PlaybackService.service and three audio effects are attached to the playback session in static
 * fields. onDestroy unbinds, releases those effects and clears the listeners.
 */
package mp3.musicplayer.audioplayer.playeractivities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import lib.themes.engine.ThemeEngine;
import lib.themes.engine.ThemedActivity;
import mp3.musicplayer.audioplayer.AppConfig;
import mp3.musicplayer.audioplayer.IMusicService;
import mp3.musicplayer.audioplayer.PlaybackService;
import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.controls.QuickControlsFragment;
import mp3.musicplayer.audioplayer.equalizer.EqualizerSettings;
import mp3.musicplayer.audioplayer.equalizer.EqualizerState;
import mp3.musicplayer.audioplayer.listeners.PlaybackListener;
import mp3.musicplayer.audioplayer.playerutils.NavigationHelper;
import mp3.musicplayer.audioplayer.playerutils.ThemePreferences;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class PlaybackActivity extends ThemedActivity implements ServiceConnection, PlaybackListener {
    /**
     * Static, so the effects outlive a single activity instance; they stay null until
     * initEqualizer runs and are nulled again when this activity unbinds in onDestroy.
     */
    public static Equalizer equalizer = null;
    public static BassBoost bassBoost = null;
    public static PresetReverb presetReverb = null;

    /**
     * Non-null only while this activity holds its own binding: onResume sets it and onDestroy
     * unbinds and clears it.
     */
    private PlaybackService.ServiceBinding serviceToken;

    private PlaybackReceiver receiver;
    public FragmentNavigator navigator;
    /**
     * Notified in insertion order by the three event methods; a listener added twice is notified
     * twice, and addListener keeps out null and the activity itself.
     */
    private final ArrayList<PlaybackListener> listeners = new ArrayList<>();

    /**
     * Shared with FragmentNavigator, which sets it, commits it and resets it to null.
     */
    public FragmentTransaction currentTransaction;

    @Override
    public void onPlaylistChanged() {
        for (PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onPlaylistChanged();
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new PlaybackReceiver(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Created eagerly here; getNavigator also builds one if the field is still null.
        navigator = new FragmentNavigator(this);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Menu icons are tinted with the same theme key the activity is themed with.
        ThemeEngine.tintMenu(this, getThemeKey(), menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Effects are released and the shared equalizer settings cleared only when this activity
        // held the binding; an activity that found the service already connected leaves the static
        // effects in place.
        if (serviceToken != null) {
            PlaybackService.unbindFromService(serviceToken);
            serviceToken = null;
            releaseEffects();
            equalizer = null;
            bassBoost = null;
            presetReverb = null;
            EqualizerState.settings = null;
        }

        // The receiver is registered in onStart and unregistered in onStop; an exception from
        // unregistering again is swallowed so the rest of teardown still runs.
        try {
            unregisterReceiver(receiver);
        } catch (final Throwable e) {
            //ignore
        }

        // Emptying the list means any later call to the event methods notifies nobody.
        listeners.clear();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up is handled as the back button rather than as navigation to a parent screen.
                super.onBackPressed();
                return true;
            case R.id.action_settings:
                NavigationHelper.openSettings(this);
                return true;
            case R.id.action_equalizer:
                NavigationHelper.openEqualizer(this);
                return true;
            case R.id.action_search:
                NavigationHelper.openSearch(this);
                return true;
            case R.id.action_shuffle:

                // new Handler() attaches to the calling thread's looper, here the main thread, so
                // shuffleAll runs there after 80 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PlaybackService.shuffleAll(PlaybackActivity.this);
                    }
                }, 80);

                return true;
            default:
                break;
        }
        // Items not matched above go to the superclass, which can pass them on to fragment menus.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Binds only when no service interface is known yet and this activity holds no binding.
        // onMetaChanged then runs at once, so listeners refresh before any connection arrives.
        if (PlaybackService.service == null && serviceToken == null) {
            serviceToken = PlaybackService.bindToService(this, this);
        }
        onMetaChanged();
        super.onResume();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder iservice) {
        // Turns the raw binder into the service interface and stores it in the static field that
        // onResume checks, so later resumes skip binding.
        PlaybackService.service = IMusicService.MusicServiceStub.asInterface(iservice);
        onMetaChanged();
        // initEqualizer reads the audio session id from PlaybackService, so it runs only after the
        // interface is stored.
        initEqualizer();

    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        // serviceToken keeps its value, so onResume in this instance does not bind a second time.
        PlaybackService.service = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Five actions are received, but playstatechanged is ignored by the receiver.
        final IntentFilter f = new IntentFilter();
        f.addAction("mp3.musicplayer.audioplayer.mp3player.mp3songs.playstatechanged");
        f.addAction("mp3.musicplayer.audioplayer.mp3player.mp3songs.metachanged");
        f.addAction("mp3.musicplayer.audioplayer.mp3player.mp3songs.refresh");
        f.addAction("mp3.musicplayer.audioplayer.mp3player.mp3songs.playlistchanged");
        f.addAction("mp3.musicplayer.audioplayer.mp3player.mp3songs.trackerror");
        // Registered on every start and balanced by onStop, so broadcasts reach listeners only
        // between start and stop.
        registerReceiver(receiver, f);


    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(receiver);
    }

    @Override
    public String getThemeKey() {
        return ThemePreferences.getThemeName(this);
    }

    private static final class PlaybackReceiver extends BroadcastReceiver {

        /**
         * A weak reference keeps a receiver that outlives the activity from holding it in memory;
         * once cleared, onReceive does nothing.
         */
        private final WeakReference<PlaybackActivity> activityRef;

        public PlaybackReceiver(final PlaybackActivity activity) {
            activityRef = new WeakReference<PlaybackActivity>(activity);
        }

        @SuppressLint("StringFormatInvalid")
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            final PlaybackActivity activity = activityRef.get();
            if (activity != null) {
                if (action.equals("mp3.musicplayer.audioplayer.mp3player.mp3songs.metachanged")) {
                    activity.onMetaChanged();
                } else if (action.equals("mp3.musicplayer.audioplayer.mp3player.mp3songs.playstatechanged")) {
                    // nothing to do for play state changes

                } else if (action.equals("mp3.musicplayer.audioplayer.mp3player.mp3songs.refresh")) {
                    activity.onRefresh();
                } else if (action.equals("mp3.musicplayer.audioplayer.mp3player.mp3songs.playlistchanged")) {
                    activity.onPlaylistChanged();
                } else if (action.equals("mp3.musicplayer.audioplayer.mp3player.mp3songs.trackerror")) {
                    // The trackname extra fills the format argument of error_playing_track.
                    Toast.makeText(activity, context.getString(R.string.error_playing_track, intent.getStringExtra("trackname")), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /** Sets a layout whose toolbar becomes the action bar, with up. */
    protected void setContentWithToolbar(int layout) {
        setContentView(layout);
        setSupportActionBar(findViewById(R.id.toolbar));
        // The layout must contain R.id.toolbar, since the action bar is used here without a null
        // check.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public FragmentNavigator getNavigator() {
        if (navigator != null) {
            return navigator;
        }
        // Assigns and returns in one expression, so the new navigator is cached for later calls.
        return navigator = new FragmentNavigator(this);
    }

    /**
     * All three effects attach to the service's current session at priority 0 and are enabled only
     * if "cv_equalizer" is set (default false). Effects from an earlier connection are released
     * first. Any failure is reported to Crashlytics, and effects created before it stay assigned.
     */
    public void initEqualizer() {
        // Releasing first means a second connection does not leave the previous effect instances
        // holding audio resources.
        releaseEffects();
        try {
            // All three effects use priority 0 on the same session id, which is read from
            // PlaybackService once per effect.
            equalizer = new Equalizer(0, PlaybackService.getAudioSessionId());
            bassBoost = new BassBoost(0, PlaybackService.getAudioSessionId());
            presetReverb = new PresetReverb(0, PlaybackService.getAudioSessionId());
            bassBoost.setEnabled(AppConfig.getPrefs().getBoolean("cv_equalizer", false));
            presetReverb.setEnabled(AppConfig.getPrefs().getBoolean("cv_equalizer", false));
            equalizer.setEnabled(AppConfig.getPrefs().getBoolean("cv_equalizer", false)); // by default it's false
            // The current bass settings are copied through their string form, the strength set to
            // 52 on the 0 to 1000 scale, and applied back as a baseline before any saved values.
            BassBoost.Settings current = bassBoost.getProperties();
            BassBoost.Settings settings = new BassBoost.Settings(current.toString());
            settings.strength = (short) 52;
            bassBoost.setProperties(settings);
            // Reverb starts with no preset; a saved preset may replace it below.
            presetReverb.setPreset(PresetReverb.PRESET_NONE);
            EqualizerState.settings = new EqualizerSettings();
            // Unset values default to -1, which fails the greater-than-zero checks below, so a
            // first run keeps strength 52 and PRESET_NONE.
            EqualizerState.settings.setBassStrength((short) AppConfig.getPrefs().getInt("BassStrength", -1));
            EqualizerState.settings.setReverbPreset((short) AppConfig.getPrefs().getInt("ReverbPreset", -1));
            // EqualizerId 0 means no preset; any other value is one more than the preset index, so
            // a stored 3 selects preset 2.
            EqualizerState.equalizerId = AppConfig.getPrefs().getInt("EqualizerId", 0);

            if (EqualizerState.equalizerId != 0) {
                equalizer.usePreset((short) (EqualizerState.equalizerId - 1));
            }
            // Only a positive saved strength replaces the baseline; 0 or the -1 default leaves 52
            // in place.
            if (EqualizerState.settings.getBassStrength() > 0) {
                bassBoost.setStrength(EqualizerState.settings.getBassStrength());
            }
            if (EqualizerState.settings.getReverbPreset() > 0) {
                presetReverb.setPreset(EqualizerState.settings.getReverbPreset());
            }
        } catch (Exception e) {
            // Any exception ends setup at the failing step; nothing is retried here.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Releases whatever the static fields hold but leaves the references set; onDestroy nulls them
     * afterwards, and initEqualizer overwrites them.
     */
    private static void releaseEffects() {
        if (equalizer != null) equalizer.release();
        if (bassBoost != null) bassBoost.release();
        if (presetReverb != null) presetReverb.release();
    }

    public void addListener(PlaybackListener cb) {
        // Adding the activity would make each event method call itself through the list and
        // recurse without end.
        if (cb == this) {
            throw new UnsupportedOperationException("Override the method, don't add a listener");
        } else if (cb != null) {
            listeners.add(cb);
        }
    }


    public void attachPanelListener(SlidingUpPanelLayout rl) {
        // The quick controls overlay fades as the panel opens: alpha 1 when collapsed, 0 when
        // expanded and 1 minus the offset in between, so an offset of 0.25 gives 0.75.
        // QuickControlsFragment.overlay must already be set when the panel moves.
        rl.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelCollapsed(View panel) {
                QuickControlsFragment.overlay.setAlpha(1);
            }

            @Override
            public void onPanelExpanded(View panel) {
                QuickControlsFragment.overlay.setAlpha(0);
            }

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                QuickControlsFragment.overlay.setAlpha(1 - slideOffset);
            }

            @Override
            public void onPanelAnchored(View panel) {

            }

            @Override
            public void onPanelHidden(View panel) {

            }
        });
    }


    /**
     * Does no real background work; it only places the quick controls fragment from onPostExecute
     * once the task has run.
     */
    public class QuickControlsTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... arg0) {
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Fragment transactions belong on the main thread, where onPostExecute runs.
            QuickControlsFragment quickControlFragment = new QuickControlsFragment();
            FragmentTransaction qFm = getSupportFragmentManager().beginTransaction();
            qFm.replace(R.id.quickcontrols_container, quickControlFragment);
            // Allowing state loss lets the commit go through even if the activity has already
            // saved its state, at the price of the change possibly being missing after a restore.
            qFm.commitAllowingStateLoss();
        }
    }


    @Override
    public void onMetaChanged() {
        // Iterates the live list, so listeners should not be added or removed from inside a
        // callback.
        for (PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onMetaChanged();
            }
        }
    }

    @Override
    public void onRefresh() {
        for (PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onRefresh();
            }
        }
    }


}
