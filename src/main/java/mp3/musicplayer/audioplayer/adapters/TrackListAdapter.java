/*
 * Binds a list of Song to item_song rows and turns row actions into PlaybackService and MusicUtils
 * calls. The positions in the list match the positions in the array from getSongIds, so a tapped
 * row starts the queue at the same song. Removals through removeSongAt keep the list in step with
 * the rows.
 */
package mp3.musicplayer.audioplayer.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.List;

import mp3.musicplayer.audioplayer.PlaybackService;
import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.musichub.model.Song;
import mp3.musicplayer.audioplayer.playerutils.ArtworkLoader;
import mp3.musicplayer.audioplayer.playerutils.ImageRequests;
import mp3.musicplayer.audioplayer.playerutils.MusicUtils;

/**
 * Song rows with album art. A tap plays the list from that song; the row menu shares or deletes the
 * song and, inside a playlist (playlistId of 0 or more), removes it from the playlist.
 */
public class TrackListAdapter extends RecyclerView.Adapter<TrackListAdapter.ViewHolder> {
    private final Activity activity;
    private final List<Song> songs;
    /**
     * A negative value means the rows are not a playlist, so the remove item stays hidden.
     */
    private final long playlistId;

    public TrackListAdapter(Activity activity, List<Song> songs, long playlistId) {
        this.activity = activity;
        // Held by reference, so removals here change the caller's list too.
        this.songs = songs;
        this.playlistId = playlistId;
    }

    /**
     * Changes only the list; the caller notifies the RecyclerView, as showMenu does.
     */
    public void removeSongAt(int position) {
        songs.remove(position);
    }

    public long[] getSongIds() {
        long[] ids = new long[songs.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = songs.get(i).getId();
        }
        return ids;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Song song = songs.get(position);
        holder.title.setText(song.getTitle());
        holder.subtitle.setText(MusicUtils.combineStrings(activity, song.getArtist(), song.getDurationText()));
        ArtworkLoader.loadArtworkDefault(song.getAlbumId(), holder.image);
        holder.menu.setImageDrawable(ImageRequests.createGrey600Request(CommunityMaterial.Icon.cmd_dots_vertical));
        // getAdapterPosition is read at tap time, not the bound position, because earlier removals
        // can shift rows without rebinding this one.
        holder.itemView.setOnClickListener(v -> PlaybackService.playAll(getSongIds(), holder.getAdapterPosition()));
        holder.menu.setOnClickListener(v -> showMenu(v, holder.getAdapterPosition()));
    }

    private void showMenu(View anchor, int position) {
        Song song = songs.get(position);
        PopupMenu popup = new PopupMenu(activity, anchor);
        popup.inflate(R.menu.menu_song);
        popup.getMenu().findItem(R.id.action_remove_from_playlist).setVisible(playlistId >= 0);
        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_share) {
                MusicUtils.shareTrack(activity, song.getId());
            } else if (item.getItemId() == R.id.action_delete) {
                MusicUtils.showDeleteSongsDialog(activity, song.getTitle(), new long[]{song.getId()}, this, position);
            } else {
                // Any item other than share or delete removes the song from the playlist. Removing
                // the row and then notifying keeps the list and the RecyclerView in step.
                MusicUtils.removeFromPlaylist(activity, song.getId(), playlistId);
                removeSongAt(position);
                notifyItemRemoved(position);
            }
            return true;
        });
        popup.show();
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Also used by QueueAdapter, which inflates the same item_song layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView subtitle;
        public final ImageView image;
        public final ImageView menu;

        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            subtitle = view.findViewById(R.id.sub_tile);
            image = view.findViewById(R.id.image);
            menu = view.findViewById(R.id.menu);
        }
    }
}
