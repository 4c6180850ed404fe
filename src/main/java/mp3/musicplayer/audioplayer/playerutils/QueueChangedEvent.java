package mp3.musicplayer.audioplayer.playerutils;

/**
 * Posted when a song was deleted from the queue screen, so the queue is read again. Declares no
 * fields or methods.
 */
public class QueueChangedEvent {
}
