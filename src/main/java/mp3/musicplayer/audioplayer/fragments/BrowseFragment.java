/*
 * Picks what to list from the "type" argument and fills a single RecyclerView. Tracks use
 * TrackListAdapter. Every other kind is turned into a list of GenreLoader.Item and shown through
 * showItems, which builds an inline adapter on item_song rows and hands each tap to an ItemClick.
 * Folders take the same path: showFolder wraps each file as an item whose id is its index, so a
 * tap can find the file again and either list that folder in place or play the file.
 */
package mp3.musicplayer.audioplayer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mp3.musicplayer.audioplayer.PlaybackService;
import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.adapters.TrackListAdapter;
import mp3.musicplayer.audioplayer.loaders.artist.ArtistLoader;
import mp3.musicplayer.audioplayer.loaders.folder.FolderLoader;
import mp3.musicplayer.audioplayer.loaders.genre.GenreLoader;
import mp3.musicplayer.audioplayer.loaders.recent.RecentSongsLoader;
import mp3.musicplayer.audioplayer.loaders.song.SongLoader;
import mp3.musicplayer.audioplayer.playerutils.ImageRequests;
import mp3.musicplayer.audioplayer.playerutils.NavigationHelper;
import mp3.musicplayer.audioplayer.playerutils.PlayerSettings;

/**
 * One kind of the library as a list (tracks unless told otherwise): tracks (a tap plays them from there), albums, artists and
 * genres (a tap opens SecondActivity), or folders (a tap opens the folder or plays the file).
 */
public class BrowseFragment extends Fragment {
    /**
     * Values of the "type" argument; any value other than 0 to 3 falls through to the folder view.
     */
    public static final int TRACKS = 0, ALBUMS = 1, ARTISTS = 2, GENRES = 3, FOLDERS = 4;
    public RecyclerView list;

    public static BrowseFragment newInstance(int type) {
        BrowseFragment fragment = new BrowseFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no arguments the fragment lists tracks.
        switch (getArguments() != null ? getArguments().getInt("type") : TRACKS) {
            case TRACKS:
                list.setAdapter(new TrackListAdapter(getActivity(), SongLoader.getAllSongs(getContext()), -1));
                break;
            case ALBUMS:
                // Albums are loaded through RecentSongsLoader.getAll and opened by the item's id.
                showItems(RecentSongsLoader.getAll(getContext()), CommunityMaterial.Icon.cmd_album,
                        item -> NavigationHelper.openAlbum(getActivity(), item.id));
                break;
            case ARTISTS:
                showItems(ArtistLoader.getAllArtists(getContext()), CommunityMaterial.Icon.cmd_account_outline,
                        item -> NavigationHelper.openArtist(getActivity(), item.id));
                break;
            case GENRES:
                showItems(GenreLoader.getAllGenres(getContext()), CommunityMaterial.Icon.cmd_guitar_acoustic,
                        item -> NavigationHelper.openGenre(getActivity(), item.id, item.name));
                break;
            default:
                // Starts at the folder path kept in PlayerSettings.
                showFolder(new File(PlayerSettings.getInstance(getContext()).getFolderPath()));
        }
        return view;
    }

    private void showFolder(File folder) {
        List<GenreLoader.Item> items = new ArrayList<>();
        List<File> files = FolderLoader.listFiles(folder, true);
        for (int i = 0; i < files.size(); i++) {
            // The id is the file's index in files; for example, the third file gets id 2. The
            // click below casts the id back to an int to look the file up, so items and files must
            // stay in the same order.
            items.add(new GenreLoader.Item(i, files.get(i).getName()));
        }
        showItems(items, CommunityMaterial.Icon.cmd_folder_outline, item -> {
            File file = files.get((int) item.id);
            if (file.isDirectory()) {
                // A folder replaces the list's adapter in place, by running this same method on
                // the subfolder.
                showFolder(file);
            } else {
                // A file replaces the whole queue: the queue is cleared, only this path is added,
                // then playback starts.
                PlaybackService.clearQueue();
                PlaybackService.addToQueue(file.getPath());
                PlaybackService.play();
            }
        });
    }

    private void showItems(List<GenreLoader.Item> items, IIcon icon, ItemClick click) {
        // Each call sets a new anonymous adapter, so showing another folder drops the old rows.
        list.setAdapter(new RecyclerView.Adapter<TrackListAdapter.ViewHolder>() {
            @Override
            public TrackListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, parent, false);
                ((ImageView) row.findViewById(R.id.image)).setImageDrawable(ImageRequests.createGrey700Request(icon));
                return new TrackListAdapter.ViewHolder(row);
            }

            @Override
            public void onBindViewHolder(TrackListAdapter.ViewHolder holder, int position) {
                GenreLoader.Item item = items.get(position);
                ((android.widget.TextView) holder.itemView.findViewById(R.id.title)).setText(item.name);
                // The item is captured on each bind, so a recycled row always clicks its latest
                // item.
                holder.itemView.setOnClickListener(v -> click.onClick(item));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
    }

    /**
     * What a tap on an item does; each kind of list passes its own.
     */
    interface ItemClick {
        void onClick(GenreLoader.Item item);
    }
}
