package mp3.musicplayer.audioplayer.playeractivities;

public class SecondActivity extends PlaybackActivity {
}
