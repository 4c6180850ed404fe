/*
 * Exercises the library screens end to end under Robolectric against an in-process media store
 * that each test fills with three songs: two on one album, artist and genre, one on another. Setup
 * runs background tasks inline, so every load finishes inside the call that starts it. Only the
 * first song has a real temporary file, which lets deletion tests check the disk. Helpers lay out
 * a list before reading its rows, because a RecyclerView creates view holders only during layout.
 * The tests cover the dashboard counts, album browsing, playlist creation, song deletion through
 * the stores and row menus, genre rows, search and live refresh.
 */
package mp3.musicplayer.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import mp3.musicplayer.audioplayer.dashboard.DashboardFragment;
import mp3.musicplayer.audioplayer.dialogs.CreatePlaylistDialog;
import mp3.musicplayer.audioplayer.fragments.BrowseFragment;
import mp3.musicplayer.audioplayer.fragments.SearchFragment;
import mp3.musicplayer.audioplayer.launcher.HostMedia;
import mp3.musicplayer.audioplayer.loaders.playlist.Playlist;
import mp3.musicplayer.audioplayer.loaders.playlist.PlaylistLoader;
import mp3.musicplayer.audioplayer.loaders.song.SongLoader;
import mp3.musicplayer.audioplayer.playeractivities.AppMainActivity;
import mp3.musicplayer.audioplayer.playeractivities.SearchActivity;
import mp3.musicplayer.audioplayer.playeractivities.SecondActivity;
import mp3.musicplayer.audioplayer.playerutils.MusicUtils;
import mp3.musicplayer.audioplayer.provider.GenreStore;
import mp3.musicplayer.audioplayer.provider.PlaylistStore;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Media-store id of the first song, kept so tests can seed the playlist and genre stores with
     * it and build its expected share URI.
     */
    private long morning;
    /**
     * The only song whose path exists on disk, so deletions can be checked by whether this file
     * still exists.
     */
    private File morningFile;

    @Before
    public void addSongs() throws Exception {
        // Runs every AsyncTask on the calling thread, so loaders finish before the next line and
        // assertions need no waiting.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        HostMedia.installMediaStore();
        morningFile = File.createTempFile("morning", ".mp3");
        // The three songs give three tracks, two albums (Waves, City), two artists and two genres;
        // the dashboard test's expected counts come from this data.
        morning = HostMedia.addSong(RuntimeEnvironment.getApplication(), morningFile.getPath(), "Morning Light",
                "The Sines", "Waves", "Rock", 7000);
        HostMedia.addSong(RuntimeEnvironment.getApplication(), "/music/evening.mp3", "Evening Tide", "The Sines", "Waves", "Rock", 5000);
        HostMedia.addSong(RuntimeEnvironment.getApplication(), "/music/night.mp3", "Night Drive", "Square Club", "City", "Jazz", 9000);
        // Set before any activity is built, because each test builds its own activity after this
        // method returns.
        AppConfig.getPrefs().putBoolean("FIRST_TIME_INTRO", false);
        shadowOf(AppConfig.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Idles the main looper first so the fragment transaction that the activity queued has been
     * committed before the container is read.
     */
    private static DashboardFragment dashboard(AppMainActivity main) {
        ShadowLooper.idleMainLooper();
        return (DashboardFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Returns the text of a dashboard row's total_size view, for example "(3)" for the tracks row.
     */
    private static String count(DashboardFragment dashboard, int row) {
        RecyclerView list = dashboard.topList;
        // Without a measure and layout pass, findViewHolderForAdapterPosition returns null and the
        // cast chain throws.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 400);
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.total_size)).getText().toString();
    }

    @Test
    public void dashboardCountsTracksAlbumsArtistsAndGenres() {
        DashboardFragment dashboard = dashboard(Robolectric.buildActivity(AppMainActivity.class).setup().get());
        // Rows 0 to 3 are tracks, albums, artists and genres. Three songs give "(3)", and each of
        // the other groupings has two distinct values.
        assertEquals("(3)", count(dashboard, 0));
        assertEquals("(2)", count(dashboard, 1));
        assertEquals("(2)", count(dashboard, 2));
        assertEquals("(2)", count(dashboard, 3));
    }

    @Test
    public void browsingAlbumsOpensTheAlbumWithItsSongs() {
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        dashboard(main).onItemClick(102);
        ShadowLooper.idleMainLooper();
        BrowseFragment browse = (BrowseFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        browse.list.measure(0, 0);
        browse.list.layout(0, 0, 1000, 1000);
        // Row 1 is tapped rather than row 0, so the test depends on the first row of this list not
        // being the Waves album.
        browse.list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SecondActivity.class.getName(), opened.getComponent().getClassName());
        SecondActivity album = Robolectric.buildActivity(SecondActivity.class, opened).setup().get();
        // Two songs share the Waves album, so the opened album lists two items and takes its title
        // from the album name.
        assertEquals(2, album.list.getAdapter().getItemCount());
        assertEquals("Waves", album.getTitle().toString());
    }

    @Test
    public void anEmptyPlaylistNameIsRefusedAndANamedOneIsCreated() {
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        DashboardFragment dashboard = dashboard(main);
        dashboard.onCreatePlaylist();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button save = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // With the name field still empty, saving must show the empty-name toast and leave the
        // dialog open instead of dismissing it.
        save.performClick();
        assertEquals(main.getString(R.string.empty_playlist_name), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((CreatePlaylistDialog) dashboard.getChildFragmentManager().findFragmentByTag("CREATE_PLAYLIST")).name.setText("Road trip");
        save.performClick();
        ShadowLooper.idleMainLooper();
        List<Playlist> playlists = PlaylistLoader.loadPlaylists(main, false, true);
        // Index 1 because one playlist already precedes the new one in the loaded list. The
        // dashboard adapter likewise grows to two items.
        assertEquals("Road trip", playlists.get(1).name);
        assertEquals(2, dashboard.playlistAdapter.getItemCount());
    }

    @Test
    public void deletingASongRemovesItFromTheStoreTheDiskAndTheSongStores() {
        // Puts the song into both stores first so the assertions below show that deletion clears
        // it from each one.
        PlaylistStore.getInstance(AppConfig.getContext()).addSong(morning);
        GenreStore.getInstance(AppConfig.getContext()).increasePlayCount(morning);
        MusicUtils.deleteSongs(AppConfig.getContext(), new long[]{morning});
        assertEquals(2, SongLoader.getAllSongs(AppConfig.getContext()).size());
        assertFalse(morningFile.exists());
        // 10 is only an upper bound on how many ids to fetch. A length of 0 means no entry for the
        // deleted song survives.
        assertEquals(0, PlaylistStore.getInstance(AppConfig.getContext()).getIds(10).length);
        assertEquals(0, GenreStore.getInstance(AppConfig.getContext()).getIds(10).length);
    }

    @Test
    public void aSongRowsMenuSharesTheSongAndDeletesItAfterConfirming() {
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        dashboard(main).onItemClick(100);
        ShadowLooper.idleMainLooper();
        BrowseFragment browse = (BrowseFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        browse.list.measure(0, 0);
        browse.list.layout(0, 0, 1000, 1000);
        android.view.View row = browse.list.findViewHolderForAdapterPosition(1).itemView;
        // The first trip through the row menu shares the song, the second deletes it, and the
        // third (under a refusing store) tries to delete again.
        row.findViewById(R.id.menu).performClick();
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_share));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The started activity is a chooser; the real ACTION_SEND intent travels inside it as
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(android.content.ContentUris.withAppendedId(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, morning),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The read-grant flag is what lets the receiving app open the content URI.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        row.findViewById(R.id.menu).performClick();
        menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_delete));
        ((com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        // Three rows drop to two, and the temporary file is gone from disk.
        assertEquals(2, browse.list.getAdapter().getItemCount());
        assertFalse(morningFile.exists());

        // A store that refuses the deletion keeps the row.
        Robolectric.setupContentProvider(RefusingMediaStore.class, "media");
        // The list is laid out again because the earlier deletion changed its rows and the old
        // view holders cannot be reused.
        browse.list.layout(0, 0, 1000, 1000);
        browse.list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.menu).performClick();
        menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_delete));
        ((com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        // The SecurityException from the provider must not remove a row, so the count stays at
        // two.
        assertEquals(2, browse.list.getAdapter().getItemCount());
    }

    /** A device's media store that refuses to delete a song the app does not own. */
    public static class RefusingMediaStore extends host.MediaStoreProvider {
        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            // Thrown on every delete, whatever the URI or selection.
            throw new SecurityException("not the owner");
        }
    }

    @Test
    public void aGenreRowCarriesItsSongsIdNotTheMemberRowsSoDeleteRemovesThatFileAlone() throws Exception {
        // An untagged song takes an audio id but no genre row, so the next song's member row id differs.
        File dawn = File.createTempFile("dawn", ".mp3");
        // The untagged file comes first so it takes the audio id just ahead of the genre member's.
        File dusk = File.createTempFile("dusk", ".mp3");
        HostMedia.addSong(AppConfig.getContext(), dawn.getPath(), "Dawn", null, null, null, 4000);
        HostMedia.addSong(AppConfig.getContext(), dusk.getPath(), "Dusk", "Solo", "Alone", "Folk", 4000);
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        // Opens the genre screen, which is started as a separate SecondActivity built from the
        // intent main recorded.
        mp3.musicplayer.audioplayer.playerutils.NavigationHelper.openGenre(main, 3, "Folk");
        SecondActivity genre = Robolectric.buildActivity(SecondActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        genre.list.measure(0, 0);
        genre.list.layout(0, 0, 1000, 1000);
        genre.list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.menu).performClick();
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_delete));
        ((com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        // Deleting the genre's only row must remove the Folk song's file and leave the untagged
        // file, which shows the row carried the audio id.
        assertFalse(dusk.exists());
        assertTrue(dawn.exists());
    }

    @Test
    public void searchListsMatchesByTitleArtistOrAlbumAndNothingForNoMatch() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        SearchFragment fragment = (SearchFragment) search.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        fragment.searchText.setText("sines");
        // "sines" matches two songs by artist, "city" matches one by album, and "polka" matches
        // nothing. Empty text lists nothing rather than the whole library.
        assertEquals(2, fragment.list.getAdapter().getItemCount());
        fragment.searchText.setText("city");
        assertEquals(1, fragment.list.getAdapter().getItemCount());
        fragment.searchText.setText("polka");
        assertEquals(0, fragment.list.getAdapter().getItemCount());
        fragment.searchText.setText("");
        assertEquals(0, fragment.list.getAdapter().getItemCount());
    }

    @Test
    public void aMediaStoreChangeWhileShownRefreshesTheDashboard() {
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        DashboardFragment dashboard = dashboard(main);
        // Added while the dashboard is shown; idling the looper delivers the store change, so the
        // track count goes from three to four.
        HostMedia.addSong(main, "/music/dawn.mp3", "Dawn", "Solo", "Alone", "Folk", 4000);
        ShadowLooper.idleMainLooper();
        assertEquals("(4)", count(dashboard, 0));
    }
}
