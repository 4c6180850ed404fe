package mp3.musicplayer.audioplayer.playeractivities;

public class PlayerActivity extends PlaybackActivity {
}
