/*
 * Shows the mini player for the sliding panel and keeps it in step with playback. onCreateView
 * binds the views, registers the fragment with the hosting PlaybackActivity and draws once. Every
 * listener callback and every tap ends in onMetaChanged, which reads the current song and the
 * playing state from PlaybackService. The static overlay is replaced on each inflation, so it
 * always holds the view created last.
 */
package mp3.musicplayer.audioplayer.controls;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import mp3.musicplayer.audioplayer.PlaybackService;
import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.listeners.PlaybackListener;
import mp3.musicplayer.audioplayer.musichub.model.Song;
import mp3.musicplayer.audioplayer.playeractivities.PlaybackActivity;
import mp3.musicplayer.audioplayer.playerutils.ImageRequests;
import mp3.musicplayer.audioplayer.playerutils.NavigationHelper;

/**
 * The mini player in the sliding panel: the current song's title and artist and a play/pause
 * control; a tap elsewhere opens the player. overlay is the bar that fades as the panel opens.
 */
public class QuickControlsFragment extends Fragment implements PlaybackListener {
    /**
     * Static, so code outside the fragment can reach the bar without a reference to this fragment;
     * each onCreateView overwrites it.
     */
    public static View overlay;
    public TextView title;
    public TextView artist;
    public ImageView playPause;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quick_controls, container, false);
        overlay = view.findViewById(R.id.overlay);
        title = view.findViewById(R.id.title);
        artist = view.findViewById(R.id.sub_tile);
        playPause = view.findViewById(R.id.play_pause);
        // Toggles playback and redraws at once rather than waiting for a callback, so the icon
        // flips right after the tap.
        playPause.setOnClickListener(v -> {
            if (PlaybackService.isPlaying()) {
                PlaybackService.pause();
            } else {
                PlaybackService.play();
            }
            onMetaChanged();
        });
        overlay.setOnClickListener(v -> NavigationHelper.openPlayer(getActivity(), false));
        ((PlaybackActivity) getActivity()).addListener(this);
        onMetaChanged();
        return view;
    }

    @Override
    public void onMetaChanged() {
        // Callbacks may arrive before onCreateView has bound the views; title is checked alone
        // because all three views are set together.
        if (title == null) {
            return;
        }
        Song song = PlaybackService.getCurrentSong();
        // With no current song both lines are emptied rather than keeping the last song's text.
        title.setText(song != null ? song.getTitle() : "");
        artist.setText(song != null ? song.getArtist() : "");
        // Shows the pause icon while playing and the play icon otherwise, drawn white at size 32.
        playPause.setImageDrawable(ImageRequests.createWhiteSizedRequest(PlaybackService.isPlaying()
                ? CommunityMaterial.Icon.cmd_pause_circle_outline : CommunityMaterial.Icon.cmd_play_circle_outline, 32));
    }

    @Override
    public void onPlaylistChanged() {
        onMetaChanged();
    }

    @Override
    public void onRefresh() {
        onMetaChanged();
    }
}
