package mp3.musicplayer.audioplayer.playeractivities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.fragments.SearchFragment;

/** The search screen (NavigationHelper.openSearch); SearchFragment holds the UI. */
public class SearchActivity extends PlaybackActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.search);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new SearchFragment()).commit();
        }
    }
}
