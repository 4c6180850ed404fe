/*
 * A playlist row that never changes: id, display name and song count, where the count is zero if
 * the loader was not asked for counts.
 */
package mp3.musicplayer.audioplayer.loaders.playlist;

/** A playlist: a media store playlist, or a smart playlist with its negative sort id. */
public class Playlist {
    public final long id;
    public final String name;
    public final int songCount;

    public Playlist(long id, String name, int songCount) {
        this.id = id;
        this.name = name;
        this.songCount = songCount;
    }
}
