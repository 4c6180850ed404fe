package mp3.musicplayer.audioplayer.playerutils;

/** Posted when the ads should be loaded again; AppMainActivity re-creates its native ad holder. */
public class AdRefreshEvent {
}
