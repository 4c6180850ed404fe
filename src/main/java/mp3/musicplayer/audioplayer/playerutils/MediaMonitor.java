/*
 * Registers one content observer per activity on the external audio URI between start and stop.
 * Changes are delivered on the main thread through a handler shared by all monitors.
 */
package mp3.musicplayer.audioplayer.playerutils;

import android.app.Activity;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import org.greenrobot.eventbus.EventBus;

import mp3.musicplayer.audioplayer.playeractivities.PlaybackActivity;

/**
 * Watches the media store while started. A change refreshes the screen: the activity's playback
 * listeners hear onRefresh and the dashboard re-reads its playlists and counts (LibraryChangedEvent).
 */
public class MediaMonitor {
    /**
     * Static and created once, so every monitor's observer posts to the same main-looper handler;
     * onChange therefore runs on the UI thread.
     */
    private static Handler handler;
    private final Activity activity;
    private final ContentObserver observer;
    private boolean started;

    /** Creates the main-thread handler that change notifications are delivered on. */
    public static void prepare() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    public MediaMonitor(Activity activity) {
        prepare();
        this.activity = activity;
        this.observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                if (activity instanceof PlaybackActivity) {
                    ((PlaybackActivity) activity).onRefresh();
                }
                // Sticky, so a subscriber that registers after the change still receives the
                // latest event.
                EventBus.getDefault().postSticky(new LibraryChangedEvent());
            }
        };
    }

    public void start() {
        if (!started) {
            // The true flag also reports changes to individual song URIs below this one. The
            // started flag keeps a second start from registering twice and keeps stop from
            // unregistering an observer that is not registered.
            activity.getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, observer);
            started = true;
        }
    }

    public void stop() {
        if (started) {
            activity.getContentResolver().unregisterContentObserver(observer);
            started = false;
        }
    }
}
