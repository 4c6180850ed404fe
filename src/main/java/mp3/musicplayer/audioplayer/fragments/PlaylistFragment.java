/*
 * Shows every playlist in a vertical list, loaded once when the view is built, with smart
 * playlists and song counts included. The adapter calls back onCreatePlaylist, which opens the
 * dialog that makes a new playlist.
 */
package mp3.musicplayer.audioplayer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.dashboard.PlaylistAdapter;
import mp3.musicplayer.audioplayer.dialogs.CreatePlaylistDialog;
import mp3.musicplayer.audioplayer.loaders.playlist.PlaylistLoader;

/** Every playlist, the smart ones first; a tap opens it, the empty list offers a new one. */
public class PlaylistFragment extends Fragment implements PlaylistAdapter.PlaylistClickListener {
    public RecyclerView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Both flags are true, so the smart playlists come first and each entry carries its song
        // count, which costs one count query per playlist while the view is built.
        list.setAdapter(new PlaylistAdapter(getActivity(), PlaylistLoader.loadPlaylists(getActivity(), true, true), this));
        return view;
    }

    @Override
    public void onCreatePlaylist() {
        // Shown with the child fragment manager, so the dialog belongs to this fragment.
        CreatePlaylistDialog.newInstance().show(getChildFragmentManager(), "CREATE_PLAYLIST");
    }
}
