/*
 * Drives the full player screen from PlaybackService. onCreateView binds the views, wires one
 * click handler for the buttons plus the seek bar, registers with the hosting PlaybackActivity and
 * draws once. onMetaChanged redraws the text, art and icons, then the time. A main-thread Runnable
 * refreshes the time and seek bar every 500 ms between onResume and onPause. Button actions go
 * through the static IMusicService; RemoteExceptions are swallowed, and every click ends in a
 * redraw.
 */
package mp3.musicplayer.audioplayer.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import mp3.musicplayer.audioplayer.MusicService;
import mp3.musicplayer.audioplayer.IMusicService;
import mp3.musicplayer.audioplayer.PlaybackService;
import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.listeners.PlaybackListener;
import mp3.musicplayer.audioplayer.musichub.model.Song;
import mp3.musicplayer.audioplayer.playeractivities.PlaybackActivity;
import mp3.musicplayer.audioplayer.playerutils.ArtworkLoader;
import mp3.musicplayer.audioplayer.playerutils.ImageRequests;
import mp3.musicplayer.audioplayer.playerutils.MusicUtils;

/**
 * The current song: title, artist, album art, elapsed and total time, a seek bar, play/pause,
 * next, previous, shuffle and repeat, and a button to the queue.
 */
public class NowPlayingFragment extends Fragment implements PlaybackListener, View.OnClickListener {
    public TextView title, artist, elapsed, total;
    public SeekBar seekBar;
    public ImageView art, playPause, shuffle, repeat;
    /**
     * Bound to the main looper, so the tick can update views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every 500 ms; the loop stops only when onPause removes it.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            updateTime();
            handler.postDelayed(this, 500);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_now_playing, container, false);
        title = view.findViewById(R.id.title);
        artist = view.findViewById(R.id.sub_tile);
        elapsed = view.findViewById(R.id.current_song_time);
        total = view.findViewById(R.id.total_song_time);
        seekBar = view.findViewById(R.id.seek_bar);
        art = view.findViewById(R.id.image);
        playPause = view.findViewById(R.id.play_pause);
        shuffle = view.findViewById(R.id.shuffle);
        repeat = view.findViewById(R.id.repeat);
        // One listener serves all six buttons; onClick tells them apart by id.
        for (int id : new int[]{R.id.play_pause, R.id.next_song, R.id.previous_song, R.id.shuffle, R.id.repeat, R.id.menu}) {
            view.findViewById(id).setOnClickListener(this);
        }
        ((ImageView) view.findViewById(R.id.next_song)).setImageDrawable(ImageRequests.createWhiteSizedRequest(CommunityMaterial.Icon.cmd_skip_next, 24));
        ((ImageView) view.findViewById(R.id.previous_song)).setImageDrawable(ImageRequests.createWhiteSizedRequest(CommunityMaterial.Icon.cmd_skip_previous, 24));
        ((ImageView) view.findViewById(R.id.menu)).setImageDrawable(ImageRequests.createWhiteSizedRequest(CommunityMaterial.Icon.cmd_playlist_play, 24));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek. The tick's setProgress calls arrive with fromUser false,
                // so they don't send seeks back to the service.
                if (fromUser && PlaybackService.service != null) {
                    try {
                        // The bar's progress is passed as the seek position without scaling;
                        // updateTime sets the bar's max to the duration, so both use the service's
                        // units.
                        PlaybackService.service.seek(progress);
                    } catch (RemoteException ignored) {
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        ((PlaybackActivity) getActivity()).addListener(this);
        onMetaChanged();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // post starts the loop at once instead of waiting a first interval.
        handler.post(tick);
    }

    @Override
    public void onPause() {
        // Removing the tick stops polling the service while the screen is not in front.
        handler.removeCallbacks(tick);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        IMusicService service = PlaybackService.service;
        // With no bound service a click does nothing, not even a redraw.
        if (service == null) {
            return;
        }
        try {
            int id = v.getId();
            if (id == R.id.play_pause) {
                if (service.isPlaying()) {
                    service.pause();
                } else {
                    service.prepare();
                }
            } else if (id == R.id.next_song) {
                service.next();
            } else if (id == R.id.previous_song) {
                service.previous();
            } else if (id == R.id.shuffle) {
                // The shuffle state lives in the view's selected flag and is not read back from
                // the service. The new value is sent first, then the flag flips to match.
                service.setShuffle(!shuffle.isSelected());
                shuffle.setSelected(!shuffle.isSelected());
            } else if (id == R.id.repeat) {
                // Cycles the repeat mode through three values: 0 to 1 to 2 and back to 0.
                service.setRepeatMode((service.getRepeatMode() + 1) % 3);
            } else if (id == R.id.menu) {
                ((PlaybackActivity) getActivity()).getNavigator().showQueueFragment();
            }
        } catch (RemoteException ignored) {
        }
        // Redrawn after every click, so the icons show the new state without waiting for a
        // callback.
        onMetaChanged();
    }

    private void updateTime() {
        IMusicService service = PlaybackService.service;
        // A null elapsed means the views are not bound yet.
        if (service == null || elapsed == null) {
            return;
        }
        try {
            long duration = service.getDuration();
            long position = service.position();
            // The duration is cast to int for the bar's max, and the position likewise for its
            // progress.
            seekBar.setMax((int) duration);
            seekBar.setProgress((int) position);
            // Divided by 1000 before formatting, so 95000 becomes 95.
            elapsed.setText(MusicUtils.formatDuration(getContext(), position / 1000));
            total.setText(MusicUtils.formatDuration(getContext(), duration / 1000));
        } catch (RemoteException ignored) {
        }
    }

    @Override
    public void onMetaChanged() {
        // Callbacks can arrive before the views exist.
        if (title == null) {
            return;
        }
        Song song = PlaybackService.getCurrentSong();
        title.setText(song != null ? song.getTitle() : "");
        // A null artist gives an empty line rather than null text.
        artist.setText(song != null && song.getArtist() != null ? song.getArtist() : "");
        if (song != null) {
            // With no current song the last art stays in place.
            ArtworkLoader.loadArtworkDefault(song.getAlbumId(), art);
        }
        // Defaults to REPEAT_NONE when there is no service or the call fails, so the icon then
        // shows repeat off.
        int repeatMode = MusicService.REPEAT_NONE;
        try {
            if (PlaybackService.service != null) {
                repeatMode = PlaybackService.service.getRepeatMode();
            }
        } catch (RemoteException ignored) {
        }
        playPause.setImageDrawable(ImageRequests.createWhiteSizedRequest(PlaybackService.isPlaying()
                ? CommunityMaterial.Icon.cmd_pause_circle_outline : CommunityMaterial.Icon.cmd_play_circle_outline, 40));
        // The shuffle icon follows the view's selected flag set in onClick.
        shuffle.setImageDrawable(ImageRequests.createWhiteSizedRequest(shuffle.isSelected()
                ? CommunityMaterial.Icon.cmd_shuffle : CommunityMaterial.Icon.cmd_shuffle_disabled, 24));
        // REPEAT_CURRENT shows repeat-once, REPEAT_ALL shows repeat, and any other value shows
        // repeat off.
        repeat.setImageDrawable(ImageRequests.createWhiteSizedRequest(repeatMode == MusicService.REPEAT_CURRENT
                ? CommunityMaterial.Icon.cmd_repeat_once : repeatMode == MusicService.REPEAT_ALL
                ? CommunityMaterial.Icon.cmd_repeat : CommunityMaterial.Icon.cmd_repeat_off, 24));
        // Also refreshes the time, so a track change shows its new duration before the next tick.
        updateTime();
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
