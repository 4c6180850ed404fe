package mp3.musicplayer.audioplayer.playeractivities;

public class PlaylistActivity extends PlaybackActivity {
}
