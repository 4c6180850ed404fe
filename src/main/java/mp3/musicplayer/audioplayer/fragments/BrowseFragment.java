package mp3.musicplayer.audioplayer.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class BrowseFragment extends Fragment {
    public static final int TRACKS = 0, ALBUMS = 1, ARTISTS = 2, GENRES = 3, FOLDERS = 4;

    public static BrowseFragment newInstance(int type) {
        BrowseFragment fragment = new BrowseFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }
}
