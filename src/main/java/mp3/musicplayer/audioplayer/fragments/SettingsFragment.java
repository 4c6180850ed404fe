package mp3.musicplayer.audioplayer.fragments;

import android.preference.PreferenceFragment;

public class SettingsFragment extends PreferenceFragment {
}
