/*
 * Swaps the content of one PlaybackActivity's fragment container between the library, now-playing,
 * equalizer, search, queue, about and playlist screens. Most show methods build a replace
 * transaction, add it to the back stack, park it in the activity's currentTransaction field and
 * commit it at once through commitCurrentTransaction, so the field is normally null between calls.
 * Each call creates a new fragment instance instead of reusing one already shown.
 * openPlayerActivity differs: it starts PlayerActivity as a separate screen and leaves the
 * container alone.
 */
package mp3.musicplayer.audioplayer.playeractivities;

import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.fragments.AboutFragment;
import mp3.musicplayer.audioplayer.fragments.BrowseFragment;
import mp3.musicplayer.audioplayer.fragments.EqualizerFragment;
import mp3.musicplayer.audioplayer.fragments.NowPlayingFragment;
import mp3.musicplayer.audioplayer.fragments.PlaylistFragment;
import mp3.musicplayer.audioplayer.fragments.QueueFragment;
import mp3.musicplayer.audioplayer.fragments.SearchFragment;

public class FragmentNavigator {
    /**
     * The activity that owns the container and the shared currentTransaction field; the navigator
     * keeps no state of its own.
     */
    public PlaybackActivity activity;

    public FragmentNavigator(PlaybackActivity activity) {
        this.activity = activity;
    }

    /**
     * Commits the pending fragment transaction of the activity, if there is one.
     */
    public void commitCurrentTransaction() {
        if (activity.currentTransaction != null) {
            activity.currentTransaction.commit();
            // Reset after use, so a repeat call never commits the same transaction twice.
            activity.currentTransaction = null;
        }
    }

    public void showAboutFragment() {

        FragmentTransaction fragTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragTransaction.replace(R.id.fragment_container, new AboutFragment());
        // The back stack entry is named with NowPlayingFragment's class name, the same name used
        // by the browse, playlist and now-playing transitions, whatever fragment is actually
        // shown.
        fragTransaction.addToBackStack(NowPlayingFragment.class.getName());
        // The transaction is stored and then passed straight to commitCurrentTransaction, which
        // leaves the field null again.
        activity.currentTransaction = fragTransaction;
        commitCurrentTransaction();
    }


    public void showBrowseFragment() {

        FragmentTransaction fragTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragTransaction.replace(R.id.fragment_container, new BrowseFragment());
        fragTransaction.addToBackStack(NowPlayingFragment.class.getName());
        activity.currentTransaction = fragTransaction;
        commitCurrentTransaction();
    }


    public void showTracks() {
        // These five shortcuts differ only in the BrowseFragment constant handed to the private
        // overload below.
        showBrowseFragment(BrowseFragment.TRACKS);
    }

    public void showAlbums() {
        showBrowseFragment(BrowseFragment.ALBUMS);
    }

    public void showArtists() {
        showBrowseFragment(BrowseFragment.ARTISTS);
    }

    public void showGenres() {
        showBrowseFragment(BrowseFragment.GENRES);
    }

    public void showFolders() {
        showBrowseFragment(BrowseFragment.FOLDERS);
    }

    /** Shows BrowseFragment listing one kind of the library, on the same back stack as showBrowseFragment. */
    private void showBrowseFragment(int type) {
        FragmentTransaction fragTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragTransaction.replace(R.id.fragment_container, BrowseFragment.newInstance(type));
        fragTransaction.addToBackStack(NowPlayingFragment.class.getName());
        activity.currentTransaction = fragTransaction;
        commitCurrentTransaction();
    }

    /**
     * Unlike the other screens, this commits directly, with no addToBackStack and without touching
     * currentTransaction, so back cannot undo this replace and a transaction pending in the
     * activity is left as it is.
     */
    public void showPlaylistFragment() {

        NowPlayingFragment playlistContents = new NowPlayingFragment();
        FragmentTransaction fragTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragTransaction.replace(R.id.fragment_container, playlistContents);
        fragTransaction.commit();
    }


    public void showEqualizerFragment() {

        FragmentTransaction fragTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragTransaction.replace(R.id.fragment_container, new EqualizerFragment());
        // Equalizer, search and queue name their back stack entries after their own classes,
        // unlike the NowPlayingFragment-named entries above.
        fragTransaction.addToBackStack(EqualizerFragment.class.getName());
        activity.currentTransaction = fragTransaction;
        commitCurrentTransaction();
    }

    public void openPlaylistFragment() {

        FragmentTransaction fragTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragTransaction.replace(R.id.fragment_container, new PlaylistFragment());
        fragTransaction.addToBackStack(NowPlayingFragment.class.getName());
        activity.currentTransaction = fragTransaction;
        commitCurrentTransaction();
    }

    public void showNowPlayingFragment() {

        FragmentTransaction fragTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragTransaction.replace(R.id.fragment_container, new NowPlayingFragment());
        fragTransaction.addToBackStack(NowPlayingFragment.class.getName());
        activity.currentTransaction = fragTransaction;
        commitCurrentTransaction();
    }

    /**
     * Opens PlayerActivity on top of the current activity; no fragment transaction is made.
     */
    public void openPlayerActivity(){
        activity.startActivity(new Intent(activity, PlayerActivity.class));
    }


    public void showSearchFragment() {

        FragmentTransaction fragTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragTransaction.replace(R.id.fragment_container, new SearchFragment());
        fragTransaction.addToBackStack(SearchFragment.class.getName());
        activity.currentTransaction = fragTransaction;
        commitCurrentTransaction();
    }



    public void showQueueFragment() {

        FragmentTransaction fragTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragTransaction.replace(R.id.fragment_container, new QueueFragment());
        fragTransaction.addToBackStack(QueueFragment.class.getName());
        activity.currentTransaction = fragTransaction;
        commitCurrentTransaction();
    }

}
