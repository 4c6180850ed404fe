package mp3.musicplayer.audioplayer.playerutils;

/**
 * Posted when the library changed (a playlist created, songs deleted, the media store changed), so
 * the dashboard re-reads its playlists and counts. Declares no fields or methods.
 */
public class LibraryChangedEvent {
}
