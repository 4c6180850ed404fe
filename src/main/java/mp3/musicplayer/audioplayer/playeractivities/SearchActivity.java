package mp3.musicplayer.audioplayer.playeractivities;

public class SearchActivity extends PlaybackActivity {
}
