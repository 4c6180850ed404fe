/*
 * Wraps the static IMusicService handle in static calls that catch RemoteException and fall back
 * to 0, null, false or nothing. bindToService starts and binds MusicService and returns a
 * ServiceBinding, which unbindFromService needs later. createPlaylist works on the media store
 * directly and does not use the service.
 */
package mp3.musicplayer.audioplayer;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.RemoteException;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mp3.musicplayer.audioplayer.loaders.song.SongLoader;
import mp3.musicplayer.audioplayer.musichub.model.Song;

/**
 * Static facade of the bound player service (MusicService). Every call is a no-op, or returns a
 * neutral value, while no service is bound.
 */
public class PlaybackService {
    /**
     * Null until assigned; every call below checks it first.
     */
    public static IMusicService service;

    /** What bindToService hands back and unbindFromService takes. */
    public static final class ServiceBinding {
        final Context context;
        final ServiceConnection connection;

        ServiceBinding(Context context, ServiceConnection connection) {
            this.context = context;
            this.connection = connection;
        }
    }

    public static ServiceBinding bindToService(Activity activity, ServiceConnection connection) {
        // The application context outlives the activity, so the binding does not hold on to the
        // activity.
        Context context = activity.getApplicationContext();
        Intent intent = new Intent(context, MusicService.class);
        // Starting before binding keeps the service alive after the last client unbinds, until it
        // is stopped.
        context.startService(intent);
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            return new ServiceBinding(context, connection);
        }
        // Null when bindService fails; unbindFromService accepts that null.
        return null;
    }

    public static void unbindFromService(ServiceBinding binding) {
        if (binding != null) {
            binding.context.unbindService(binding.connection);
        }
    }

    public static int getAudioSessionId() {
        try {
            return service != null ? service.getAudioSessionId() : 0;
        } catch (RemoteException e) {
            return 0;
        }
    }

    public static Song getCurrentSong() {
        try {
            return service != null ? service.getCurrentSong() : null;
        } catch (RemoteException e) {
            return null;
        }
    }

    /** Creates a media store playlist of that name unless one exists; returns its id. */
    public static long createPlaylist(Context context, String name) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.Audio.Playlists._ID},
                MediaStore.Audio.Playlists.NAME + " = ?", new String[]{name}, null);
        if (cursor != null) {
            try {
                // An existing playlist with that name is returned as it is, so repeated calls with
                // one name give one playlist.
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        Uri created = resolver.insert(uri, values);
        // The inserted row's URI ends in its id; the result is -1 when the insert returns nothing.
        return created != null ? Long.parseLong(created.getLastPathSegment()) : -1;
    }

    public static void clearQueue() {
        try {
            if (service != null) {
                // Stops first, then opens an empty queue, which leaves index -1 and no current
                // song.
                service.stop();
                service.openQueue(new long[0], -1, -1, 0);
            }
        } catch (RemoteException ignored) {
        }
    }

    public static void addToQueue(String path) {
        try {
            if (service != null) {
                // openFile appends a library song, or replaces the queue with a file the library
                // lacks.
                service.openFile(path);
            }
        } catch (RemoteException ignored) {
        }
    }

    public static boolean isPlaying() {
        try {
            return service != null && service.isPlaying();
        } catch (RemoteException e) {
            return false;
        }
    }

    public static void pause() {
        try {
            if (service != null) {
                service.pause();
            }
        } catch (RemoteException ignored) {
        }
    }

    public static void play() {
        try {
            // The service's prepare is its play call, so this starts the loaded song.
            if (service != null && !service.isPlaying()) {
                service.prepare();
            }
        } catch (RemoteException ignored) {
        }
    }

    /** Plays the list from the given position. */
    public static void playAll(long[] list, int position) {
        try {
            // An empty list is ignored, so it never clears the current queue.
            if (service != null && list.length > 0) {
                service.playQueue(list, position, -1, 0);
            }
        } catch (RemoteException ignored) {
        }
    }

    /** Plays every song on the device in a random order. */
    public static void shuffleAll(Context context) {
        // Copied before shuffling so the loader's list keeps its order. The shuffled ids go
        // through playQueue, which also turns the service's own shuffle mode off.
        List<Song> songs = new ArrayList<>(SongLoader.getAllSongs(context));
        Collections.shuffle(songs);
        long[] ids = new long[songs.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = songs.get(i).getId();
        }
        playAll(ids, 0);
    }

    /** Drops every queue entry of that song. */
    public static void removeTrack(long id) {
        try {
            if (service != null) {
                int index;
                // Loops because an id can be queued more than once and getIndexOfSong finds only
                // the first entry; removing the current song loads the next one.
                while ((index = service.getIndexOfSong(id)) >= 0) {
                    service.removeQueueItem(index);
                }
            }
        } catch (RemoteException ignored) {
        }
    }

    /** Lets the service re-read the media store and tell the screens to refresh. */
    public static void refresh() {
        try {
            if (service != null) {
                service.reload();
            }
        } catch (RemoteException ignored) {
        }
    }
}
