/*
 * Builds the dashboard screen from three horizontal lists: library categories with live counts,
 * the playlists, and extra shortcuts, each with its own adapter. The fragment is the click
 * listener for all three adapters and routes each type code either to the host AppMainActivity's
 * navigator or to a new activity. onCreateView must set rootView before initViews looks views up
 * in it. Between onStart and onStop the fragment is registered with EventBus, and a
 * LibraryChangedEvent reloads the playlists and recounts the categories.
 */
package mp3.musicplayer.audioplayer.dashboard;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.appbar.AppBarLayout;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import lib.themes.engine.ThemeColors;
import mp3.musicplayer.audioplayer.PlaybackService;
import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.dialogs.CreatePlaylistDialog;
import mp3.musicplayer.audioplayer.musichub.MainHubActivity;
import mp3.musicplayer.audioplayer.loaders.playlist.Playlist;
import mp3.musicplayer.audioplayer.loaders.playlist.PlaylistLoader;
import mp3.musicplayer.audioplayer.playeractivities.AppMainActivity;
import mp3.musicplayer.audioplayer.playerthemeColor.SkinActivity;
import mp3.musicplayer.audioplayer.playerutils.LibraryChangedEvent;
import mp3.musicplayer.audioplayer.playerutils.FavoritesLabel;
import mp3.musicplayer.audioplayer.playerutils.ImageRequests;
import mp3.musicplayer.audioplayer.playerutils.MusicUtils;
import mp3.musicplayer.audioplayer.playerutils.NavigationHelper;
import mp3.musicplayer.audioplayer.playerutils.ThemePreferences;
import mp3.musicplayer.audioplayer.premium.InAppActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DashboardFragment extends Fragment implements DashboardAdapter.ItemClickListener, GridAdapter.GridClickListener, PlaylistAdapter.PlaylistClickListener {
    public RecyclerView topList;
    public RecyclerView playerList;
    public RecyclerView extraList;
    public DashboardAdapter categoryAdapter;
    public PlaylistAdapter playlistAdapter;
    public ImageView goToPlaylistButton;
    public ImageView addPlaylistButton;
    public Toolbar toolbar;
    public AppBarLayout appBarLayout;
    public LinearLayout adSpace;
    /**
     * Set in onCreateView; initViews finds every view through it, so it is null until then.
     */
    View rootView;

    private void initViews(Bundle savedInstanceState){

        // The next line casts the host to AppCompatActivity to install this toolbar as the action
        // bar, so any other host throws ClassCastException.
        toolbar =  rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        appBarLayout = rootView.findViewById(R.id.app_bar);

        topList = rootView.findViewById(R.id.player_list_top);
        playerList = rootView.findViewById(R.id.player_list);
        extraList = rootView.findViewById(R.id.extra_recycler_view);



        adSpace = rootView.findViewById(R.id.ad_space_header);
        adSpace.setVisibility(View.GONE);

        goToPlaylistButton = rootView.findViewById(R.id.go_to_playlist);
        goToPlaylistButton.setImageDrawable(ImageRequests.createTintedRequest(CommunityMaterial.Icon.cmd_chevron_right,
                MusicUtils.getGradientSubTextColor(getMainActivity())));
        goToPlaylistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the host's navigator field; like every getMainActivity() call here,
                // it needs the fragment to be attached.
                getMainActivity().navigator.openPlaylistFragment();
            }
        });

        addPlaylistButton = rootView.findViewById(R.id.add_playlist);
        addPlaylistButton.setImageDrawable(ImageRequests.createTintedRequest(CommunityMaterial.Icon.cmd_plus,
                MusicUtils.getGradientSubTextColor(getMainActivity())));
        addPlaylistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*Display a create playlist dialog*/
                CreatePlaylistDialog.newInstance().show(getChildFragmentManager(), "CREATE_PLAYLIST");
            }
        });
        // One span with HORIZONTAL orientation lays the categories out as a single scrolling row;
        // playerList below uses the same layout.
        topList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        topList.setItemAnimator(new DefaultItemAnimator());


        // The fragment passes itself as listener, so category taps come back to onItemClick; the
        // adapter is kept in a field so onMessageEvent can rebind it.
        categoryAdapter = new DashboardAdapter(getCategories(), this, getMainActivity());
        topList.setAdapter(categoryAdapter);
        playerList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));

        // Playlists load on the main thread here. refreshPlaylists reloads them after a library
        // changed event.
        playlistAdapter = new PlaylistAdapter(getActivity(), getPlaylists(), this);
        playerList.setAdapter(playlistAdapter);

        TextView title = rootView.findViewById(R.id.playlist_text);
        title.setTextColor(getResources().getColor(MusicUtils.getGradientTextColor(getMainActivity())));
        TextView extraTitle = rootView.findViewById(R.id.extra_text);
        extraTitle.setTextColor(getResources().getColor(MusicUtils.getGradientTextColor(getMainActivity())));
        extraList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // The extra items are built once per view; the premium check in getExtraItems runs again
        // only when the view is recreated.
        GridAdapter gridAdapter = new GridAdapter(getExtraItems(), this, getMainActivity());
        extraList.setAdapter(gridAdapter);

    }



    @Override
    public void onItemClick(int type) {
        // Maps category codes to navigator screens: 100 tracks, 101 folders, 102 albums, 103
        // artists, 106 genres; any other code is ignored.
        if (100 == type) {
            getMainActivity().navigator.showTracks();
        } else if (101 == type) {
            getMainActivity().navigator.showFolders();
        } else if (102 == type) {
            getMainActivity().navigator.showAlbums();
        } else if (103 == type) {
            getMainActivity().navigator.showArtists();
        } else if (106 == type) {
            getMainActivity().navigator.showGenres();
        }
    }

    /**
     * Casts on every call; returns null while the fragment is detached and throws
     * ClassCastException under a host that is not AppMainActivity.
     */
    public AppMainActivity getMainActivity() {
        return (AppMainActivity) getActivity();
    }

    /**
     * List order is display order: tracks, albums, artists, genre, folders. The second argument is
     * the size text shown until each row's CountTask finishes, so the folder row first shows "12"
     * and the others "0".
     */
    public ArrayList<DashboardItem> getCategories() {
        ArrayList<DashboardItem> items = new ArrayList<>();
        items.add(new DashboardItem(100, "0", getString(R.string.tracks), ImageRequests.createTintedRequest(CommunityMaterial.Icon.cmd_music_box_outline,
                MusicUtils.getGradientSubTextColor(getMainActivity()))));

        items.add(new DashboardItem(102, "0", getString(R.string.albums), ImageRequests.createTintedRequest(CommunityMaterial.Icon.cmd_album,
                MusicUtils.getGradientSubTextColor(getMainActivity()))));
        items.add(new DashboardItem(103, "0", getString(R.string.artists), ImageRequests.createTintedRequest(CommunityMaterial.Icon.cmd_account_outline,
                MusicUtils.getGradientSubTextColor(getMainActivity()))));
        items.add(new DashboardItem(106, "0", getString(R.string.genre), ImageRequests.createTintedRequest(CommunityMaterial.Icon.cmd_guitar_acoustic,
                MusicUtils.getGradientSubTextColor(getMainActivity()))));
        items.add(new DashboardItem(101, "12", getString(R.string.folders), ImageRequests.createTintedRequest(CommunityMaterial.Icon.cmd_folder_outline,
                MusicUtils.getGradientSubTextColor(getMainActivity()))));

        return items;
    }


    public List<Playlist> getPlaylists() {
        return PlaylistLoader.loadPlaylists(getActivity(), false, true);
    }

    /**
     * Builds settings (200), music hub (203), get pro (201) and skin (202) in that order, leaving
     * out 201 when MusicUtils.isPremium() is true, so a premium user sees three cells and others
     * four. GridAdapter swaps the icons of 202 and 203 for bundled drawables.
     */
    public ArrayList<GridItem> getExtraItems() {
        ArrayList<GridItem> list = new ArrayList<>();
        GridItem setting = new GridItem(200,
                getString(R.string.settings),
                ImageRequests.createTintedRequest(CommunityMaterial.Icon.cmd_settings, MusicUtils.getGradientSubTextColor(getMainActivity())));
        GridItem musicHub = new GridItem(203, getString(R.string.music_hub), ImageRequests.createTintedRequest(CommunityMaterial.Icon.cmd_music_note_sixteenth, MusicUtils.getGradientSubTextColor(getMainActivity())));

        list.add(setting);
        list.add(musicHub);
        if (!MusicUtils.isPremium())
            list.add(new GridItem(201, getString(R.string.get_pro),
                    ImageRequests.createTintedRequest(CommunityMaterial.Icon.cmd_music_box_outline,
                        MusicUtils.getGradientSubTextColor(getMainActivity()))));

        list.add(new GridItem(202,
                getString(R.string.skin_setting),
                ImageRequests.createTintedRequest(CommunityMaterial.Icon.cmd_music_box_outline,
                        MusicUtils.getGradientSubTextColor(getMainActivity()))));
        return list;
    }

    public void refreshPlaylists() {
        // Needs playlistAdapter from initViews; in this file it is called only from
        // onMessageEvent, which cannot fire before onStart, and onCreateView has run by then.
        playlistAdapter.setPlaylists(getPlaylists());
    }

    /**
     * PlaylistAdapter callback; opens the same create dialog, under the same tag, as the plus
     * button set up in initViews.
     */
    @Override
    public void onCreatePlaylist() {
        /*Show the create Playlist dialog*/
        CreatePlaylistDialog.newInstance().show(getChildFragmentManager(), "CREATE_PLAYLIST");
    }

    @Override
    public void onGridItemClick(int type) {
        // Opens settings through NavigationHelper and the other three codes as new activities
        // started from the host; codes outside 200 to 203 do nothing.
        if (200 == type) {
            NavigationHelper.openSettings(getMainActivity());
        } else if (201 == type) {
            getMainActivity().startActivity(new Intent(getMainActivity(), InAppActivity.class));
        } else if (type == 202) {
            getMainActivity().startActivity(new Intent(getMainActivity(), SkinActivity.class));
        }else if (type == 203){
            getMainActivity().startActivity(new Intent(getMainActivity(), MainHubActivity.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A FavoritesLabel is constructed before FavoritesLabel.favoritesName is read as the name
        // of the playlist PlaybackService.createPlaylist is asked to make; the instance itself is
        // not kept.
        FavoritesLabel favoritesLabel = new FavoritesLabel(getContext());
        PlaybackService.createPlaylist(getContext(), FavoritesLabel.favoritesName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dashboard, container, false);
        initViews(savedInstanceState);

        return rootView;
    }

    /**
     * Sticky, so an event posted while this fragment is stopped is delivered when onStart
     * registers again. It runs on MAIN because refreshPlaylists touches the adapter.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LibraryChangedEvent event) {
        // Removed first so the same event is not delivered again when onStart registers after the
        // next stop.
        EventBus.getDefault().removeStickyEvent(event);
        refreshPlaylists();
        // Rebinding every category row starts a new CountTask per row, so the totals are recounted
        // after the library change.
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        String theme = ThemePreferences.getThemeName(getActivity());
        // onResume runs after onStart, so its colors win. Unlike onStart it also treats image mode
        // as transparent: in image mode onStart first applies the theme colors and this branch
        // then replaces them with transparent.
        if (MusicUtils.isGradientView(getContext()) || MusicUtils.isImageView(getContext())) {
            // setStatusBarColor exists only from API 21, so older devices keep their status bar
            // color and only the toolbar changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Transparent, so the gradient or image shows behind the status bar.
                getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
            toolbar.setBackgroundColor(getActivity().getResources().getColor(android.R.color.transparent));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().setStatusBarColor(ThemeColors.primaryColorDark(getActivity(), theme));
            }
            toolbar.setBackgroundColor(ThemeColors.primaryColor(getActivity(), theme));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final String theme = ThemePreferences.getThemeName(getActivity());
        if (MusicUtils.isGradientView(getContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
            toolbar.setBackgroundColor(getActivity().getResources().getColor(android.R.color.transparent));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().setStatusBarColor(ThemeColors.primaryColorDark(getActivity(), theme));
            }
            toolbar.setBackgroundColor(ThemeColors.primaryColor(getActivity(), theme));
        }
        // Registered after the toolbar is styled; EventBus throws when an object registers twice,
        // so the matching unregister in onStop keeps each start to one registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Balances the register in onStart, so a stopped fragment receives no events.
        EventBus.getDefault().unregister(this);
    }
}
