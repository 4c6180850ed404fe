/*
 * The three notifications carry no arguments, so implementers must fetch whatever state they need.
 */
package mp3.musicplayer.audioplayer.listeners;

/** Receives the player service's events as PlaybackActivity passes them on. */
public interface PlaybackListener {
    void onMetaChanged();

    void onPlaylistChanged();

    void onRefresh();
}
