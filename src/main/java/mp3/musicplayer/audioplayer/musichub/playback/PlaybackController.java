/*
 * Client-side singleton that starts and binds the music service, then talks to it only through
 * Messenger messages. Outgoing requests all go through sendMessage, and replies arrive on
 * clientMessenger's handler, where dispatchMessage routes them. State is shared with the
 * PlaylistQueue singleton: the controller asks it for the next index and the current song, then
 * sends that Song to the service. bindToService must come first, and until onServiceConnected
 * stores serviceMessenger every send is silently dropped. While playing, a Timer asks for the
 * position every 100 ms, and each reply updates songPosition.
 */
package mp3.musicplayer.audioplayer.musichub.playback;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import mp3.musicplayer.audioplayer.musichub.MusicPlayerService;
import mp3.musicplayer.audioplayer.musichub.model.Song;

public class PlaybackController {

    /**
     * Static, so it is shared by the whole app; sendSavedPosition sends it, and a reply with code
     * 47 resets it to 0.
     */
    public static long savedPosition;

    private ControlListener controlListener;
    private PlaybackListener playbackListener;
    private PlaylistListener playlistListener;

    /**
     * Used both in the code-13 message sent by setHost and by AlbumArtLoader to build the art URL
     * on port 8080.
     */
    private String host;

    private ServiceConnection connection = new PlaybackConnection();

    /**
     * Replies from the service land here. Handler() binds to the looper of the thread that first
     * calls getInstance.
     */
    private Messenger clientMessenger = new Messenger(new ServiceMessageHandler(this));
    /**
     * Null until onServiceConnected, and null again after disconnect; while null, every outgoing
     * message is discarded.
     */
    private Messenger serviceMessenger;

    private boolean active;
    /**
     * Set once by requestStart and cleared by notifyUnbound or disconnect. It also gates seekTo,
     * togglePlayPause and the code-3 reply.
     */
    private boolean bound = false;
    /**
     * Local copy of the play state, kept up to date by replies and by togglePlayPause.
     */
    private boolean playing;
    private boolean serviceStarted = false;
    /**
     * Last value from a code-2 reply. getSongPositionSeconds divides it by 1000.
     */
    private long songPosition;
    /**
     * Non-null while position polling runs; the null check in the code-7 case keeps it to one
     * task.
     */
    private Timer timer;

    private RepeatMode repeatMode = RepeatMode.NONE;

    private static PlaybackController instance;

    private PlaybackController() {
    }

    /**
     * Stops polling and tells the control listener, after the queue has run past its end.
     */
    private void resetState() {
        this.active = false;
        this.playing = false;
        this.timer.cancel();
        this.timer = null;
        if (controlListener != null) controlListener.onStopped();
    }

    private void sendCommand(int command, Bundle data) {
        sendMessage(command, data);
    }

    /**
     * Events carry no payload, so the message data is null.
     */
    private void sendEvent(int event) {
        sendMessage(event, null);
    }

    /**
     * Message.obtain reuses a pooled Message. A RemoteException on send is swallowed, so the
     * message is lost without notice.
     */
    private void sendMessage(int msg, Bundle data) {
        if (serviceMessenger != null) {
            Message m = Message.obtain();
            m.what = msg;
            m.setData(data);

            try {
                serviceMessenger.send(m);
            } catch (RemoteException re) {
                // nothing
            }
        }
    }

    /**
     * Runs when the service asks for the next song. Example: repeat NONE, unshuffled, three songs,
     * current index 2: nextIndex returns 3, which equals size(), so playback resets and the
     * service is told it is not playing. With ALL it returns 0 instead, and that song starts.
     */
    private void advanceQueue() {
        int nextIndex = PlaylistQueue.getInstance().nextIndex(false);
        if (nextIndex >= PlaylistQueue.getInstance().size()) {
            resetState();
            sendPlayingState(false);
            return;
        }
        playIndex(nextIndex);
        sendPlayingState(true);
        if (controlListener != null) controlListener.onTrackChanged();
    }

    private TimerTask newPositionTask() {
        return new PositionTimerTask();
    }

    /**
     * Lazy creation under a class lock, so callers racing on the first call still get one shared
     * controller.
     */
    public static PlaybackController getInstance() {
        synchronized (PlaybackController.class) {
            if (instance == null)
                instance = new PlaybackController();
            return instance;
        }
    }

    /**
     * Acts on a string command carried in a data reply. songDetails stores the sent Song as the
     * queue's fallback, which getCurrentSong returns while the queue is empty. For album art, the
     * default marker reports null with useDefault true, and anything else is fetched on a new
     * background thread.
     */
    private void handleCommand(Message m, String command) {
        if (command == null)
            return;

        if (command.equalsIgnoreCase("error") && playbackListener != null)
            playbackListener.onError();
        else if (command.equals("songDetails")) {
            PlaylistQueue.getInstance().setFallbackSong((Song) m.getData().getSerializable("extra"));
            if (playbackListener != null) playbackListener.onSongDetails();
        } else if (command.equals("albumArtDetails") && playbackListener != null) {
            if (m.getData().getString("extra").equals(MusicPlayerService.DEFAULT_ART))
                playbackListener.onAlbumArt(null, true);
            else
                (new Thread(new AlbumArtLoader())).start();
        } else if (command.equals("musicplayer.audioplayer.kicked")) {
            // The listener is told before the service is asked to stop.
            if (playbackListener != null) playbackListener.onKicked();
            sendStop();
        } else if (command.equals("musicplayer.audioplayer.stop")) {
            sendStop();
        } else if (command.equals("musicplayer.audioplayer.changeplaystate")) {
            // Takes the state from the reply rather than flipping it, unlike the code-4 case.
            this.playing = m.getData().getBoolean("extra");
            if (controlListener != null) controlListener.onPlayStateChanged();
        }
    }

    private void handleDataMessage(Message m) {
        String command = m.getData().getString("data");
        handleCommand(m, command);
    }

    /**
     * Codes 10 and 11 are both routed here, but only 11 carries a song list; 10 is ignored.
     */
    private void handlePlaylistMessage(Message m) {
        if (m.what == 11)
            playlistListener.onSongsReceived((String[]) m.getData().getSerializable("data"));
    }

    /**
     * Routes each service reply by its what code; codes that are not listed are ignored.
     */
    private void dispatchMessage(Message m) {
        switch (m.what) {
            // When bound, an empty queue ignores this code and a non-empty one advances. When not
            // bound, the control listener is asked to start playback instead.
            case 3:
                if (isBound()) {
                    if (PlaylistQueue.getInstance().size() != 0)
                        advanceQueue();
                } else
                    if (controlListener != null) controlListener.onPlayRequested();
                break;

            case 10:
            case 11:
                handlePlaylistMessage(m);
                break;

            // Marks the player as playing and starts polling: the first tick comes after 100 ms
            // and then one every 100 ms.
            case 7:
                this.playing = true;
                if (timer == null) {
                    timer = new Timer();
                    timer.scheduleAtFixedRate(newPositionTask(), 100, 100);
                }
                if (!isBound() && getPlaybackListener() != null)
                    getPlaybackListener().onPlayStarted();
                break;

            case 14:
            case 13:
                handleDataMessage(m);
                break;

            case 4:
                // Flips the local state, the same way togglePlayPause does on the sending side.
                this.playing ^= true;
                if (controlListener != null) controlListener.onPlayStateChanged();
                break;

            case 2:
                this.songPosition = m.getData().getLong("currentSongPosition");
                break;
            // The saved position has been used, so it returns to 0.
            case 47:
                savedPosition = 0;
                break;
        }
    }

    private Bundle wrapData(Object obj) {
        return createBundle("data", obj);
    }

    /**
     * Stores obj under key with the typed setter for Integer, Song, String, Boolean or Long. Any
     * other type, or null, gives an empty bundle.
     */
    private Bundle createBundle(String key, Object obj) {
        Bundle b = new Bundle();
        if (obj instanceof Integer)
            b.putInt(key, (Integer) obj);
        else if (obj instanceof Song)
            b.putSerializable(key, (Song) obj);
        else if (obj instanceof String)
            b.putString(key, (String) obj);
        else if (obj instanceof Boolean)
            b.putBoolean(key, (Boolean) obj);
        else if (obj instanceof Long)
            b.putLong(key, (Long) obj);

        return b;
    }

    /**
     * The queue index changes even when nothing is sent. Code 1 goes out with the Song under
     * "start" only if that song and its path are non-null.
     */
    public void playIndex(int index) {
        PlaylistQueue.getInstance().setCurrentIndex(index);

        if (PlaylistQueue.getInstance().getCurrentSong() != null &&
                PlaylistQueue.getInstance().getCurrentSong().getPath() != null) {
            if (controlListener != null) controlListener.onTrackChanged();

            sendMessage(1, createBundle("start", PlaylistQueue.getInstance().getCurrentSong()));
        }
    }

    /**
     * A position above 3000 restarts the song through seekTo(0). Otherwise nothing happens at the
     * first position of the active order, and elsewhere the queue steps back and the service is
     * told it is playing. Example: position 1000, unshuffled, index 2: under NONE or ALL,
     * nextIndex(true) gives 1.
     */
    public void previous(long songPosition) {
        if (songPosition > 3000)
            seekTo(0);
        else {
            boolean atStart = (PlaylistQueue.getInstance().isShuffled() &&
                    PlaylistQueue.getInstance().getShuffleIndex() - 1 < 0) || (!PlaylistQueue.getInstance().isShuffled() &&
                    PlaylistQueue.getInstance().getCurrentIndex() - 1 < 0);

            if (!atStart) {
                playIndex(PlaylistQueue.getInstance().nextIndex(true));
                sendPlayingState(true);
            }
        }
    }

    /**
     * Sends the start event once. Until bound is cleared by notifyUnbound or disconnect, later
     * calls do nothing. Before the service connects, and after disconnect until it connects
     * again, nothing is sent and bound stays false.
     */
    public void requestStart() {
        if (!bound) {
            if (serviceMessenger != null) {
                sendEvent(9);
                bound = true;
            }
        }
    }

    public void seekNow() {
        // Uses code 10. requestNextSong sends a string with code 14 instead.
        sendCommand(10, wrapData("musicplayer.audioplayer.seeknow"));
    }

    /**
     * Sent unless the controller is bound with an empty queue, the same guard togglePlayPause
     * uses.
     */
    public void seekTo(int ms) {
        if (!isBound() || PlaylistQueue.getInstance().size() != 0)
            sendMessage(5, createBundle("seekTo", ms));
    }

    public void skipNext() {
        sendCommand(10, wrapData("musicplayer.audioplayer.nextsong"));
    }

    public void setControlListener(ControlListener l) {
        this.controlListener = l;
    }

    public void sendPlayingState(boolean playing) {
        sendCommand(12, wrapData(playing));
    }

    public void setRepeatMode(RepeatMode r) {
        this.repeatMode = r;
    }

    public void setPlaybackListener(PlaybackListener pl) {
        this.playbackListener = pl;
    }

    public void setPlaylistListener(PlaylistListener pl) {
        this.playlistListener = pl;
    }

    /** Drops the listeners that are this screen, once it is gone. */
    public void removeListener(Object screen) {
        // Compared by reference; playlistListener is not checked here.
        if (controlListener == screen) controlListener = null;
        if (playbackListener == screen) playbackListener = null;
    }

    /**
     * Starting the service before binding keeps it alive on its own after an unbind. The messenger
     * only becomes usable later, in onServiceConnected.
     */
    public void bindToService(Context appContext) {
        appContext.startService(new Intent(appContext, MusicPlayerService.class));
        appContext.bindService(new Intent(appContext, MusicPlayerService.class), connection, Context.BIND_AUTO_CREATE);
        serviceStarted = true;
    }

    public void setHost(String host) {
        this.host = host;
        // Dropped if the service has not connected yet, though host is still stored for album-art
        // loading.
        sendMessage(13, wrapData(host));
    }

    /**
     * Marks the controller active and sends the current song again, flagged with setResumed(true).
     * If the song or its path is null, only the flag changes.
     */
    public void resume() {
        this.active = true;
        if (PlaylistQueue.getInstance().getCurrentSong() != null &&
                PlaylistQueue.getInstance().getCurrentSong().getPath() != null) {
            PlaylistQueue.getInstance().getCurrentSong().setResumed(true);

            sendMessage(1, createBundle("start", PlaylistQueue.getInstance().getCurrentSong()));
            if (controlListener != null) controlListener.onTrackChanged();
        }
    }

    /**
     * Teardown in order: stop polling, unbind (any exception, such as not being bound, is
     * swallowed), empty the shared queue, stop the service, then reset the flags. Nulling
     * serviceMessenger makes later sends no-ops until a new connection.
     */
    public void disconnect(Context appContext) {
        if (this.timer != null)
            this.timer.cancel();
        this.timer = null;

        try {
            appContext.unbindService(connection);
        } catch (Exception ex) {
            // nothing
        }

        PlaylistQueue.getInstance().clearQueue();

        appContext.stopService(new Intent(appContext, MusicPlayerService.class));
        this.active = false;
        this.playing = false;
        this.serviceStarted = false;
        this.bound = false;
        this.serviceMessenger = null;
    }

    public void sendStop() {
        sendEvent(16);
    }

    public void notifyUnbound() {
        // Clearing bound first lets a later requestStart send the start event again.
        this.bound = false;
        sendEvent(15);
    }

    public void requestSync() {
        // Only asked for while the local state says playing.
        if (isPlaying())
            sendCommand(14, wrapData("musicplayer.audioplayer.requestsync"));
    }

    public void sendSavedPosition() {
        // savedPosition is a long, so createBundle stores it with putLong under "data".
        sendMessage(47, createBundle("data", savedPosition));
    }

    public void requestPlayStateChange() {
        sendCommand(14, wrapData("musicplayer.audioplayer.changeplaystate"));
    }

    public void togglePlayPause() {
        // The local state flips at once, without waiting for a reply from the service.
        if (!isBound() || PlaylistQueue.getInstance().size() != 0) {
            sendEvent(4);
            this.playing ^= true;
            if (controlListener != null) controlListener.onPlayStateChanged();
        }
    }

    public void requestNextSong() {
        sendMessage(14, wrapData("musicplayer.audioplayer.nextsong"));
    }

    public long getSongPositionSeconds() {
        // Integer division truncates: 61999 gives 61.
        return this.songPosition / 1000;
    }

    public RepeatMode getRepeatMode() {
        return this.repeatMode;
    }

    public PlaybackListener getPlaybackListener() {
        return this.playbackListener;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isBound() {
        return bound;
    }

    public boolean isServiceStarted() {
        return this.serviceStarted;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Steps forward unless repeat is NONE and the active order is already at its last position.
     * Because && binds tighter than ||, CURRENT and ALL always step. Example: NONE, unshuffled,
     * three songs: from index 1, 1+1 < 3, so index 2 plays; at index 2 nothing happens.
     */
    public void playNext() {
        if (repeatMode != RepeatMode.NONE || !(PlaylistQueue.getInstance().isShuffled() && PlaylistQueue.getInstance().getShuffleIndex() + 1 >= PlaylistQueue.getInstance().size()) &&
                !(!PlaylistQueue.getInstance().isShuffled() && PlaylistQueue.getInstance().getCurrentIndex() + 1 >= PlaylistQueue.getInstance().size())) {
            playIndex(PlaylistQueue.getInstance().nextIndex(false));
            sendPlayingState(true);
        }
    }

    /**
     * PlaylistQueue.nextIndex reads this to choose how the position moves.
     */
    public enum RepeatMode {
        NONE,
        CURRENT,
        ALL
    }

    public interface PlaybackListener {

        void onError();

        void onSongDetails();

        void onPlayStarted();

        void onAlbumArt(Bitmap bmp, boolean useDefault);

        void onKicked();

    }

    public interface PlaylistListener {
        void onSongsReceived(String[] data);
    }

    /**
     * Holds the controller only through a WeakReference, so pending messages do not keep it
     * reachable.
     */
    private static class ServiceMessageHandler extends Handler {

        private WeakReference<PlaybackController> controllerRef;

        public ServiceMessageHandler(PlaybackController controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            controllerRef.get().dispatchMessage(msg);
        }
    }

    public interface ControlListener {
        void onTrackChanged();

        void onPlayStateChanged();

        void onPlayRequested();

        void onStopped();
    }

    /**
     * Runs on its own thread and fetches the image over HTTP from host. onAlbumArt is called on
     * that background thread, and any failure is only logged.
     */
    class AlbumArtLoader implements Runnable {
        @Override
        public void run() {
            try {
                try (InputStream in = new URL("http://" + host + ":8080/musicplayer.audioplayer.albumart")
                        .openConnection().getInputStream()) {
                    playbackListener.onAlbumArt(BitmapFactory.decodeStream(in), false);
                }
            } catch (Exception ex) {
                DebugLog.logException(ex);
            }
        }
    }

    class PositionTimerTask extends TimerTask {
        public void run() {
            // Asks for the position; the code-2 reply sets songPosition in dispatchMessage.
            sendEvent(2);
        }
    }

    class PlaybackConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder binder) {
            // Stores the service's messenger, then sends code 0 with replyTo set so that replies
            // reach clientMessenger.
            serviceMessenger = new Messenger(binder);
            try {
                Message msg = Message.obtain(null, 0);
                msg.replyTo = clientMessenger;
                serviceMessenger.send(msg);
            } catch (RemoteException re) {
                // nothing
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {

        }

    }

}
