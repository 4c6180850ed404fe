package mp3.musicplayer.audioplayer.fragments;

import androidx.fragment.app.Fragment;

public class SearchFragment extends Fragment {
}
