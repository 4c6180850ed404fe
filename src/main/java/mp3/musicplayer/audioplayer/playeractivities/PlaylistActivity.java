/*
 * Reads a playlist id and name from the intent, loads that playlist's songs through SongLoader and
 * shows them in a list, handing the id on to TrackListAdapter.
 */
package mp3.musicplayer.audioplayer.playeractivities;

import android.os.Bundle;
import android.provider.MediaStore;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.adapters.TrackListAdapter;
import mp3.musicplayer.audioplayer.loaders.smartplaylist.SmartPlaylistLoader;
import mp3.musicplayer.audioplayer.loaders.song.SongLoader;
import mp3.musicplayer.audioplayer.musichub.model.Song;
import mp3.musicplayer.audioplayer.playerutils.MusicUtils;

/**
 * The songs of one playlist (NavigationHelper.openPlaylist). A negative PLAYLIST_ID is a smart
 * playlist's sort id; a media store playlist's songs can be removed from it.
 */
public class PlaylistActivity extends PlaybackActivity {
    public RecyclerView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.activity_list);
        setTitle(getIntent().getStringExtra("CONSTANT_ID_PLAYLIST_NAME"));
        // A missing extra gives 0, which takes the media store branch.
        long playlistId = getIntent().getLongExtra("PLAYLIST_ID", 0);
        List<Song> songs;
        if (playlistId < 0) {
            SmartPlaylistLoader.SmartPlaylistType[] types = SmartPlaylistLoader.SmartPlaylistType.values();
            // The MusicUtils and SmartPlaylistLoader enums are matched by position: the type whose
            // sortId equals the id selects the loader type with the same ordinal.
            for (MusicUtils.SmartPlaylistType type : MusicUtils.SmartPlaylistType.values()) {
                if (type.sortId == playlistId) {
                    new SmartPlaylistLoader(this, types[type.ordinal()]);
                }
            }
            // getTracks is read from the class, not from the loader object created above, which is
            // not kept.
            songs = SongLoader.getSongs(SmartPlaylistLoader.getTracks());
        } else {
            // Playlist members come from the external volume's members URI for this id.
            songs = SongLoader.getMembers(this, MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId));
        }
        list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new TrackListAdapter(this, songs, playlistId));
    }
}
