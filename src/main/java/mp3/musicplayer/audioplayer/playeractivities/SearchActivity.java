/*
 * Sets the search title and places SearchFragment in the toolbar layout's fragment container.
 */
package mp3.musicplayer.audioplayer.playeractivities;

import android.os.Bundle;

import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.fragments.SearchFragment;

/** The search screen (NavigationHelper.openSearch); SearchFragment holds the UI. */
public class SearchActivity extends PlaybackActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.activity_settings);
        setTitle(R.string.search);
        // Skipped on recreation, when the fragment manager has already restored the fragment;
        // replacing it would discard the restored one and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new SearchFragment()).commit();
        }
    }
}
