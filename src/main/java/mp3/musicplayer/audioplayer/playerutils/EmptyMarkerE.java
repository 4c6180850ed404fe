/*
 * Declares an empty public class with no fields or methods.
 */
package mp3.musicplayer.audioplayer.playerutils;

public class EmptyMarkerE {
}
