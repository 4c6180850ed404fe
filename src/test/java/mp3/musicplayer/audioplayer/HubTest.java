/*
 * Robolectric tests of the music hub: the username dialog, hosting a playlist and what a joined
 * device hears, the queue's order under repeat and shuffle, the previous button, and the song time
 * helpers. setUp starts MusicPlayerService, registers two temporary songs in a test media store,
 * and writes an M3U playlist that names them around a path the store does not know.
 * PlaybackController and PlaylistQueue are singletons that outlive each test, so tearDown
 * disconnects and resets repeat and shuffle. A second service instance acts as a joined device,
 * and every message it sends back is recorded in joinedHears.
 */
package mp3.musicplayer.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import mp3.musicplayer.audioplayer.launcher.HostMedia;
import mp3.musicplayer.audioplayer.musichub.MainHubActivity;
import mp3.musicplayer.audioplayer.musichub.MusicPlayerService;
import mp3.musicplayer.audioplayer.musichub.dialog.UsernameDialog;
import mp3.musicplayer.audioplayer.musichub.model.Song;
import mp3.musicplayer.audioplayer.musichub.playback.PlaybackController;
import mp3.musicplayer.audioplayer.musichub.playback.PlaylistLoader;
import mp3.musicplayer.audioplayer.musichub.playback.PlaylistQueue;
import mp3.musicplayer.audioplayer.musichub.playback.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class HubTest {
    /**
     * Copies of every message the joined service sent back, in the order they arrived.
     */
    private final List<Message> joinedHears = new ArrayList<>();
    private Messenger joined;
    private File playlist;

    @Before
    public void setUp() throws Exception {
        HostMedia.installMediaStore();
        HostMedia.startService(RuntimeEnvironment.getApplication(), MusicPlayerService.class);
        File a = File.createTempFile("morning", ".mp3");
        File b = File.createTempFile("night", ".mp3");
        // Two songs, 7000 and 9000 long, with distinct titles, artists, albums and genres.
        HostMedia.addSong(RuntimeEnvironment.getApplication(), a.getPath(), "Morning Light", "The Sines", "Waves", "Rock", 7000);
        HostMedia.addSong(RuntimeEnvironment.getApplication(), b.getPath(), "Night Drive", "Square Club", "City", "Jazz", 9000);
        playlist = File.createTempFile("list", ".m3u");
        try (FileWriter out = new FileWriter(playlist)) {
            // The middle path is not in the store, so loading this list yields two songs, as the
            // hosting test asserts.
            out.write("#EXTM3U\n#EXTINF:7,The Sines - Morning Light\n" + a.getPath() + "\n/not/in/the/store.mp3\n" + b.getPath() + "\n");
        }
    }

    @After
    public void tearDown() {
        // The singletons keep their state between tests, so the connection, the repeat mode and
        // shuffle are reset.
        PlaybackController.getInstance().disconnect(RuntimeEnvironment.getApplication());
        PlaybackController.getInstance().setRepeatMode(PlaybackController.RepeatMode.NONE);
        PlaylistQueue.getInstance().setShuffle(false);
    }

    /**
     * Polls up to 100 times. Each step advances the main looper 50 ms and sleeps 30 ms of real
     * time so background threads can run. The test fails if the condition never holds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
        assertTrue(condition.getAsBoolean());
    }

    private MainHubActivity openHub(String username) {
        PreferenceHelper.setUsername(RuntimeEnvironment.getApplication(), username);
        MainHubActivity hub = Robolectric.buildActivity(MainHubActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return hub;
    }

    /** A second device's hub service, told what to do with messages as its controller would. */
    private void joinedDevice() {
        // A fresh service instance, bound directly, acts as the second device.
        joined = new Messenger(Robolectric.buildService(MusicPlayerService.class).create().get().onBind(null));
        // Message 0 carries replyTo, which registers the handler that records whatever this
        // service sends back.
        Message register = Message.obtain(null, 0);
        // Each message is copied because the looper recycles it after handling it.
        register.replyTo = new Messenger(new Handler(Looper.getMainLooper(), m -> joinedHears.add(Message.obtain(m))));
        send(joined, register);
    }

    private static void send(Messenger to, Message m) {
        try {
            to.send(m);
        } catch (Exception e) {
            // A failed send fails the test at once.
            throw new AssertionError(e);
        }
    }

    private void tellJoined(int what, String data) {
        Message m = Message.obtain(null, what);
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        m.setData(bundle);
        send(joined, m);
    }

    /**
     * Returns the first recorded message whose data string equals command, or null.
     */
    private Message heard(String command) {
        for (Message m : joinedHears) {
            if (command.equals(m.getData().getString("data"))) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void openingTheHubAsksForANameFirstAndRefusesAnEmptyOne() {
        // An empty stored name makes the hub show the username dialog.
        MainHubActivity hub = openHub("");
        assertNotNull(hub.player.getView());
        UsernameDialog dialog = (UsernameDialog) hub.getSupportFragmentManager().findFragmentByTag("username");
        dialog.getView().findViewById(R.id.join).performClick();
        assertEquals(hub.getString(R.string.invalid_username), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.getView().findViewById(R.id.music_hub_id)).setText("dj");
        // With a valid name, joining stores both the name and the hotspot name built from it,
        // "dj's Music Hub Network".
        dialog.getView().findViewById(R.id.join).performClick();
        assertEquals("dj", PreferenceHelper.getUsername(hub));
        assertEquals("dj's Music Hub Network", PreferenceHelper.getHotspotName(hub));
    }

    @Test
    public void aJoinedDeviceGetsTheHostsSongAndPlayStateAndIsKickedWhenHostingStops() throws Exception {
        MainHubActivity hub = openHub("dj");
        PlaylistLoader.getInstance().loadPlaylist(hub.getApplicationContext(), playlist.getPath());
        assertEquals(2, PlaylistQueue.getInstance().size());
        // Hosting starts playback of the loaded queue, beginning with the first song.
        org.robolectric.Shadows.shadowOf(hub).clickMenuItem(R.id.action_host);
        waitFor(() -> PlaybackController.getInstance().isPlaying());
        assertEquals("Morning Light", PlaylistQueue.getInstance().getCurrentSong().getTitle());

        joinedDevice();
        // Message 13 with the loopback address makes the joined service connect to this hub's host
        // on the same machine.
        tellJoined(13, "127.0.0.1");
        // Once connected, the joined device hears the current song, sent serialized under extra,
        // and the album art, here DEFAULT_ART.
        waitFor(() -> heard("songDetails") != null && heard("albumArtDetails") != null);
        assertEquals("Morning Light", ((Song) heard("songDetails").getData().getSerializable("extra")).getTitle());
        assertEquals(MusicPlayerService.DEFAULT_ART, heard("albumArtDetails").getData().getString("extra"));

        // Pausing on the host reaches the guest as changeplaystate with false.
        PlaybackController.getInstance().togglePlayPause();
        waitFor(() -> heard("musicplayer.audioplayer.changeplaystate") != null);
        assertFalse(heard("musicplayer.audioplayer.changeplaystate").getData().getBoolean("extra"));

        // Leaving as host kicks the guest.
        hub.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_leave));
        waitFor(() -> heard("musicplayer.audioplayer.kicked") != null);
    }

    @Test
    public void aGuestJoiningAPausedHostHearsPlayStartedWhenTheHostResumes() throws Exception {
        MainHubActivity hub = openHub("dj");
        PlaylistLoader.getInstance().loadPlaylist(hub.getApplicationContext(), playlist.getPath());
        org.robolectric.Shadows.shadowOf(hub).clickMenuItem(R.id.action_host);
        waitFor(() -> PlaybackController.getInstance().isPlaying());
        PlaybackController.getInstance().togglePlayPause();
        joinedDevice();
        tellJoined(13, "127.0.0.1");
        waitFor(() -> heard("songDetails") != null);
        // While the host is paused the guest hears no message 7; resuming sends it.
        assertTrue(joinedHears.stream().noneMatch(m -> m.what == 7));
        PlaybackController.getInstance().togglePlayPause();
        waitFor(() -> joinedHears.stream().anyMatch(m -> m.what == 7));
        hub.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_leave));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aLoadedPlaylistStartsWithItsFirstSong() throws Exception {
        MainHubActivity hub = openHub("dj");
        PlaylistLoader.getInstance().loadPlaylist(hub.getApplicationContext(), playlist.getPath());
        // postRefresh alone starts the queue at its first song, without hosting.
        hub.player.postRefresh();
        waitFor(() -> PlaybackController.getInstance().isPlaying());
        assertEquals("Morning Light", PlaylistQueue.getInstance().getCurrentSong().getTitle());
    }

    @Test
    public void joiningAnAddressWhereNoHostAnswersGivesAnError() throws Exception {
        joinedDevice();
        // No hub is hosting here, so the connection fails and the guest hears error.
        tellJoined(13, "127.0.0.1");
        waitFor(() -> heard("error") != null);
    }

    @Test
    public void theQueueOrderFollowsTheRepeatModeAndShuffle() {
        PlaylistQueue queue = PlaylistQueue.getInstance();
        for (int i = 0; i < 3; i++) {
            queue.addSong(new Song(i, "s" + i, null, null, 1000, "/s" + i, null, -1, -1));
        }
        queue.setCurrentIndex(2);
        PlaybackController.getInstance().setRepeatMode(PlaybackController.RepeatMode.NONE);
        // With repeat NONE, stepping from the last of three songs gives 3, the queue size, meaning
        // past the end.
        assertEquals(3, queue.nextIndex(false));
        // Reset because nextIndex moves the current index, which the shuffle steps below rely on.
        queue.setCurrentIndex(2);
        PlaybackController.getInstance().setRepeatMode(PlaybackController.RepeatMode.ALL);
        assertEquals(0, queue.nextIndex(false));
        PlaybackController.getInstance().setRepeatMode(PlaybackController.RepeatMode.CURRENT);
        // The ALL step made index 0 current, so CURRENT repeats it.
        assertEquals(0, queue.nextIndex(false));
        queue.setCurrentIndex(1);
        queue.setShuffle(true);
        // With shuffle on and CURRENT still set, the step repeats index 1.
        assertEquals(1, queue.nextIndex(false));
        PlaybackController.getInstance().setRepeatMode(PlaybackController.RepeatMode.ALL);
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            order.add(queue.nextIndex(false));
        }
        // Three steps under ALL visit 0 and 2 in shuffled order and then return to 1, so 1 holds
        // the first shuffled position.
        assertEquals(1, (int) order.get(2));
        assertTrue(order.contains(0) && order.contains(2));
        // Shuffled: back from the first position wraps with repeat all, and any step past an end
        // without repeat gives size().
        assertEquals(order.get(1), (Integer) queue.nextIndex(true));
        assertEquals(1, queue.nextIndex(false));
        PlaybackController.getInstance().setRepeatMode(PlaybackController.RepeatMode.NONE);
        assertEquals(3, queue.nextIndex(true));
        queue.nextIndex(false);
        queue.nextIndex(false);
        assertEquals(3, queue.nextIndex(false));
        // Removing a song keeps the current one current, or makes the one before the last current.
        queue.setShuffle(false);
        queue.setCurrentIndex(2);
        Song third = queue.getCurrentSong();
        // Removing s0 shifts s2 down to index 1, yet it stays current.
        queue.removeSong(queue.getSong(0));
        assertEquals(third, queue.getCurrentSong());
        queue.removeSong(third);
        // The queue is now s1 and s2 with s2 current; removing s2 leaves s1 current.
        assertEquals("s1", queue.getCurrentSong().getTitle());
    }

    @Test
    public void aPageTheRefreshTurnsToNeitherPlaysNorLocksTheControls() {
        MainHubActivity hub = openHub("dj");
        PlaylistLoader.getInstance().loadPlaylist(hub.getApplicationContext(), playlist.getPath());
        // Pointing the queue at the second song and refreshing must not start playback or leave
        // next unclickable.
        PlaylistQueue.getInstance().setCurrentIndex(1);
        hub.player.refreshPlayer();
        ShadowLooper.idleMainLooper();
        assertFalse(PlaybackController.getInstance().isPlaying());
        assertTrue(hub.findViewById(R.id.next_song).isClickable());
    }

    @Test
    public void aHubScreenGoneWhileTheControllerLivesIsNotCalledBack() {
        PreferenceHelper.setUsername(RuntimeEnvironment.getApplication(), "dj");
        // The screen runs its full lifecycle through destroy before the controller is used.
        Robolectric.buildActivity(MainHubActivity.class).setup().pause().stop().destroy();
        // Toggling with the screen gone must start playback without calling into the destroyed
        // activity; an exception here fails the test.
        PlaybackController.getInstance().togglePlayPause();
        assertTrue(PlaybackController.getInstance().isPlaying());
    }

    @Test
    public void previousRestartsPastThreeSecondsAndDoesNothingAtTheFirstSong() {
        openHub("dj");
        PlaylistQueue queue = PlaylistQueue.getInstance();
        for (int i = 0; i < 2; i++) {
            queue.addSong(new Song(i, "s" + i, null, null, 1000, "/s" + i, null, -1, -1));
        }
        queue.setCurrentIndex(0);
        // At the first song, 1000 keeps index 0, since there is no song before it.
        PlaybackController.getInstance().previous(1000);
        assertEquals(0, queue.getCurrentIndex());
        queue.setCurrentIndex(1);
        // 3500 is over three seconds, so previous restarts song 1 instead of moving back.
        PlaybackController.getInstance().previous(3500);
        assertEquals(1, queue.getCurrentIndex());
        // 2000 is under three seconds, so previous moves to index 0.
        PlaybackController.getInstance().previous(2000);
        assertEquals(0, queue.getCurrentIndex());
    }

    @Test
    public void songTimeHelpers() {
        // 75 seconds formats as 1:15, and parsing 1:15 gives 75000, in milliseconds.
        assertEquals("1:15", Song.formatTime(75));
        assertEquals(75000, Song.parseTime("1:15"));
        // 30 against a total of 60000 gives 50 percent, and 50 percent of 60000 gives 30000.
        assertEquals(50, Song.getProgressPercentage(30, 60000));
        assertEquals(30000, Song.progressToTime(50, 60000));
    }
}
