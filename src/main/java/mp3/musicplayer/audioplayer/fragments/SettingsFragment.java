/*
 * Shows the preferences from R.xml.preferences and reacts to their changes while resumed. A theme
 * change posts a sticky RecreateEvent, so a subscriber that registers later still receives it. A
 * THEME_MODE change also recreates this activity at once. The folder path preference starts with
 * the path PlayerSettings returns, as both its text and its summary, and its summary follows later
 * edits.
 */
package mp3.musicplayer.audioplayer.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;

import org.greenrobot.eventbus.EventBus;

import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.playerutils.PlayerSettings;
import mp3.musicplayer.audioplayer.playerutils.RecreateEvent;

/**
 * The settings the app reads. A change of theme posts RecreateEvent, so the main screen recreates
 * with it, and recreates this screen in its new style.
 */
public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        EditTextPreference folder = (EditTextPreference) findPreference(PlayerSettings.FOLDER_PATH);
        String path = PlayerSettings.getInstance(getActivity()).getFolderPath();
        folder.setText(path);
        folder.setSummary(path);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is active only between onResume and onPause, so changes made while paused
        // trigger nothing here.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if ("dark_theme".equals(key) || PlayerSettings.THEME_MODE.equals(key)) {
            EventBus.getDefault().postSticky(new RecreateEvent());
            if (PlayerSettings.THEME_MODE.equals(key)) {
                // Only for THEME_MODE; a dark_theme change relies on the sticky event alone.
                getActivity().recreate();
            }
        } else if (PlayerSettings.FOLDER_PATH.equals(key)) {
            findPreference(key).setSummary(preferences.getString(key, ""));
        }
    }
}
