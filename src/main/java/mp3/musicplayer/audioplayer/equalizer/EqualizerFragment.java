package mp3.musicplayer.audioplayer.equalizer;

import androidx.appcompat.app.AppCompatActivity;

public class EqualizerFragment extends AppCompatActivity {
}
