/*
 * Shows the service's queue as Song rows, reusing TrackListAdapter's layout and view holder, and
 * sends row actions to the bound service or to MusicUtils. The songs list is held by reference,
 * and removeSongAt changes only that list.
 */
package mp3.musicplayer.audioplayer.adapters.queue;

import android.app.Activity;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.List;

import mp3.musicplayer.audioplayer.PlaybackService;
import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.adapters.TrackListAdapter;
import mp3.musicplayer.audioplayer.musichub.model.Song;
import mp3.musicplayer.audioplayer.playerutils.ImageRequests;
import mp3.musicplayer.audioplayer.playerutils.MusicUtils;

/** The play queue: a tap plays that song, the row's delete button deletes the song from the device. */
public class QueueAdapter extends RecyclerView.Adapter<TrackListAdapter.ViewHolder> {
    private final Activity activity;
    private final List<Song> songs;

    public QueueAdapter(Activity activity, List<Song> songs) {
        this.activity = activity;
        this.songs = songs;
    }

    public void removeSongAt(int position) {
        songs.remove(position);
    }

    @Override
    public TrackListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrackListAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, parent, false));
    }

    @Override
    public void onBindViewHolder(TrackListAdapter.ViewHolder holder, int position) {
        Song song = songs.get(position);
        holder.title.setText(song.getTitle());
        // Only the artist is shown and no artwork is loaded, unlike the track list.
        holder.subtitle.setText(song.getArtist());
        holder.menu.setImageDrawable(ImageRequests.createGrey600Request(CommunityMaterial.Icon.cmd_delete));
        holder.itemView.setOnClickListener(v -> {
            try {
                // Reopens the service's own queue at the tapped position, which reloads that song
                // and turns shuffle off. NullPointerException is caught for the case where no
                // service is bound.
                PlaybackService.service.playQueue(PlaybackService.service.getQueue(), holder.getAdapterPosition(), -1, 0);
            } catch (RemoteException | NullPointerException ignored) {
            }
        });
        // The row position is read at tap time and sent to the nested delete dialog with this
        // adapter and the song id.
        holder.menu.setOnClickListener(v -> MusicUtils.showDeleteSongsDialogNested(activity, song.getTitle(),
                new long[]{song.getId()}, this, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }
}
