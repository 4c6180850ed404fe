package mp3.musicplayer.audioplayer.controls;

import android.view.View;

import androidx.fragment.app.Fragment;

public class QuickControlsFragment extends Fragment {
    public static View overlay;
}
