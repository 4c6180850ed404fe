/*
 * Holds one song's media store fields, built from a cursor row, a parcel or plain values, plus a
 * mutable resumed flag. The static helpers convert between milliseconds, seconds, "m:ss" text and
 * a 0 to 100 progress value.
 */
package mp3.musicplayer.audioplayer.musichub.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.io.Serializable;

/**
 * One media store song. Serializable for the hub's messages and Parcelable for the player service's
 * binder. Songs with the same id are equal. Durations are in milliseconds.
 */
public class Song implements Serializable, Parcelable {
    private final long id;
    private final String title;
    private final String album;
    private final String artist;
    private final long duration;
    private final String path;
    private final String mimeType;
    private final long albumId;
    private final long artistId;
    /**
     * The only mutable field. writeToParcel leaves it out, so a parceled copy comes back with
     * false, while Java serialization keeps it; equality ignores it as well.
     */
    private boolean resumed;

    /**
     * Reads a row with the columns _ID, TITLE, ALBUM, ARTIST, DURATION, DATA, _ID, MIME_TYPE in
     * that order, and ALBUM_ID and ARTIST_ID where the cursor has them.
     */
    public Song(Cursor c) {
        // Column 6 is skipped and mimeType comes from column 7, so the projection's order must
        // hold exactly; a cursor without the album or artist id columns yields -1 for them.
        this(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getLong(4), c.getString(5),
                c.getString(7), optLong(c, MediaStore.Audio.Media.ALBUM_ID), optLong(c, MediaStore.Audio.Media.ARTIST_ID));
    }

    public Song(long id, String title, String album, String artist, long duration, String path, String mimeType,
                long albumId, long artistId) {
        this.id = id;
        this.title = title;
        this.album = album;
        this.artist = artist;
        this.duration = duration;
        this.path = path;
        this.mimeType = mimeType;
        this.albumId = albumId;
        this.artistId = artistId;
    }

    /**
     * Looks the column up by name because not every cursor has it; getColumnIndex gives a negative
     * index for a missing column, and -1 is then returned.
     */
    private static long optLong(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index >= 0 ? c.getLong(index) : -1;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public long getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getAlbumId() {
        return albumId;
    }

    public long getArtistId() {
        return artistId;
    }

    public boolean isResumed() {
        return resumed;
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
    }

    public String getDurationText() {
        // Integer division drops the leftover milliseconds, so 75999 ms shows as "1:15".
        return formatTime(duration / 1000);
    }

    /** 75 seconds give "1:15". */
    public static String formatTime(long seconds) {
        // Minutes are not wrapped into hours: 3723 seconds give "62:03".
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    /** The share of the song played, 0 to 100. */
    public static int getProgressPercentage(long currentSeconds, long durationMs) {
        // Seconds are scaled to milliseconds before dividing, so 30 seconds of a 120000 ms song
        // give 30*1000*100/120000 = 25; a zero or negative duration gives 0 instead of dividing by
        // zero.
        return durationMs <= 0 ? 0 : (int) (currentSeconds * 1000 * 100 / durationMs);
    }

    /** The position in milliseconds that a progress of 0 to 100 stands for. */
    public static int progressToTime(int progress, int durationMs) {
        // The cast to long keeps progress times duration from overflowing int: 25 of 120000 ms is
        // 3000000/100 = 30000 ms.
        return (int) ((long) progress * durationMs / 100);
    }

    /** "1:15" gives 75000 milliseconds. */
    public static long parseTime(String text) {
        String[] parts = text.trim().split(":");
        long seconds = 0;
        for (String part : parts) {
            // Each part multiplies the running total by 60, so "1:02:03" gives (1*60+2)*60+3 =
            // 3723 seconds; a non-numeric part makes parseLong throw NumberFormatException.
            seconds = seconds * 60 + Long.parseLong(part);
        }
        return seconds * 1000;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id counts, so two songs with different titles but one id are equal, and
        // hashCode hashes that same id to stay consistent.
        return o instanceof Song && ((Song) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the read order in CREATOR.createFromParcel, field for field.
        out.writeLong(id);
        out.writeString(title);
        out.writeString(album);
        out.writeString(artist);
        out.writeLong(duration);
        out.writeString(path);
        out.writeString(mimeType);
        out.writeLong(albumId);
        out.writeLong(artistId);
    }

    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in.readLong(), in.readString(), in.readString(), in.readString(), in.readLong(),
                    in.readString(), in.readString(), in.readLong(), in.readLong());
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
}
