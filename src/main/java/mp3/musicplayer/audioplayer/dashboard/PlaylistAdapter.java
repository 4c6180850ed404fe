/*
 * Binds the dashboard's playlists into dashboard_item rows coloured with MusicUtils' gradient text
 * colours. setPlaylists swaps the list and redraws everything. getItemCount never drops below one,
 * so an empty list still yields a single row, which onBindViewHolder turns into the create entry
 * wired to PlaylistClickListener.
 */
package mp3.musicplayer.audioplayer.dashboard;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.List;

import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.loaders.playlist.Playlist;
import mp3.musicplayer.audioplayer.playerutils.ImageRequests;
import mp3.musicplayer.audioplayer.playerutils.MusicUtils;
import mp3.musicplayer.audioplayer.playerutils.NavigationHelper;

/**
 * The dashboard's playlist row: a tap opens the playlist; with no playlist at all the row holds one
 * "new playlist" entry that asks the listener to create one.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ViewHolder> {
    private final Context context;
    private final PlaylistClickListener listener;
    /**
     * Must not be null: isEmpty and size are called on it without a check. setPlaylists replaces
     * it whole.
     */
    private List<Playlist> playlists;

    public interface PlaylistClickListener {
        void onCreatePlaylist();
    }

    public PlaylistAdapter(Context context, List<Playlist> playlists, PlaylistClickListener listener) {
        this.context = context;
        this.playlists = playlists;
        this.listener = listener;
    }

    public void setPlaylists(List<Playlist> playlists) {
        this.playlists = playlists;
        // The whole list is redrawn, since no difference between the old and new lists is worked
        // out.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The colour is looked up on every bind, so a change of the gradient shows on the next
        // redraw.
        int textColor = context.getResources().getColor(MusicUtils.getGradientTextColor(context));
        holder.name.setTextColor(textColor);
        holder.size.setTextColor(textColor);
        // An empty list still gets one row at position 0, and get(0) would throw, so that row is
        // bound as the create entry and the method returns early.
        if (playlists.isEmpty()) {
            holder.name.setText(R.string.new_playlist);
            holder.size.setText("");
            holder.icon.setImageDrawable(ImageRequests.createTintedRequest(CommunityMaterial.Icon.cmd_plus,
                    MusicUtils.getGradientSubTextColor(context)));
            holder.itemView.setOnClickListener(v -> listener.onCreatePlaylist());
            return;
        }
        Playlist playlist = playlists.get(position);
        holder.name.setText(playlist.name);
        // The count is shown in brackets; for example, 12 songs gives "(12)".
        holder.size.setText("(" + playlist.songCount + ")");
        holder.icon.setImageDrawable(ImageRequests.createTintedRequest(CommunityMaterial.Icon.cmd_playlist_play,
                MusicUtils.getGradientSubTextColor(context)));
        // The context is cast to Activity, so the adapter must be built with an Activity. The
        // fixed "CONSTANT_ID_PLAYLIST" string, -1 and null are passed along with the playlist's
        // name and id.
        holder.itemView.setOnClickListener(v -> NavigationHelper.openPlaylist((Activity) context,
                "CONSTANT_ID_PLAYLIST", -1, playlist.name, playlist.id, null));
    }

    @Override
    public int getItemCount() {
        // At least one row: 0 playlists still gives 1 row for the create entry, while 3 playlists
        // give 3 rows.
        return Math.max(1, playlists.size());
    }

    /**
     * Looks up the three row views once per holder, so binds don't search the view tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView size;
        final ImageView icon;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.item_name);
            size = view.findViewById(R.id.total_size);
            icon = view.findViewById(R.id.item_icon);
        }
    }
}
