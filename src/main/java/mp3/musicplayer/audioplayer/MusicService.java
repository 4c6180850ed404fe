/*
 * Runs a single MediaPlayer over a queue of media store song ids and exposes it through a binder
 * stub whose methods forward to private helpers or read the shared fields. Every change of song
 * goes through load(), which resets the player, looks the song up with SongLoader, prepares it
 * synchronously and broadcasts metachanged. play() then starts it and records the first start in
 * PlaylistStore and GenreStore. The queue, index, prepared flag and failure count are shared by
 * all helpers, and calls that need a prepared source check prepared first.
 */
package mp3.musicplayer.audioplayer;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.IBinder;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mp3.musicplayer.audioplayer.loaders.song.SongLoader;
import mp3.musicplayer.audioplayer.musichub.model.Song;
import mp3.musicplayer.audioplayer.provider.GenreStore;
import mp3.musicplayer.audioplayer.provider.PlaylistStore;

/**
 * The player service behind PlaybackService: a queue of media store song ids played with
 * MediaPlayer, with shuffle and repeat, telling the screens about changes through the broadcasts
 * PlaybackActivity listens to. A song that starts playing is recorded as recently played and counted
 * for the top tracks, once, not again when it resumes; a finished song advances the queue, past songs
 * that cannot be played.
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Broadcast actions are PREFIX plus a suffix: metachanged, playstatechanged, playlistchanged,
     * trackerror or refresh.
     */
    public static final String PREFIX = "mp3.musicplayer.audioplayer.mp3player.mp3songs.";
    public static final int REPEAT_NONE = 0, REPEAT_CURRENT = 1, REPEAT_ALL = 2;
    public static final int SHUFFLE_NONE = 0, SHUFFLE_NORMAL = 1;
    public static final int STATE_STOPPED = 0, STATE_PLAYING = 1, STATE_PAUSED = 2;

    /**
     * Song ids in play order; an id may appear more than once, and lookups by id find its first
     * entry.
     */
    private final List<Long> queue = new ArrayList<>();
    /**
     * The order from before shuffling; it is non-null exactly while shuffle is on, and
     * setShuffleMode uses it as the shuffle flag.
     */
    private List<Long> unshuffled;
    /**
     * Position of the loaded song in the queue, or -1 when nothing is loaded, e.g. after opening
     * an empty list.
     */
    private int index = -1;
    private int repeatMode = REPEAT_NONE;
    /**
     * The source id given to open and returned by getPlaylistId; it is -1 when the caller passes
     * none.
     */
    private long playlistId = -1;
    private Song current;
    /**
     * Set only while a file outside the media store plays alone, so onError can still name it.
     */
    private String filePath;
    private MediaPlayer player;
    /**
     * True while the player holds a prepared source; without it, position and duration read 0,
     * seek is ignored and the state reads stopped.
     */
    private boolean prepared;
    /** The loaded song was counted as played. */
    private boolean counted;
    /** Songs that failed to load one after another. */
    private int failures;
    /**
     * Created on the first setBand call and released in onDestroy.
     */
    private Equalizer equalizer;

    private final IMusicService.MusicServiceStub binder = new IMusicService.MusicServiceStub() {
        @Override public void openFile(String path) { MusicService.this.openFile(path); }
        // The source type is dropped; only the ids, the start position and the source id reach
        // open.
        @Override public void openQueue(long[] list, int position, long sourceId, int sourceType) { open(list, position, sourceId); }
        // Both paths end in play(), so they start playback only when the loaded song prepared
        // successfully.
        @Override public void playQueue(long[] list, int position, long sourceId, int sourceType) { open(list, position, sourceId); play(); }
        @Override public void prepare() { play(); }
        @Override public void reload() { MusicService.this.reload(); }
        @Override public void pause() { MusicService.this.pause(); }
        @Override public void stop() { MusicService.this.stop(); }
        @Override public void next() { MusicService.this.next(true); }
        @Override public void previous() { MusicService.this.previous(); }
        // Ignored while nothing is prepared; the long is cast to the int milliseconds MediaPlayer
        // takes.
        @Override public void seek(long whereto) { if (prepared) player.seekTo((int) whereto); }
        @Override public long position() { return prepared ? player.getCurrentPosition() : 0; }
        @Override public long getDuration() { return prepared ? player.getDuration() : 0; }
        @Override public long getSongDuration() { return current != null ? current.getDuration() : 0; }
        @Override public boolean isPlaying() { return prepared && player.isPlaying(); }
        @Override public int getPlayerState() { return state(); }
        @Override public int getPlaybackState() { return state(); }
        @Override public void setShuffle(boolean shuffle) { setShuffleMode(shuffle ? SHUFFLE_NORMAL : SHUFFLE_NONE); }
        @Override public void setShuffleMode(int mode) { MusicService.this.setShuffleMode(mode); }
        @Override public void setRepeatMode(int mode) { repeatMode = mode; }
        @Override public int getRepeatMode() { return repeatMode; }
        @Override public int getRepeatState() { return repeatMode; }
        @Override public int moveQueueItem(int from, int to) { return move(from, to); }
        @Override public void removeQueueItem(int position) { remove(position); }
        @Override public boolean enqueueSong(long id, int position) { return enqueue(id, position); }
        @Override public long[] getQueue() { return ids(); }
        @Override public int getQueueSize() { return queue.size(); }
        // Out-of-range positions give -1 instead of throwing.
        @Override public long getQueueItemId(int position) { return position >= 0 && position < queue.size() ? queue.get(position) : -1; }
        @Override public int getCurrentIndex() { return index; }
        @Override public int getSongIndex(int position) { return position >= 0 && position < queue.size() ? position : -1; }
        // indexOf gives the first entry of a repeated id, or -1 when it is absent; getPositionOf
        // returns the same value widened to long.
        @Override public int getIndexOfSong(long trackId) { return queue.indexOf(trackId); }
        @Override public long getPositionOf(long trackId) { return queue.indexOf(trackId); }
        @Override public Song getCurrentSong() { return current; }
        @Override public Song getSongAt(int position) { return songAt(position); }
        @Override public long getAudioId() { return current != null ? current.getId() : -1; }
        @Override public String getTitle() { return current != null ? current.getTitle() : null; }
        @Override public String getTrackName() { return current != null ? current.getTitle() : null; }
        @Override public String getArtistName() { return current != null ? current.getArtist() : null; }
        @Override public String getAlbumName() { return current != null ? current.getAlbum() : null; }
        @Override public long getArtistId() { return current != null ? current.getArtistId() : -1; }
        @Override public long getAlbumArtId() { return current != null ? current.getAlbumId() : -1; }
        @Override public long getPlaylistId() { return playlistId; }
        // The player exists from onCreate on, so its session id can be read before any song is
        // loaded.
        @Override public int getAudioSessionId() { return player.getAudioSessionId(); }
        @Override public int[] getAudioSessionIds() { return new int[]{player.getAudioSessionId()}; }
        @Override public void setBand(int band, int weight) { MusicService.this.setBand(band, weight); }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // One player serves the whole service lifetime; load() resets it rather than creating a
        // new one.
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Frees the player and, if setBand ever created it, the equalizer.
        player.release();
        if (equalizer != null) {
            equalizer.release();
        }
        super.onDestroy();
    }

    private void notifyChange(String what) {
        sendBroadcast(new Intent(PREFIX + what));
    }

    /**
     * Paused means a prepared source that is not running, so a freshly loaded song reads as paused
     * until play() starts it; stop() clears prepared, which reads as stopped.
     */
    private int state() {
        if (prepared && player.isPlaying()) {
            return STATE_PLAYING;
        }
        return prepared ? STATE_PAUSED : STATE_STOPPED;
    }

    /**
     * Copies the queue into an array for the binder and for SongLoader.
     */
    private long[] ids() {
        long[] ids = new long[queue.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = queue.get(i);
        }
        return ids;
    }

    /**
     * Looks the id up in the media store on every call, so a song deleted since it was queued
     * comes back null, and load() then prepares nothing.
     */
    private Song songAt(int position) {
        if (position < 0 || position >= queue.size()) {
            return null;
        }
        List<Song> songs = SongLoader.getSongs(new long[]{queue.get(position)});
        return songs.isEmpty() ? null : songs.get(0);
    }

    /**
     * Replaces the whole queue and turns shuffle off by dropping the saved order. The position is
     * clamped: with 5 ids, 9 becomes 4 and -1 becomes 0; an empty list gives -1.
     */
    private void open(long[] list, int position, long sourceId) {
        queue.clear();
        for (long id : list) {
            queue.add(id);
        }
        unshuffled = null;
        playlistId = sourceId;
        filePath = null;
        index = list.length == 0 ? -1 : Math.max(0, Math.min(position, list.length - 1));
        load();
        notifyChange("playlistchanged");
    }

    /** Queues the library song at that path, or, for a file the library lacks, plays the file alone. */
    private void openFile(String path) {
        // Matches a media store row whose DATA column equals the path exactly.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + " = ?", new String[]{path}, null);
        long id = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0);
            }
            cursor.close();
        }
        if (id >= 0) {
            // Appended at the end; if nothing was loaded, the new entry becomes index 0 and is
            // loaded but not started.
            enqueue(id, queue.size());
            if (index < 0) {
                index = 0;
                load();
            }
        } else {
            // Empties the queue first so next and previous have nothing to move to, then prepares
            // the file directly, without SongLoader.
            open(new long[0], 0, -1);
            filePath = path;
            String name = new java.io.File(path).getName();
            current = new Song(-1, name, null, null, 0, path, null, -1, -1);
            prepareSource(path);
            notifyChange("metachanged");
        }
    }

    /** Loads the song at the index into the player, without starting it. */
    private void load() {
        current = songAt(index);
        // Both flags are cleared before preparing: a failed prepare leaves the song unprepared,
        // and the new song is counted on its first start.
        prepared = false;
        counted = false;
        // MediaPlayer accepts a new data source only after reset, whatever state the previous song
        // left it in.
        player.reset();
        if (current != null) {
            prepareSource(current.getPath());
        }
        notifyChange("metachanged");
    }

    /**
     * Prepares synchronously on the calling thread. Success clears the run of failures; failure
     * raises it, resets the player and broadcasts trackerror with the song title, or with the path
     * when no song is loaded.
     */
    private void prepareSource(String path) {
        try {
            player.setDataSource(path);
            player.prepare();
            prepared = true;
            failures = 0;
        } catch (Exception e) {
            failures++;
            player.reset();
            Intent error = new Intent(PREFIX + "trackerror");
            error.putExtra("trackname", current != null ? current.getTitle() : path);
            sendBroadcast(error);
        }
    }

    private void play() {
        // A stopped song is loaded again; one that failed to load is not tried twice.
        if (!prepared && current != null && failures == 0) {
            load();
        }
        if (prepared && !player.isPlaying()) {
            player.start();
            // Counted once per load: a pause and resume does not count again, but load clears the
            // flag, so coming back to the song counts anew. Ids below 0 are never recorded.
            if (current != null && current.getId() >= 0 && !counted) {
                counted = true;
                PlaylistStore.getInstance(this).addSong(current.getId());
                GenreStore.getInstance(this).increasePlayCount(current.getId());
            }
            notifyChange("playstatechanged");
        }
    }

    private void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
            notifyChange("playstatechanged");
        }
    }

    private void stop() {
        // After stop, MediaPlayer needs a new prepare, so prepared is cleared, and the next play()
        // reloads the song through load().
        if (prepared) {
            player.stop();
            prepared = false;
            notifyChange("playstatechanged");
        }
    }

    /**
     * Moves to the next song. Repeat-current stays on the song; at the end of the queue repeat-all
     * wraps to the start, otherwise playback stops there (metachanged tells the screens, which
     * ignore playstatechanged). An automatic advance goes on past songs that cannot be played, once round the queue.
     */
    private void next(boolean userAction) {
        if (queue.isEmpty()) {
            return;
        }
        // Read before load, because load resets the player and ends playback.
        boolean wasPlaying = prepared && player.isPlaying();
        // Repeat-current holds only an automatic advance; a user skip moves on and, at the end of
        // the queue, wraps like repeat-all.
        if (repeatMode == REPEAT_CURRENT && !userAction) {
            // the same song again
        } else if (index + 1 < queue.size()) {
            index++;
        } else if (repeatMode == REPEAT_ALL || repeatMode == REPEAT_CURRENT) {
            index = 0;
        } else {
            stop();
            notifyChange("metachanged");
            return;
        }
        load();
        // A failed prepare raises failures and a successful one resets it to 0. With 3 unplayable
        // songs, the chain stops after the third attempt, and play() then does nothing, because
        // failures is not 0 and nothing is prepared.
        if (!prepared && !userAction && failures < queue.size()) {
            next(false);
        } else if (wasPlaying || !userAction) {
            play();
        }
    }

    /** Back one song; at the start of the queue repeat-all wraps to its end, otherwise it restarts the song. */
    private void previous() {
        if (queue.isEmpty()) {
            return;
        }
        boolean wasPlaying = prepared && player.isPlaying();
        if (index > 0) {
            index--;
        } else if (repeatMode == REPEAT_ALL) {
            index = queue.size() - 1;
        }
        load();
        if (wasPlaying) {
            play();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        player.pause();
        next(false);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion for
        // it and the queue does not advance on its own.
        prepared = false;
        Intent error = new Intent(PREFIX + "trackerror");
        error.putExtra("trackname", current != null ? current.getTitle() : filePath);
        sendBroadcast(error);
        return true;
    }

    /** Shuffling keeps the current song playing as the first of the shuffled queue; turning it off restores the order. */
    private void setShuffleMode(int mode) {
        Long currentId = index >= 0 ? queue.get(index) : null;
        if (mode == SHUFFLE_NORMAL && unshuffled == null) {
            unshuffled = new ArrayList<>(queue);
            if (currentId != null) {
                // index is an int, so this removes by position; the id is put back at the front
                // after the shuffle. For example, [a,b,c,d] playing c at 2 becomes c followed by
                // a, b and d in random order, with index 0; turning shuffle off restores [a,b,c,d]
                // and finds c at 2 again.
                queue.remove(index);
            }
            Collections.shuffle(queue);
            if (currentId != null) {
                queue.add(0, currentId);
                index = 0;
            }
        } else if (mode == SHUFFLE_NONE && unshuffled != null) {
            queue.clear();
            queue.addAll(unshuffled);
            unshuffled = null;
            // indexOf takes the first entry, so with a repeated id the index lands on its earliest
            // copy.
            index = currentId != null ? queue.indexOf(currentId) : -1;
        } else {
            // The same mode again, or an unknown mode, changes nothing and sends no broadcast.
            return;
        }
        notifyChange("playlistchanged");
    }

    /**
     * An out-of-range move returns the index unchanged. The current song is followed by its id:
     * moving 0 to 3 in [a,b,c,d] with b current gives [b,c,d,a] and index 0.
     */
    private int move(int from, int to) {
        if (from < 0 || from >= queue.size() || to < 0 || to >= queue.size()) {
            return index;
        }
        Long currentId = index >= 0 ? queue.get(index) : null;
        queue.add(to, queue.remove(from));
        index = currentId != null ? queue.indexOf(currentId) : -1;
        notifyChange("playlistchanged");
        return index;
    }

    /** Removing a song before the current one shifts the index; removing the current one plays the next. */
    private void remove(int position) {
        if (position < 0 || position >= queue.size()) {
            return;
        }
        // The removed value is a boxed Long, so unshuffled.remove takes the object overload and
        // drops the first equal id, not a position.
        Long removed = queue.remove(position);
        if (unshuffled != null) {
            unshuffled.remove(removed);
        }
        // For example, removing position 1 while index is 3 makes the current song position 2.
        if (position < index) {
            index--;
        } else if (position == index) {
            boolean wasPlaying = prepared && player.isPlaying();
            if (queue.isEmpty()) {
                index = -1;
                stop();
                current = null;
                notifyChange("metachanged");
            } else {
                // If the current song was last, the index clamps to the new last entry; otherwise
                // the following song has slid into the same index.
                index = Math.min(index, queue.size() - 1);
                load();
                if (wasPlaying) {
                    play();
                }
            }
        }
        notifyChange("playlistchanged");
    }

    private boolean enqueue(long id, int position) {
        // The position is clamped to 0..size, so a negative one inserts at the front and a large
        // one appends. While shuffled, the saved order gets the id only at its end.
        int at = Math.max(0, Math.min(position, queue.size()));
        queue.add(at, id);
        if (unshuffled != null) {
            unshuffled.add(id);
        }
        // A song inserted at or before the current one pushes it down a place: with index 2,
        // enqueueing at 1 makes it 3.
        if (index >= at && index >= 0 && queue.size() > 1) {
            index++;
        }
        notifyChange("playlistchanged");
        return true;
    }

    /** Drops queued songs the media store no longer has, then tells the screens to refresh. */
    private void reload() {
        List<Song> songs = SongLoader.getSongs(ids());
        // Walks backwards because remove shifts later entries down. Each removal broadcasts
        // playlistchanged, and removing the current song loads the one that follows.
        for (int i = queue.size() - 1; i >= 0; i--) {
            boolean found = false;
            for (Song song : songs) {
                found |= song.getId() == queue.get(i);
            }
            if (!found) {
                remove(i);
            }
        }
        notifyChange("refresh");
    }

    private void setBand(int band, int weight) {
        if (equalizer == null) {
            // Priority 0 on the player's audio session; band and weight are cast to short, so
            // values outside that range wrap.
            equalizer = new Equalizer(0, player.getAudioSessionId());
        }
        equalizer.setBandLevel((short) band, (short) weight);
    }
}
