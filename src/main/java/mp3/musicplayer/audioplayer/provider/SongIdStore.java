/*
 * Each subclass gets its own database file named after its table, with one row per song_id and a
 * single value. put upserts a row, get reads a value and returns 0 for a missing song, and getIds
 * ranks ids by value, highest first.
 */
package mp3.musicplayer.audioplayer.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A table of song ids with a number per song, in the app's own database. PlaylistStore keeps the
 * time each song was last played, GenreStore how often it was played.
 */
abstract class SongIdStore extends SQLiteOpenHelper {
    private final String table;
    /** The app instance the store belongs to. */
    final Context context;

    SongIdStore(Context context, String table) {
        // Uses the application context, so the helper never holds an activity. With version 1 and
        // an empty onUpgrade, the schema is only ever created by onCreate.
        super(context.getApplicationContext(), table + ".db", null, 1);
        this.table = table;
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + table + " (song_id INTEGER PRIMARY KEY, value INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    void put(long songId, long value) {
        ContentValues values = new ContentValues();
        values.put("song_id", songId);
        values.put("value", value);
        // CONFLICT_REPLACE turns the insert into an overwrite when the song_id primary key already
        // exists, so each song keeps one row.
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    long get(long songId) {
        Cursor cursor = getReadableDatabase().query(table, new String[]{"value"}, "song_id = ?",
                new String[]{String.valueOf(songId)}, null, null, null);
        try {
            // When there is no row the result is 0, which callers treat as never played.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** The song ids, the highest value first, at most limit of them. */
    public long[] getIds(int limit) {
        Cursor cursor = getReadableDatabase().query(table, new String[]{"song_id"}, null, null, null, null,
                "value DESC", String.valueOf(limit));
        long[] ids = new long[cursor.getCount()];
        // The array is sized from the cursor count, so the loop fills exactly that many slots.
        for (int i = 0; cursor.moveToNext(); i++) {
            ids[i] = cursor.getLong(0);
        }
        cursor.close();
        return ids;
    }

    public void removeItem(long songId) {
        getWritableDatabase().delete(table, "song_id = ?", new String[]{String.valueOf(songId)});
    }

    public void deleteAll() {
        getWritableDatabase().delete(table, null, null);
    }
}
