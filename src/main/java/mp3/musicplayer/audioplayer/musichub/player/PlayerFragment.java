/*
 * Runs the hub's player controls and keeps them in step with PlaybackController and PlaylistQueue.
 * Controller callbacks (track change, album art, play state, stop, error, kick) redraw the time
 * labels, icons and album-art pager. Button clicks, seek-bar drags and pager swipes are sent back
 * to the controller. While a track is shown, a Timer ticks every 900 ms and posts position updates
 * to the UI thread. onViewCreated must run first, because it finds every view through the activity
 * and only then registers this fragment as the control listener. Several actions lock the controls
 * for 2 seconds before re-enabling them.
 */
package mp3.musicplayer.audioplayer.musichub.player;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.palette.graphics.Palette;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.Timer;
import java.util.TimerTask;

import lib.themes.engine.ThemeColors;
import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.musichub.MainHubActivity;
import mp3.musicplayer.audioplayer.musichub.adapter.AlbumArtAdapter;
import mp3.musicplayer.audioplayer.musichub.dialog.WaitDialog;
import mp3.musicplayer.audioplayer.musichub.model.Song;
import mp3.musicplayer.audioplayer.musichub.playback.PlaybackController;
import mp3.musicplayer.audioplayer.musichub.playback.PlaylistQueue;
import mp3.musicplayer.audioplayer.musichub.view.PausableViewPager;
import mp3.musicplayer.audioplayer.playerutils.ImageRequests;
import mp3.musicplayer.audioplayer.playerutils.MusicUtils;
import mp3.musicplayer.audioplayer.playerutils.PlayerSettings;

public class PlayerFragment extends Fragment implements View.OnClickListener, PlaybackController.ControlListener,
        PlaybackController.PlaybackListener, ViewPager.OnPageChangeListener {

    protected PausableViewPager albumArtPager;
    protected AlbumArtAdapter adapter;
    private TextView currentTimeText;
    private TextView totalTimeText;
    /**
     * Null means no ticker is running. refreshPlayer creates one only when null, and onStopped or
     * a failing tick cancels it and sets it back to null, so refreshes never stack timers.
     */
    private Timer positionTimer;
    public LinearLayout playerLayout;
    private SeekBar seekBar;
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swiping selects a track. Playback is forced on before jumping to the new index. A page
        // the player itself turns to (pagingFromCode) is the track already chosen.
        if (pagingFromCode)
            return;
        // If playback is paused, it is toggled on first, so the chosen index starts playing rather
        // than staying paused.
        if (!PlaybackController.getInstance().isPlaying()) {
            PlaybackController.getInstance().togglePlayPause();
        }
        PlaybackController.getInstance().playIndex(position);
        PlaybackController.getInstance().sendPlayingState(true);
        PlaybackController.getInstance().skipNext();
        // Buttons and paging stay locked for 2000 ms after each swipe, and the unlock runs on the
        // main looper.
        setControlsEnabled(false);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                setControlsEnabled(true);
            }
        }, 2000);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Runs on the Timer's own thread and only hands a runnable to the UI thread, because the views
     * may be touched only there.
     */
    class PositionTimerTask extends TimerTask {

        class UiUpdateRunnable implements Runnable {

            @Override
            public void run() {
                try {
                    // Ticks are skipped while paused or while the user holds the seek bar, so the
                    // thumb is not pulled back mid-drag. Any exception, such as no current song,
                    // is swallowed, and that tick is simply lost.
                    if (PlaybackController.getInstance().isPlaying() && !isSeeking) {
                        currentTimeText.setText(Song.formatTime(
                                PlaybackController.getInstance().getSongPositionSeconds()));
                        seekBar.setProgress(
                                Song.getProgressPercentage(PlaybackController.getInstance().getSongPositionSeconds(),
                                        PlaylistQueue.getInstance().getCurrentSong().getDuration()));
                    }
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void run() {
            try {
                // Once the fragment is detached, getActivity() returns null and this call throws.
                // The catch then cancels and clears the timer, so ticking stops on its own.
                getActivity().runOnUiThread(new UiUpdateRunnable());
            } catch (Exception e) {
                positionTimer.cancel();
                positionTimer = null;
            }
        }
    }

    private WaitDialog waitDialog;
    private TimerTask createPositionTask() {
        return new PositionTimerTask();
    }

    /**
     * Posting to the main looper lets any thread call this. It toggles clickability, which is
     * separate from the setEnabled calls in RefreshRunnable and onSongDetails. If the activity is
     * gone, the lookup throws and the change is dropped.
     */
    private void setControlsEnabled(final boolean isEnable) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    getActivity().findViewById(R.id.play_pause).setClickable(isEnable);
                    getActivity().findViewById(R.id.next_song).setClickable(isEnable);
                    getActivity().findViewById(R.id.previous_song).setClickable(isEnable);
                    albumArtPager.setPagingEnabled(isEnable);
                } catch (Exception e){}
            }
        });
    }

    @Override
    public void onTrackChanged() {
        // Posting means the refresh always runs on the main thread, whichever thread reports the
        // track change.
        postRefresh();
    }

    /**
     * The palette is taken from the art, when there is any, on the calling thread before posting. When useDefault is
     * true the existing art is kept, but the pager is still reset to page 0.
     */
    @Override
    public void onAlbumArt(final Bitmap albumArt, final boolean useDefault) {
        if (albumArt != null) {
            ((MainHubActivity) getActivity()).applyPalette(new Palette.Builder(albumArt).generate());
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!useDefault) {
                    try {
                        adapter.setAlbumArt(albumArt);
                    } catch (Exception e) {
                    }
                }
                // Setting the adapter again makes the pager rebuild its pages, so new art shows at
                // once.
                albumArtPager.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                showPage(0);
            }
        });
    }

    private boolean isSeeking = false;
    private boolean pagingFromCode = false;

    /** Turns the pager to a page without onPageSelected taking it for the user's swipe. */
    private void showPage(int page) {
        // ViewPager calls onPageSelected synchronously inside setCurrentItem when the page
        // actually changes, so the flag is true for that call and cleared straight after.
        pagingFromCode = true;
        albumArtPager.setCurrentItem(page);
        pagingFromCode = false;
    }

    @Override
    public void onKicked() {
        // Only a wait dialog that is still attached is dismissed. leaveHub then clears the queue
        // and timer through onStopped.
        if (waitDialog != null && waitDialog.isAdded()) {
            waitDialog.dismiss();
        }
        Toast.makeText(getActivity(), getString(R.string.kicked), Toast.LENGTH_SHORT).show();
        adapter.setAlbumArt(
                BitmapFactory.decodeResource(getResources(), R.drawable.album_ic, null));
        leaveHub();
    }

    /**
     * Stores the colour resource id under GRADIENT_PLAYER_COLOR. onViewCreated falls back to this
     * when the configured colour cannot be applied.
     */
    public void setGradientPlayerColor(int color) {
        PlayerSettings.init(getContext());
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        editor.putInt("GRADIENT_PLAYER_COLOR", color);
        editor.apply();
    }

    public void showWaitDialog() {
        showJoinDialog(getString(R.string.please_wait));
    }
    /**
     * The argument is the text shown in the wait dialog, and showWaitDialog passes the please-wait
     * string. The instance is kept in waitDialog so later callbacks can dismiss it.
     */
    public void showJoinDialog(String ipAddress) {
        waitDialog = WaitDialog.newInstance(ipAddress);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(waitDialog, "joinDialog");
        transaction.commit();
    }

    /**
     * Sends the stop to the controller, then runs the same local reset the stopped callback
     * performs.
     */
    public void leaveHub() {
        PlaybackController.getInstance().sendStop();
        onStopped();
    }

    /**
     * Everything is inside one catch-all, so a missing current song or view ends the refresh
     * partway with no error shown.
     */
    public void refreshPlayer(){
        try {
            if (getActivity() == null) {
                return;
            }
            if (((MainHubActivity) getActivity()).connectionManager.loadingIndicator != null) {
                ((MainHubActivity) getActivity()).connectionManager.loadingIndicator.hide();
            }

            Song song = PlaylistQueue.getInstance().getCurrentSong();
            totalTimeText.setText(song.getDurationText());

            ImageView playPause = getActivity().findViewById(R.id.play_pause);
            playPause.setImageDrawable(ImageRequests.createWhiteSizedRequest(CommunityMaterial.Icon.cmd_pause_circle_outline, 32));

            if (positionTimer == null) {
                positionTimer = new Timer();
                // The first tick comes after 100 ms and then one every 900 ms, at a fixed rate.
                positionTimer.scheduleAtFixedRate(createPositionTask(), 100, 900);
            }
            adapter.notifyDataSetChanged();
            if (PlaylistQueue.getInstance().size() > 0) {
                // When the current index is 0, the adapter is reset, playing is announced and
                // skipNext is sent. The controls then lock for 2 seconds, the same sequence a
                // swipe uses.
                if (PlaylistQueue.getInstance().indexOfCurrent() == 0) {
                    albumArtPager.setAdapter(adapter);
                    PlaybackController.getInstance().sendPlayingState(true);
                    PlaybackController.getInstance().skipNext();
                    setControlsEnabled(false);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            setControlsEnabled(true);
                        }
                    }, 2000);
                }
                adapter.updatePages();
                // Goes through showPage so this jump is not treated as a user swipe that would
                // restart playback.
                showPage(PlaylistQueue.getInstance().indexOfCurrent());
            }
        } catch (Exception e){}
    }

    public void postRefresh() {
        new Handler(Looper.getMainLooper()).post(new RefreshRunnable());
    }

    /**
     * After the refresh, a bound controller re-enables next, previous, shuffle and repeat.
     * onSongDetails disables them when unbound, so the bound state decides whether these four
     * work.
     */
    class RefreshRunnable implements Runnable {
        public void run() {
            refreshPlayer();
            if (PlaybackController.getInstance().isBound()) {
                nextButton.setEnabled(true);
                previousButton.setEnabled(true);
                shuffleButton.setEnabled(true);
                repeatButton.setEnabled(true);
            }
        }
    }

    /**
     * Unlike onTrackChanged, this refreshes on the calling thread instead of posting.
     */
    @Override
    public void onSongDetails() {
        refreshPlayer();
        if (!PlaybackController.getInstance().isBound()) {
            nextButton.setEnabled(false);
            previousButton.setEnabled(false);
            shuffleButton.setEnabled(false);
            repeatButton.setEnabled(false);
        }
    }

    @Override
    public void onPlayStateChanged() {
        ImageView playPause = getActivity().findViewById(R.id.play_pause);
        playPause.setImageDrawable(ImageRequests.createWhiteSizedRequest(
                PlaybackController.getInstance().isPlaying()
                        ? CommunityMaterial.Icon.cmd_pause_circle_outline
                        : CommunityMaterial.Icon.cmd_play_circle_outline, 32));
    }

    /**
     * Shows the no-host toast, then stops and resets. It dismisses any wait dialog this fragment
     * created.
     */
    @Override
    public void onError() {
        Toast.makeText(getActivity(),
                getString(R.string.no_host_found),
                Toast.LENGTH_SHORT)
                .show();
        PlaybackController.getInstance().sendStop();
        onStopped();
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    /**
     * Resets to an empty state: empty queue, index 0, zero times, placeholder art and seek bar at
     * 0. The timer is also stopped, so the next refreshPlayer starts a new one.
     */
    @Override
    public void onStopped() {
        getActivity().invalidateOptionsMenu();
        PlaylistQueue.getInstance().clearQueue();
        PlaylistQueue.getInstance().setCurrentIndex(0);
        totalTimeText.setText(R.string.zero);
        currentTimeText.setText(R.string.zero);
        adapter.setAlbumArt(
                BitmapFactory.decodeResource(getResources(), R.drawable.album_ic));
        adapter.notifyDataSetChanged();
        albumArtPager.setAdapter(adapter);
        seekBar.setProgress(0);
        if (positionTimer != null) {
            positionTimer.cancel();
            positionTimer = null;
        }
    }

    @Override
    public void onPlayStarted() {
        if (waitDialog != null && waitDialog.isAdded()) {
            waitDialog.dismiss();
        }
        // new Handler() binds to the calling thread's looper, so this callback must arrive on a
        // thread that has one. The sync request follows 3000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PlaybackController.getInstance().requestSync();
            }
        }, 3000);
    }

    class ResumeRunnable implements Runnable {
        public void run() {
            PlaybackController.getInstance().requestNextSong();
        }
    }

    /**
     * Shows the please-wait dialog, and 1000 ms later asks the controller for the next song. That
     * handler is also bound to the caller's looper.
     */
    @Override
    public void onPlayRequested() {
        showWaitDialog();
        new Handler().postDelayed(new ResumeRunnable(), 1000);
    }

    ImageView playPauseButton, nextButton, previousButton, shuffleButton, repeatButton;

    /**
     * Remembers the last position the user dragged to and previews its time while dragging. It
     * seeks only on release.
     */
    private class SeekListener implements SeekBar.OnSeekBarChangeListener {
        private int progress = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                this.progress = progress;
                if (PlaylistQueue.getInstance().size() > 0) {
                    // The time from progressToTime is divided by 1000 before formatting. Nothing
                    // is previewed while the queue is empty.
                    currentTimeText.setText(Song.formatTime(Song.progressToTime(progress, (int) PlaylistQueue.getInstance().getCurrentSong().getDuration()) / 1000));
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isSeeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            try {
                // isSeeking is cleared before the seek, so timer updates resume even if the seek
                // throws.
                isSeeking = false;
                if (PlaybackController.getInstance().isBound()) {
                    // The seek is sent only while bound; otherwise releasing the bar just resumes
                    // the timer updates.
                    PlaybackController.getInstance().seekTo(
                            Song.progressToTime(progress, (int) PlaylistQueue.getInstance().getCurrentSong().getDuration()));
                }
            } catch (Exception e){}
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_pause:
                // The icon is picked after the toggle, so it shows the new state: pause while
                // playing, play while paused.
                PlaybackController.getInstance().togglePlayPause();
                ((ImageView) v).setImageDrawable(ImageRequests.createWhiteSizedRequest(
                        PlaybackController.getInstance().isPlaying()
                                ? CommunityMaterial.Icon.cmd_pause_circle_outline
                                : CommunityMaterial.Icon.cmd_play_circle_outline, 32));

                // When bound, the change is also sent to the controller, and the controls lock for
                // 2 seconds.
                if (PlaybackController.getInstance().isBound()) {
                    PlaybackController.getInstance().requestPlayStateChange();
                    setControlsEnabled(false);
                    new Handler().postDelayed(new EnablePlayControlsRunnable(), 2000);
                }
                break;
            case R.id.next_song:
                PlaybackController.getInstance().playNext();
                if (PlaybackController.getInstance().isBound()) {
                    setControlsEnabled(false);
                    new Handler(Looper.getMainLooper()).postDelayed(new EnableNextControlsRunnable(), 2000);
                }
                break;
            case R.id.previous_song:
                // Passes the shown time parsed by Song.parseTime, or 0 without parsing when the
                // label reads exactly "0".
                PlaybackController.getInstance().previous(
                        currentTimeText.getText().equals("0") ? 0 :
                                Song.parseTime(currentTimeText.getText().toString()));
            break;
            case R.id.shuffle:
                // The icon is chosen from the state before the flip. For example, a shuffled queue
                // shows the disabled icon and then becomes unshuffled.
                if (PlaylistQueue.getInstance().isShuffled()) {
                    ((ImageView) v).setImageDrawable(ImageRequests.createWhiteSizedRequest(CommunityMaterial.Icon.cmd_shuffle_disabled, 24));
                } else {
                    ((ImageView) v).setImageDrawable(ImageRequests.createWhiteSizedRequest(CommunityMaterial.Icon.cmd_shuffle, 24));
                }
                PlaylistQueue.getInstance().setShuffle(!PlaylistQueue.getInstance().isShuffled());
                break;

            case R.id.repeat:
                // NONE switches to ALL and ALL switches to NONE, and any other mode is left as it
                // is. Every branch also calls previous with the current shown time.
                switch (PlaybackController.getInstance().getRepeatMode()) {
                    case NONE:
                        ((ImageView) v).setImageDrawable(ImageRequests.createWhiteSizedRequest(CommunityMaterial.Icon.cmd_repeat_once, 24));
                        PlaybackController.getInstance().setRepeatMode(PlaybackController.RepeatMode.ALL);
                        PlaybackController.getInstance().previous(
                                currentTimeText.getText().equals("0") ? 0 :
                                        Song.parseTime(currentTimeText.getText().toString()));
                        break;
                    case ALL:
                        ((ImageView) v).setImageDrawable(ImageRequests.createWhiteSizedRequest(CommunityMaterial.Icon.cmd_repeat, 24));
                        PlaybackController.getInstance().setRepeatMode(PlaybackController.RepeatMode.NONE);
                        PlaybackController.getInstance().previous(
                                currentTimeText.getText().equals("0") ? 0 :
                                        Song.parseTime(currentTimeText.getText().toString()));
                        break;
                    default:
                        PlaybackController.getInstance().previous(
                                currentTimeText.getText().equals("0") ? 0 :
                                        Song.parseTime(currentTimeText.getText().toString()));
                        break;
                }
                break;
        }
    }

    class EnablePlayControlsRunnable implements Runnable {
        public void run() {
            setControlsEnabled(true);
        }
    }

    class EnableNextControlsRunnable implements Runnable {
        public void run() {
            setControlsEnabled(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only after onViewCreated, hence the null check.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (waitDialog != null && waitDialog.isAdded() && PlaybackController.getInstance().isPlaying()) {
            waitDialog.dismiss();
        }
        // The player bar lives in the activity layout, so views are looked up through
        // getActivity() rather than this fragment's view.
        playerLayout = getActivity().findViewById(R.id.hub_player);
        if (MusicUtils.isGradientView(getContext()) || MusicUtils.isImageView(getActivity())) {
            try {
                playerLayout.setBackgroundResource(MusicUtils.getGradientPlayerColor(getContext()));
            } catch (Exception e) {
                // If the stored gradient resource cannot be applied, the error is recorded. A
                // translucent grey is then used and saved with setGradientPlayerColor.
                FirebaseCrashlytics.getInstance().recordException(new Exception("player bottom color" + e.getMessage()));
                playerLayout.setBackgroundResource(R.color.grey400transparent);
                setGradientPlayerColor(R.color.grey400transparent);
            }
        } else {
            playerLayout.setBackgroundColor(ThemeColors.primaryColorDark(getContext(), MusicUtils.getThemeName(getContext())));
        }

        playPauseButton = getActivity().findViewById(R.id.play_pause);
        playPauseButton.setOnClickListener(this);
        playPauseButton.setImageDrawable(ImageRequests.createWhiteSizedRequest(CommunityMaterial.Icon.cmd_pause_circle_outline, 32));
        nextButton = getActivity().findViewById(R.id.next_song);
        nextButton.setOnClickListener(this);
        nextButton.setImageDrawable(ImageRequests.createWhiteSizedRequest(CommunityMaterial.Icon.cmd_skip_next, 18));
        previousButton = getActivity().findViewById(R.id.previous_song);
        previousButton.setOnClickListener(this);
        previousButton.setImageDrawable(ImageRequests.createWhiteSizedRequest(CommunityMaterial.Icon.cmd_skip_previous, 18));
        shuffleButton = getActivity().findViewById(R.id.shuffle);
        shuffleButton.setOnClickListener(this);
        shuffleButton.setImageDrawable(ImageRequests.createWhiteSizedRequest(CommunityMaterial.Icon.cmd_shuffle, 24));
        repeatButton = getActivity().findViewById(R.id.repeat);
        repeatButton.setImageDrawable(ImageRequests.createWhiteSizedRequest(CommunityMaterial.Icon.cmd_repeat,24));
        repeatButton.setOnClickListener(this);
        albumArtPager = getActivity().findViewById(R.id.album_art_pager);
        albumArtPager.setOnPageChangeListener(this);
        adapter = new AlbumArtAdapter((MainHubActivity) getActivity());
        albumArtPager.setAdapter(adapter);
        currentTimeText = getActivity().findViewById(R.id.current_song_time);
        totalTimeText = getActivity().findViewById(R.id.total_song_time);
        seekBar = getActivity().findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(new SeekListener());
        // Registration comes last, after every view field is assigned, so early callbacks do not
        // hit null views.
        PlaybackController.getInstance().setControlListener(this);
    }

    @Override
    public void onDestroyView() {
        // The controller outlives this view, so it must no longer call back into it.
        PlaybackController.getInstance().removeListener(this);
        super.onDestroyView();
    }
}
