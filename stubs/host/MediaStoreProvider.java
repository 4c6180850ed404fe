/*
 * Keeps all rows in an in-memory SQLite database, as the helper is given no file name, so each
 * provider instance starts empty, unlike a device's media store, which persists.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the device's media store (the host's content://media provider, which nothing answers
 * under Robolectric). SQLite tables for audio, albums, artists, genres and playlists with their
 * members, as far as the app queries, inserts and deletes them. Inserting an audio row with album,
 * artist and genre names files it under those, creating them as needed; a song's picture becomes its
 * album's art when the album has none, served as albumart/<album id>. The launcher and the tests
 * register it for the authority "media".
 */
public class MediaStoreProvider extends ContentProvider {
    private static final int MEDIA = 1, MEDIA_ID = 2, ALBUMS = 3, ARTISTS = 4, GENRES = 5, GENRE_MEMBERS = 6,
            PLAYLISTS = 7, PLAYLIST_ID = 8, PLAYLIST_MEMBERS = 9, ALBUM_ART = 10;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final String SONG_COLUMNS = "a.title, a.album, a.artist, a.duration, a._data, a.mime_type, a.album_id,"
            + " a.artist_id, a.is_music, a.date_added";

    static {
        MATCHER.addURI("media", "external/audio/media", MEDIA);
        MATCHER.addURI("media", "external/audio/media/#", MEDIA_ID);
        MATCHER.addURI("media", "external/audio/albums", ALBUMS);
        MATCHER.addURI("media", "external/audio/artists", ARTISTS);
        MATCHER.addURI("media", "external/audio/genres", GENRES);
        MATCHER.addURI("media", "external/audio/genres/#/members", GENRE_MEMBERS);
        MATCHER.addURI("media", "external/audio/playlists", PLAYLISTS);
        MATCHER.addURI("media", "external/audio/playlists/#", PLAYLIST_ID);
        MATCHER.addURI("media", "external/audio/playlists/#/members", PLAYLIST_MEMBERS);
        MATCHER.addURI("media", "external/audio/albumart/#", ALBUM_ART);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, album TEXT, artist TEXT,"
                        + " duration INTEGER, mime_type TEXT, album_id INTEGER, artist_id INTEGER, is_music INTEGER DEFAULT 1,"
                        + " date_added INTEGER)");
                db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT UNIQUE, artist TEXT, picture BLOB)");
                db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY, artist TEXT UNIQUE)");
                db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY, name TEXT UNIQUE)");
                db.execSQL("CREATE TABLE genre_map (_id INTEGER PRIMARY KEY, genre_id INTEGER, audio_id INTEGER)");
                db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT, date_added INTEGER)");
                db.execSQL("CREATE TABLE playlist_map (_id INTEGER PRIMARY KEY, playlist_id INTEGER, audio_id INTEGER,"
                        + " play_order INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The table or sub-query a URI reads; members expose each song's columns beside audio_id. */
    private String source(Uri uri) {
        switch (MATCHER.match(uri)) {
            case MEDIA:
            case MEDIA_ID:
                return "audio";
            case ALBUMS:
                // album_art is always NULL here, whereas on devices before Android 10 it held the
                // art's file path; art is reachable only through the albumart URI.
                return "(SELECT b._id, b.album, b.artist, COUNT(a._id) AS numsongs, NULL AS album_art FROM albums b JOIN audio a ON a.album_id = b._id GROUP BY b._id)";
            case ARTISTS:
                return "(SELECT r._id, r.artist, COUNT(a._id) AS number_of_tracks FROM artists r JOIN audio a ON a.artist_id = r._id GROUP BY r._id)";
            case GENRES:
                return "genres";
            case GENRE_MEMBERS:
                return "(SELECT m._id, m.audio_id, m.genre_id, " + SONG_COLUMNS + " FROM genre_map m JOIN audio a ON a._id = m.audio_id"
                        + " WHERE m.genre_id = ?)";
            case PLAYLISTS:
            case PLAYLIST_ID:
                return "playlists";
            case PLAYLIST_MEMBERS:
                return "(SELECT m._id, m.audio_id, m.playlist_id, m.play_order, " + SONG_COLUMNS
                        + " FROM playlist_map m JOIN audio a ON a._id = m.audio_id WHERE m.playlist_id = ?)";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /** The id in the URI: of the row, or of the playlist or genre whose members it names. */
    private static String uriId(Uri uri) {
        return uri.getPathSegments().get(3);
    }

    private static boolean hasRowId(Uri uri) {
        int match = MATCHER.match(uri);
        return match == MEDIA_ID || match == PLAYLIST_ID;
    }

    /** The selection, narrowed to the URI's row when it names one (its id goes last in whereArgs). */
    private static String where(Uri uri, String selection) {
        if (!hasRowId(uri)) {
            return selection;
        }
        return selection == null ? "_id = ?" : "(" + selection + ") AND _id = ?";
    }

    private static String[] whereArgs(Uri uri, String[] args) {
        return hasRowId(uri) ? join(args, new String[]{uriId(uri)}) : args;
    }

    private static String[] join(String[] first, String[] second) {
        if (first == null) {
            return second;
        }
        String[] all = java.util.Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (MATCHER.match(uri) == PLAYLIST_MEMBERS && sortOrder == null) {
            sortOrder = "play_order";
        }
        int match = MATCHER.match(uri);
        String[] allArgs = whereArgs(uri, args);
        if (match == GENRE_MEMBERS || match == PLAYLIST_MEMBERS) {
            allArgs = join(new String[]{uriId(uri)}, args == null ? new String[0] : args);
        }
        Cursor cursor = helper.getReadableDatabase().query(source(uri), projection, where(uri, selection), allArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        long id;
        switch (MATCHER.match(uri)) {
            case MEDIA:
                ContentValues row = new ContentValues(values);
                String genre = row.getAsString("genre");
                byte[] picture = row.getAsByteArray("picture");
                row.remove("genre");
                row.remove("picture");
                if (row.getAsString("album") != null) {
                    ContentValues album = new ContentValues();
                    album.put("album", row.getAsString("album"));
                    album.put("artist", row.getAsString("artist"));
                    row.put("album_id", findOrCreate(db, "albums", "album", album));
                    if (picture != null) {
                        db.execSQL("UPDATE albums SET picture = ? WHERE _id = ? AND picture IS NULL", new Object[]{picture, row.getAsLong("album_id")});
                    }
                }
                if (row.getAsString("artist") != null) {
                    ContentValues artist = new ContentValues();
                    artist.put("artist", row.getAsString("artist"));
                    row.put("artist_id", findOrCreate(db, "artists", "artist", artist));
                }
                if (!row.containsKey("date_added")) {
                    row.put("date_added", System.currentTimeMillis() / 1000);
                }
                id = db.insert("audio", null, row);
                if (genre != null && !genre.isEmpty()) {
                    ContentValues name = new ContentValues();
                    name.put("name", genre);
                    ContentValues member = new ContentValues();
                    member.put("genre_id", findOrCreate(db, "genres", "name", name));
                    member.put("audio_id", id);
                    db.insert("genre_map", null, member);
                }
                break;
            case PLAYLISTS:
                ContentValues playlist = new ContentValues(values);
                playlist.put("date_added", System.currentTimeMillis() / 1000);
                id = db.insert("playlists", null, playlist);
                break;
            case PLAYLIST_MEMBERS:
                ContentValues member = new ContentValues(values);
                member.put("playlist_id", Long.parseLong(uriId(uri)));
                id = db.insert("playlist_map", null, member);
                break;
            default:
                throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    private static long findOrCreate(SQLiteDatabase db, String table, String column, ContentValues values) {
        Cursor cursor = db.query(table, new String[]{"_id"}, column + " = ?", new String[]{values.getAsString(column)}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        return db.insert(table, null, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count;
        switch (MATCHER.match(uri)) {
            case MEDIA:
            case MEDIA_ID:
                String ids = "SELECT _id FROM audio" + (where(uri, selection) == null ? "" : " WHERE " + where(uri, selection));
                Object[] idArgs = whereArgs(uri, args) == null ? new Object[0] : whereArgs(uri, args);
                db.execSQL("DELETE FROM playlist_map WHERE audio_id IN (" + ids + ")", idArgs);
                db.execSQL("DELETE FROM genre_map WHERE audio_id IN (" + ids + ")", idArgs);
                count = db.delete("audio", where(uri, selection), whereArgs(uri, args));
                break;
            case PLAYLISTS:
            case PLAYLIST_ID:
                // Deleting a playlist leaves its rows in playlist_map, unlike the platform, which
                // removes a playlist's members with it.
                count = db.delete("playlists", where(uri, selection), whereArgs(uri, args));
                break;
            case PLAYLIST_MEMBERS:
                count = db.delete("playlist_map", selection == null ? "playlist_id = ?" : "(" + selection + ") AND playlist_id = ?",
                        join(args, new String[]{uriId(uri)}));
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from " + uri);
        }
        notifyChange(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Every URI other than a single playlist updates the audio table, so an update on the
        // playlists or members URI changes songs, unlike the platform, which updates the table the
        // URI names.
        int count = helper.getWritableDatabase().update(MATCHER.match(uri) == PLAYLIST_ID ? "playlists" : "audio", values,
                where(uri, selection), whereArgs(uri, args));
        notifyChange(uri);
        return count;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    /** An album's art: its picture, written to a cache file; none is FileNotFoundException, as on a device. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only albumart URIs open; a song URI throws FileNotFoundException here, while the
        // platform opens the audio file itself.
        if (MATCHER.match(uri) != ALBUM_ART) {
            throw new FileNotFoundException(uri.toString());
        }
        try (Cursor cursor = helper.getReadableDatabase().query("albums", new String[]{"picture"}, "_id = ? AND picture IS NOT NULL",
                new String[]{uri.getLastPathSegment()}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException("No album art for " + uri);
            }
            File file = new File(getContext().getCacheDir(), "albumart-" + uri.getLastPathSegment());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(cursor.getBlob(0));
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, unlike the platform provider, which returns MIME types for its
        // media and list URIs.
        return null;
    }
}
