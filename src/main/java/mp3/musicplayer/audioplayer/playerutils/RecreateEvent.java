package mp3.musicplayer.audioplayer.playerutils;

/** Posted when the theme changes; AppMainActivity recreates itself on it. */
public class RecreateEvent {
}
