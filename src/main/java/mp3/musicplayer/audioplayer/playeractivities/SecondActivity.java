/*
 * Picks a query from the intent action and loads songs by artist id, genre membership or album id
 * through SongLoader. It then titles the screen and lists the songs with TrackListAdapter.
 */
package mp3.musicplayer.audioplayer.playeractivities;

import android.os.Bundle;
import android.provider.MediaStore;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.adapters.TrackListAdapter;
import mp3.musicplayer.audioplayer.loaders.song.SongLoader;
import mp3.musicplayer.audioplayer.musichub.model.Song;

/** The songs of one album, artist or genre, as the intent's action says (NavigationHelper). */
public class SecondActivity extends PlaybackActivity {
    public RecyclerView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.activity_list);
        List<Song> songs;
        String action = getIntent().getAction();
        // Any other action, including none, falls through to the album branch.
        if ("CONSTANT_ID_ARTIST".equals(action)) {
            // The id is passed as text, and a missing extra becomes "-1".
            songs = SongLoader.getSongsWhere(this, MediaStore.Audio.Media.ARTIST_ID,
                    String.valueOf(getIntent().getLongExtra("ARTIST_ID", -1)));
            // The title comes from the first song, so an artist with no songs gets an empty title.
            setTitle(songs.isEmpty() ? "" : songs.get(0).getArtist());
        } else if ("CONSTANT_ID_GENRE".equals(action)) {
            songs = SongLoader.getMembers(this, MediaStore.Audio.Genres.Members.getContentUri("external",
                    getIntent().getLongExtra("GENRE_ID", -1)));
            // Genres take their title from an extra, since the loaded songs carry no genre name.
            setTitle(getIntent().getStringExtra("CONSTANT_ID_GENRE_NAME"));
        } else {
            songs = SongLoader.getSongsWhere(this, MediaStore.Audio.Media.ALBUM_ID,
                    String.valueOf(getIntent().getLongExtra("ALBUM_ID", -1)));
            setTitle(songs.isEmpty() ? "" : songs.get(0).getAlbum());
        }
        list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Passes -1 in place of a playlist id, a negative value like the ids PlaylistActivity
        // passes for smart playlists.
        list.setAdapter(new TrackListAdapter(this, songs, -1));
    }
}
