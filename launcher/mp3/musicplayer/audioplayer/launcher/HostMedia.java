/*
 * Makes up the media side of the simulated device. installMediaStore must run before scan or
 * addSong, so that inserts reach MediaStoreProvider and the player can look durations up. addSong
 * writes each song's duration into DURATIONS, and the media info provider reads from that same
 * map. scan walks folders, adds each MP3 through addSong, and imports .m3u files only after every
 * song is stored. startService builds a service and registers its binder so that bindService
 * connects to it.
 */
package mp3.musicplayer.audioplayer.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.IBinder;
import android.content.Context;
import android.provider.MediaStore;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.Mp3File;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.Arrays;

import host.MediaStoreProvider;
import mp3.musicplayer.audioplayer.MusicService;
import mp3.musicplayer.audioplayer.IMusicService;

/**
 * The host's media part under Robolectric: registers the media store stand-in, fills it from a music
 * folder the way a media scan would (MP3 tags read with mp3agic), and tells Robolectric's simulated
 * MediaPlayer each file's duration. Used by the launcher and the tests.
 */
public final class HostMedia {
    private HostMedia() {
    }

    /**
     * Song path to duration in milliseconds. addSong writes it, and the media info provider reads
     * it for each data source the player is given.
     */
    private static final java.util.Map<String, Integer> DURATIONS = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Registers the media store stand-in, and lets the simulated MediaPlayer know each song's
     * length: of a file added here, or of a hub stream, whose address carries the length.
     */
    public static void installMediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // The data source's address, read from its private dataSource field.
            String address = org.robolectric.util.ReflectionHelpers.getField(source, "dataSource");
            Integer duration = DURATIONS.get(address);
            if (duration == null && address.startsWith("http") && address.contains("duration=")) {
                duration = Integer.parseInt(address.substring(address.indexOf("duration=") + 9).split("&")[0]);
            }
            // Null leaves the source with no media info.
            return duration == null ? null : new ShadowMediaPlayer.MediaInfo(duration, 0);
        });
    }

    /**
     * Creates the player service and lets binding to it connect, as the system would (Robolectric
     * connects a bind only to a binder it was given); returns the service's binder.
     */
    public static IMusicService startPlayerService(Application app) {
        // asInterface wraps the raw binder as IMusicService.
        return IMusicService.MusicServiceStub.asInterface(startService(app, MusicService.class));
    }

    /** Creates a service and lets binding to it connect; returns its binder. */
    public static IBinder startService(Application app, Class<? extends android.app.Service> type) {
        Intent intent = new Intent(app, type);
        // create() runs the service's onCreate. onBind then gives the same binder a client would
        // get.
        IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
        // A later bindService with an intent equal to this one connects to this component and
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), binder);
        return binder;
    }

    /**
     * Scans the folder and its sub-folders; returns how many songs were added. Each .m3u file then
     * becomes a playlist of its songs, as the device's media scanner imports playlist files.
     */
    public static int scan(Context context, File folder) throws Exception {
        java.util.List<File> playlists = new java.util.ArrayList<>();
        // Playlists are imported only after the whole walk, so a line naming a song in a later
        // folder still finds it.
        int added = scan(context, folder, playlists);
        for (File playlist : playlists) {
            importPlaylist(context, playlist);
        }
        return added;
    }

    private static int scan(Context context, File folder, java.util.List<File> playlists) throws Exception {
        int added = 0;
        File[] files = folder.listFiles();
        // listFiles gives null for a non-directory or on an I/O error, which counts as no songs.
        if (files == null) {
            return 0;
        }
        // Sorting makes files load in name order, whatever order the file system lists them in.
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                added += scan(context, file, playlists);
            } else if (file.getName().toLowerCase().endsWith(".m3u")) {
                playlists.add(file);
            } else if (file.getName().toLowerCase().endsWith(".mp3")) {
                Mp3File mp3 = new Mp3File(file.getPath());
                // An ID3v2 tag is preferred over ID3v1; both are read through the ID3v1 type.
                ID3v1 tag = mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : mp3.getId3v1Tag();
                // The file name without its four-character ".mp3", so "Song.mp3" gives "Song".
                String name = file.getName().substring(0, file.getName().length() - 4);
                // The title falls back to the file name when there is no tag or the tag has no
                // title. Only an ID3v2 tag can supply a picture.
                addSong(context, file.getPath(), tag != null && tag.getTitle() != null ? tag.getTitle() : name,
                        tag != null ? tag.getArtist() : null, tag != null ? tag.getAlbum() : null,
                        tag != null ? tag.getGenreDescription() : null, mp3.getLengthInMilliseconds(),
                        mp3.hasId3v2Tag() ? mp3.getId3v2Tag().getAlbumImage() : null);
                added++;
            }
        }
        return added;
    }

    /** Adds one song to the media store and gives the simulated MediaPlayer its duration. */
    public static long addSong(Context context, String path, String title, String artist, String album, String genre,
                               long durationMs) {
        // This public form passes no picture.
        return addSong(context, path, title, artist, album, genre, durationMs, null);
    }

    /** The same, with the song's embedded picture, which becomes its album's art when the album has none. */
    private static long addSong(Context context, String path, String title, String artist, String album, String genre,
                                long durationMs, byte[] picture) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, path);
        values.put(MediaStore.Audio.Media.TITLE, title);
        // A missing artist or album is stored as "<unknown>".
        values.put(MediaStore.Audio.Media.ARTIST, artist == null ? "<unknown>" : artist);
        values.put(MediaStore.Audio.Media.ALBUM, album == null ? "<unknown>" : album);
        values.put(MediaStore.Audio.Media.DURATION, durationMs);
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        values.put("genre", genre);
        values.put("picture", picture);
        // Keyed by the same path string the app will give the player as its data source. The int
        // cast keeps only the low 32 bits.
        DURATIONS.put(path, (int) durationMs);
        // The new row's id is the last path segment of the returned uri. This needs the provider
        // that installMediaStore registers.
        return Long.parseLong(context.getContentResolver()
                .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values).getLastPathSegment());
    }

    /** Adds a playlist named as the file, with the file's songs (lines naming scanned files) as members. */
    private static void importPlaylist(Context context, File file) throws java.io.IOException {
        android.content.ContentResolver resolver = context.getContentResolver();
        ContentValues playlist = new ContentValues();
        // The playlist is named after the file without ".m3u", so "Road.m3u" gives "Road".
        playlist.put(MediaStore.Audio.Playlists.NAME, file.getName().substring(0, file.getName().length() - 4));
        long id = Long.parseLong(resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlist).getLastPathSegment());
        // Only matched lines take a number, so play order runs 0, 1, 2 without gaps.
        int order = 0;
        for (String line : java.nio.file.Files.readAllLines(file.toPath())) {
            // Blank lines and lines starting with # (such as #EXTINF) carry no song.
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            // A relative line resolves against the playlist's folder: "sub/a.mp3" in
            // /music/list.m3u gives /music/sub/a.mp3. It must equal the stored DATA string
            // exactly.
            File song = new File(line.trim()).isAbsolute() ? new File(line.trim()) : new File(file.getParentFile(), line.trim());
            try (android.database.Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + " = ?", new String[]{song.getPath()}, null)) {
                // A line naming no stored song is skipped.
                if (cursor.moveToFirst()) {
                    ContentValues member = new ContentValues();
                    member.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, cursor.getLong(0));
                    member.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, order++);
                    // The member goes under this playlist's members uri on the external volume.
                    resolver.insert(MediaStore.Audio.Playlists.Members.getContentUri("external", id), member);
                }
            }
        }
    }
}
