/*
 * Shows the playback queue. load() asks PlaybackService's static service for the queue's song ids,
 * turns them into songs through SongLoader, and puts a fresh QueueAdapter on the list. It runs
 * when the view is built and again on every QueueChangedEvent, which EventBus delivers on the main
 * thread, and only between onStart and onStop.
 */
package mp3.musicplayer.audioplayer.fragments;

import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import mp3.musicplayer.audioplayer.PlaybackService;
import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.adapters.queue.QueueAdapter;
import mp3.musicplayer.audioplayer.loaders.song.SongLoader;
import mp3.musicplayer.audioplayer.musichub.model.Song;
import mp3.musicplayer.audioplayer.playerutils.QueueChangedEvent;

/** The player's queue in order; read again from the service after a song is deleted from it (QueueChangedEvent). */
public class QueueFragment extends Fragment {
    public RecyclerView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        load();
        return view;
    }

    private void load() {
        List<Song> songs = new ArrayList<>();
        try {
            // With no running service, or when getQueue fails with RemoteException, the list is
            // given an empty adapter instead of failing.
            if (PlaybackService.service != null) {
                // The library is read once for the whole queue.
                songs = SongLoader.getSongs(PlaybackService.service.getQueue());
            }
        } catch (RemoteException ignored) {
        }
        // A new adapter each time, so the list always shows the latest read of the queue.
        list.setAdapter(new QueueAdapter(getActivity(), songs));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QueueChangedEvent deleted) {
        load();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so a stopped fragment gets no events and the bus
        // no longer holds it after that.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
