/*
 * Hosts the equalizer controls in an activity with a toolbar whose back arrow finishes it. On
 * first creation it reads the audio session from the starting intent and hands it to the controls
 * fragment under the same key. On recreation it adds nothing, since the fragment manager restores
 * the fragment already there.
 */
package mp3.musicplayer.audioplayer.equalizer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import mp3.musicplayer.audioplayer.R;

/**
 * The equalizer screen (NavigationHelper.openEqualizer), started with the player's audio session
 * under "intVariableName"; fragments.EqualizerFragment holds the controls.
 */
public class EqualizerFragment extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.equalizer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
        if (savedInstanceState == null) {
            mp3.musicplayer.audioplayer.fragments.EqualizerFragment controls = new mp3.musicplayer.audioplayer.fragments.EqualizerFragment();
            Bundle args = new Bundle();
            // A missing extra gives 0, which the controls treat as no session.
            args.putInt("intVariableName", getIntent().getIntExtra("intVariableName", 0));
            controls.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, controls).commit();
        }
    }
}
