package mp3.musicplayer.audioplayer.playeractivities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.fragments.NowPlayingFragment;

/** The player screen: holds NowPlayingFragment, and the queue above it when asked. */
public class PlayerActivity extends PlaybackActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new NowPlayingFragment()).commit();
        }
    }
}
