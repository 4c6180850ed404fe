/*
 * Shows each DashboardItem as a row with its name, a count and an icon, and loads the count off
 * the main thread. onBindViewHolder fills the row, sends clicks to the ItemClickListener as the
 * item's type code, and starts a CountTask that picks a loader by that type and writes the total
 * back into the row. The count view's tag ties each row to its newest task, so a recycled row
 * drops results from older tasks.
 */
package mp3.musicplayer.audioplayer.dashboard;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.loaders.recent.RecentSongsLoader;
import mp3.musicplayer.audioplayer.loaders.artist.ArtistLoader;
import mp3.musicplayer.audioplayer.loaders.folder.FolderLoader;
import mp3.musicplayer.audioplayer.loaders.smartplaylist.SmartPlaylistLoader;
import mp3.musicplayer.audioplayer.loaders.genre.GenreLoader;
import mp3.musicplayer.audioplayer.loaders.song.SongLoader;
import mp3.musicplayer.audioplayer.playerutils.MusicUtils;
import mp3.musicplayer.audioplayer.playerutils.PlayerSettings;

public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.ViewHolder> {
    public ItemClickListener listener;
    public Context context;
    private List<DashboardItem> items;

    public DashboardAdapter(List<DashboardItem> items, ItemClickListener listener, Context context) {
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final DashboardItem item = items.get(position);
        holder.nameView.setText(item.getName());
        // getGradientTextColor yields a color resource id, resolved through the context's
        // resources; the count below uses the same color.
        holder.nameView.setTextColor(context.getResources().getColor(MusicUtils.getGradientTextColor(context)));

        // Shows the item's size text, such as "0", until this bind's CountTask replaces it.
        holder.sizeView.setText(item.getSize());
        holder.sizeView.setTextColor(context.getResources().getColor(MusicUtils.getGradientTextColor(context)));

        holder.iconView.setImageDrawable(item.getIcon());
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onItemClick((item.getType()));
            }
        });

        // Each bind starts a new query, so rebinding after scrolling or notifyDataSetChanged
        // recounts; execute() uses AsyncTask's default serial executor, so the rows' counts finish
        // one after another.
        CountTask countTask = new CountTask(context, holder, item.getType());
        // Tagged before execute, so the tag already names this task when onPostExecute compares; a
        // later bind of the same holder overwrites it.
        holder.sizeView.setTag(countTask);
        countTask.execute();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface ItemClickListener {
        void onItemClick(int type);
    }

    private class CountTask extends AsyncTask<Integer, Void, Integer> {
        ViewHolder viewHolder;
        Context context;
        int type;

        public CountTask(Context context, ViewHolder viewHolder, int type) {
            this.context = context;
            this.type = type;
            this.viewHolder = viewHolder;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Integer total) {
            // Runs on the main thread; a total of 42 shows as "(42)". A row bound again since
            // shows only its latest task's count.
            if (viewHolder.sizeView.getTag() == this)
                viewHolder.sizeView.setText("(" + total + ")");
        }

        /**
         * Runs on a background thread and returns the size of one loader's list, chosen by type:
         * 100 all songs, 101 the entries FolderLoader.listFiles returns for the PlayerSettings
         * folder path, 102 the RecentSongsLoader result, 103 artists, 104 the songs for
         * SmartPlaylistLoader.getTracks(), 106 genres. Any other type skips the switch and reports
         * 0, shown as "(0)".
         */
        @Override
        protected Integer doInBackground(Integer... integers) {
            int toreturn = 0;
            switch (type) {
                case 100:
                    toreturn = SongLoader.getAllSongs(context).size();
                    break;
                case 102:
                    // Constructed before the static call on the next line runs; the reference is
                    // not kept.
                    new SmartPlaylistLoader(context, SmartPlaylistLoader.SmartPlaylistType.RecentSongs);
                    toreturn = RecentSongsLoader.getAll(context).size();
                    break;
                case 103:
                    toreturn = ArtistLoader.getAllArtists(context).size();
                    break;
                case 101:
                    toreturn = FolderLoader.listFiles(new File(PlayerSettings.getInstance(context).getFolderPath()), true).size();
                    break;
                case 104:
                    new SmartPlaylistLoader(context, SmartPlaylistLoader.SmartPlaylistType.TopTracks);
                    toreturn = SongLoader.getSongs(SmartPlaylistLoader.getTracks()).size();
                    break;
                case 106:
                    toreturn = GenreLoader.getAllGenres(context).size();
                    break;
            }

            return toreturn;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, sizeView;
        public ImageView iconView;
        public LinearLayout itemLayout;
        public ImageView icon;

        /**
         * Looks up the dashboard_item views once per holder so later binds reuse them without
         * searching the layout again.
         */
        public ViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.item_name);
            sizeView = v.findViewById(R.id.total_size);
            iconView = v.findViewById(R.id.item_icon);
            icon = v.findViewById(R.id.icon);
            itemLayout = v.findViewById(R.id.dashboard_item);

        }
    }

}
