/*
 * Drives playback through the app's music service under Robolectric, with three songs in an
 * in-process media store lasting 7000, 5000 and 9000 ms. Most tests call the service directly
 * through the handle returned at setup. Others go through activities and fragments, checking that
 * screens reflect and drive the same service. Timed looper idles step past a song's length to
 * trigger completion, so each duration below is chosen just over the song it has to end. The tests
 * cover the queue, repeat and shuffle modes, removals, play counting, error handling, external
 * file opens and receiver registration.
 */
package mp3.musicplayer.audioplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;


import mp3.musicplayer.audioplayer.controls.QuickControlsFragment;
import mp3.musicplayer.audioplayer.fragments.NowPlayingFragment;
import mp3.musicplayer.audioplayer.launcher.HostMedia;
import mp3.musicplayer.audioplayer.playeractivities.AppMainActivity;
import mp3.musicplayer.audioplayer.playeractivities.PlayerActivity;
import mp3.musicplayer.audioplayer.provider.PlaylistStore;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Media-store ids of Alpha, Beta and Gamma, in insertion order.
     */
    private long a, b, c;
    /**
     * Direct handle to the started service; tests call it without binding through an activity.
     */
    private IMusicService service;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Cleared before each test so only an activity binding in this test can make
        // PlaybackService.service non-null again.
        PlaybackService.service = null;
        HostMedia.installMediaStore();
        a = HostMedia.addSong(RuntimeEnvironment.getApplication(), "/music/a.mp3", "Alpha", "The Sines", "Waves", "Rock", 7000);
        b = HostMedia.addSong(RuntimeEnvironment.getApplication(), "/music/b.mp3", "Beta", "The Sines", "Waves", "Rock", 5000);
        c = HostMedia.addSong(RuntimeEnvironment.getApplication(), "/music/c.mp3", "Gamma", "Square Club", "City", "Jazz", 9000);
        service = HostMedia.startPlayerService(RuntimeEnvironment.getApplication());
        AppConfig.getPrefs().putBoolean("FIRST_TIME_INTRO", false);
        shadowOf(AppConfig.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Builds and fully starts the main screen, then idles so queued fragment work and binding have
     * run before the caller asserts.
     */
    private AppMainActivity main(Intent intent) {
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void theBoundServicePlaysTheQueueAndAFinishedSongAdvancesIt() throws Exception {
        main(null);
        // Building the activity is what sets the static handle; playAll below goes through it.
        assertTrue(PlaybackService.service != null);
        PlaybackService.playAll(new long[]{a, b}, 0);
        assertTrue(PlaybackService.service.isPlaying());
        assertEquals("Alpha", PlaybackService.service.getTitle());
        // 7100 ms is just past Alpha's 7000 ms length, so completion advances to Beta and playback
        // carries on.
        ShadowLooper.idleMainLooper(7100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("Beta", PlaybackService.service.getTitle());
        assertTrue(PlaybackService.service.isPlaying());
        // Both songs were recorded as they started, with the most recent first: Beta, then Alpha.
        assertArrayEquals(new long[]{b, a}, PlaylistStore.getInstance(AppConfig.getContext()).getIds(10));
    }

    @Test
    public void theMiniPlayerShowsTheCurrentSongAndATapOpensThePlayer() {
        AppMainActivity main = main(null);
        PlaybackService.playAll(new long[]{c}, 0);
        ShadowLooper.idleMainLooper();
        QuickControlsFragment quick = (QuickControlsFragment) main.getSupportFragmentManager().findFragmentById(R.id.quickcontrols_container);
        assertEquals("Gamma", quick.title.getText().toString());
        assertEquals("Square Club", quick.artist.getText().toString());
        // The overlay is a static field on the fragment class, so it belongs to the most recently
        // created mini player.
        QuickControlsFragment.overlay.performClick();
        assertEquals(PlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePlayerScreenShowsTheSongAndItsControlsDriveTheService() throws Exception {
        service.playQueue(new long[]{a, b}, 0, -1, 0);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        NowPlayingFragment now = (NowPlayingFragment) player.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals("Alpha", now.title.getText().toString());
        // 7000 ms is formatted as minutes and two-digit seconds, giving "0:07".
        assertEquals("0:07", now.total.getText().toString());
        player.findViewById(R.id.next_song).performClick();
        assertEquals("Beta", now.title.getText().toString());
        player.findViewById(R.id.play_pause).performClick();
        assertFalse(service.isPlaying());
    }

    @Test
    public void theQueuePlaysATappedSongAndARowsDeleteRemovesTheSong() throws Exception {
        service.playQueue(new long[]{a, b, c}, 0, -1, 0);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The menu button replaces the now-playing fragment with the queue in the same container,
        // so the idle must run before the lookup.
        player.findViewById(R.id.menu).performClick();
        ShadowLooper.idleMainLooper();
        mp3.musicplayer.audioplayer.fragments.QueueFragment queue = (mp3.musicplayer.audioplayer.fragments.QueueFragment)
                player.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        queue.list.measure(0, 0);
        queue.list.layout(0, 0, 1000, 1000);
        // Tapping row 2 plays Gamma at once.
        queue.list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("Gamma", service.getTitle());
        // On a queue row, the menu button goes straight to a delete confirmation rather than a
        // popup.
        queue.list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.menu).performClick();
        com.afollestad.materialdialogs.MaterialDialog confirm =
                (com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Removing Alpha, which sat before the current song, leaves the queue as {Beta, Gamma}
        // with Gamma still playing.
        assertArrayEquals(new long[]{b, c}, service.getQueue());
        assertEquals("Gamma", service.getTitle());
        assertEquals(2, queue.list.getAdapter().getItemCount());
    }

    @Test
    public void openingAnAudioFileFromAnotherAppPlaysItAndOpensThePlayer() throws Exception {
        org.robolectric.android.controller.ActivityController<AppMainActivity> controller =
                Robolectric.buildActivity(AppMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("file:///music/b.mp3"))).setup();
        AppMainActivity main = controller.get();
        // 400 ms lets the delayed handling of the VIEW intent resolve the file path to Beta and
        // start it.
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("Beta", service.getTitle());
        assertTrue(service.isPlaying());
        Intent next;
        // Started intents without a component are skipped until the explicit PlayerActivity intent
        // comes up.
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next.getComponent() == null);
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
        // Re-created (a rotation), the screen leaves what plays since alone.
        PlaybackService.playAll(new long[]{c}, 0);
        controller.recreate();
        ShadowLooper.idleMainLooper();
        // Robolectric reports the old screen's unbinding as a disconnect; a device keeps the service.
        PlaybackService.service = service;
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        // After re-creation the queue still holds only Gamma, so the original VIEW intent was not
        // handled a second time.
        assertArrayEquals(new long[]{c}, service.getQueue());
    }

    @Test
    public void aStoppedScreenHasNoReceiverAndAStartedOneHasOne() {
        org.robolectric.android.controller.ActivityController<AppMainActivity> controller =
                Robolectric.buildActivity(AppMainActivity.class).setup().pause().stop();
        // Pause and stop must unregister the playback receiver, and start and resume must register
        // exactly one again.
        assertEquals(0, playbackReceivers());
        controller.start().resume();
        assertEquals(1, playbackReceivers());
    }

    /**
     * Matches receivers by simple class name, so any registered class named PlaybackReceiver
     * counts.
     */
    private static long playbackReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.getBroadcastReceiver().getClass().getSimpleName().equals("PlaybackReceiver")).count();
    }

    @Test
    public void shuffleAllPlaysEverySong() throws Exception {
        AppMainActivity main = main(null);
        // The shuffle menu item queues the whole library; after 100 ms all three songs are queued
        // and one is playing.
        shadowOf(main).clickMenuItem(R.id.action_shuffle);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(3, service.getQueueSize());
        assertTrue(service.isPlaying());
    }

    @Test
    public void aSongThatCannotBePlayedShowsTheErrorOnceAndAnAdvanceGoesPastItToTheEndOfTheQueue() throws Exception {
        AppMainActivity main = main(null);
        long broken = HostMedia.addSong(main, "/music/a.mp3", "Broken", "X", "Y", "Z", 1000);
        // Rewrites the song's _data to a missing path so the player fails to open it.
        RuntimeEnvironment.getApplication().getContentResolver().update(
                android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues("_data", "/missing.mp3"),
                "_id = ?", new String[]{String.valueOf(broken)});
        service.playQueue(new long[]{broken}, 0, -1, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.error_playing_track, "Broken"), ShadowToast.getTextOfLatestToast());
        // The error toast must be shown exactly once for one failed song.
        assertEquals(1, ShadowToast.shownToastCount());
        service.playQueue(new long[]{b, broken, c}, 0, -1, 0);
        // 5100 ms ends Beta (5000 ms); the advance skips the broken entry and lands on Gamma.
        ShadowLooper.idleMainLooper(5100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("Gamma", service.getTitle());
        assertTrue(service.isPlaying());
        // At the end the screens hear metachanged (they ignore playstatechanged) and show it stopped.
        ShadowLooper.idleMainLooper(9100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(service.isPlaying());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(MusicService.PREFIX + "metachanged", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void aSongIsCountedWhenItStartsNotWhenItResumes() throws Exception {
        service.playQueue(new long[]{a}, 0, -1, 0);
        service.pause();
        service.prepare();
        service.pause();
        service.prepare();
        service.playQueue(new long[]{b}, 0, -1, 0);
        service.playQueue(new long[]{b}, 0, -1, 0);
        // Pausing and preparing Alpha twice adds nothing, and starting Beta twice still yields one
        // Beta entry, ahead of Alpha.
        assertArrayEquals(new long[]{b, a}, mp3.musicplayer.audioplayer.provider.GenreStore.getInstance(AppConfig.getContext()).getIds(10));
    }

    /**
     * Builds a single-column ContentValues for the media-store update above.
     */
    private static android.content.ContentValues contentValues(String key, String value) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(key, value);
        return values;
    }

    @Test
    public void nextAtTheEndOfTheQueueFollowsTheRepeatMode() throws Exception {
        // Each case starts at index 1, the last of two, so next either wraps, stops or repeats.
        service.playQueue(new long[]{a, b}, 1, -1, 0);
        service.setRepeatMode(MusicService.REPEAT_ALL);
        service.next();
        assertEquals(0, service.getCurrentIndex());
        service.playQueue(new long[]{a, b}, 1, -1, 0);
        service.setRepeatMode(MusicService.REPEAT_NONE);
        service.next();
        // With REPEAT_NONE the index stays at 1 and playback stops.
        assertEquals(1, service.getCurrentIndex());
        assertFalse(service.isPlaying());
        service.playQueue(new long[]{a, b}, 1, -1, 0);
        service.setRepeatMode(MusicService.REPEAT_CURRENT);
        // 5100 ms passes Beta's 5000 ms. With REPEAT_CURRENT the completion replays Beta and
        // playback continues.
        ShadowLooper.idleMainLooper(5100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("Beta", service.getTitle());
        assertTrue(service.isPlaying());
    }

    @Test
    public void previousGoesBackAndWrapsOnlyWithRepeatAll() throws Exception {
        service.playQueue(new long[]{a, b, c}, 1, -1, 0);
        service.previous();
        assertEquals(0, service.getCurrentIndex());
        // At index 0 without repeat-all, previous does not wrap. With REPEAT_ALL it wraps to the
        // last index, 2.
        service.previous();
        assertEquals(0, service.getCurrentIndex());
        service.setRepeatMode(MusicService.REPEAT_ALL);
        service.previous();
        assertEquals(2, service.getCurrentIndex());
    }

    @Test
    public void removingBeforeAtOrAfterTheCurrentSongKeepsTheRightOneCurrent() throws Exception {
        service.playQueue(new long[]{a, b, c}, 1, -1, 0);
        // Removing index 2, after the current song, leaves Beta current at index 1.
        service.removeQueueItem(2);
        assertEquals("Beta", service.getTitle());
        // Removing index 0, before the current song, shifts Beta's index from 1 to 0.
        service.removeQueueItem(0);
        assertEquals(0, service.getCurrentIndex());
        assertEquals("Beta", service.getTitle());
        // Removing the current and only remaining song leaves the queue empty with no current
        // song.
        service.removeQueueItem(0);
        assertNull(service.getCurrentSong());
        assertEquals(0, service.getQueueSize());
    }

    @Test
    public void shuffleKeepsTheCurrentSongAndUnshuffleRestoresTheOrder() throws Exception {
        service.playQueue(new long[]{a, b, c}, 2, -1, 0);
        // Turning shuffle on keeps Gamma current, both as the playing id and at the current index
        // of the shuffled queue, which still holds three songs.
        service.setShuffle(true);
        assertEquals(c, service.getAudioId());
        assertEquals(c, service.getQueueItemId(service.getCurrentIndex()));
        assertEquals(3, service.getQueueSize());
        // Turning shuffle off restores the original order, with Gamma back at index 2.
        service.setShuffle(false);
        assertArrayEquals(new long[]{a, b, c}, service.getQueue());
        assertEquals(2, service.getCurrentIndex());
    }
}
