/*
 * Shows NowPlayingFragment inside the toolbar layout's fragment container.
 */
package mp3.musicplayer.audioplayer.playeractivities;

import android.os.Bundle;

import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.fragments.NowPlayingFragment;

/** The player screen: holds NowPlayingFragment, and the queue above it when asked. */
public class PlayerActivity extends PlaybackActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.activity_settings);
        // Runs only on a first creation; after recreation the fragment manager restores the
        // fragment, and replacing it again would discard its restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new NowPlayingFragment()).commit();
        }
    }
}
