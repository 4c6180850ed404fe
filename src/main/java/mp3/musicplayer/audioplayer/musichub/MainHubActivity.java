/*
 * Hosts the hub screen. When created, it binds the PlaybackController singleton to its service at
 * most once, puts a PlayerFragment in the container, and makes it the controller's playback
 * listener. Menu actions call the controller or the PlayerFragment directly, and the actions that
 * need text go through ask(), which runs its callback only with non-empty input. The connection is
 * torn down only when the activity finishes.
 */
package mp3.musicplayer.audioplayer.musichub;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.palette.graphics.Palette;

import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.musichub.dialog.SyncOptionsDialog;
import mp3.musicplayer.audioplayer.musichub.dialog.UsernameDialog;
import mp3.musicplayer.audioplayer.musichub.playback.PlaybackController;
import mp3.musicplayer.audioplayer.musichub.playback.PlaylistLoader;
import mp3.musicplayer.audioplayer.musichub.playback.PlaylistQueue;
import mp3.musicplayer.audioplayer.musichub.playback.PreferenceHelper;
import mp3.musicplayer.audioplayer.musichub.player.PlayerFragment;

/**
 * The Music Hub: binds PlaybackController to MusicPlayerService and shows PlayerFragment. From the
 * menu the user fills the hub queue from a playlist file, hosts, joins a host by its IP address,
 * adjusts the sync offset or leaves. A user with no name is asked for one first.
 */
public class MainHubActivity extends AppCompatActivity {
    /**
     * Created with the activity; its loadingIndicator is set to the toolbar progress bar in
     * onCreate.
     */
    public ConnectionManager connectionManager = new ConnectionManager();
    public PlayerFragment player;
    private Toolbar toolbar;

    /** The hub's connection state shown on screen. */
    public static class ConnectionManager {
        public ContentLoadingProgressBar loadingIndicator;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hub);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.music_hub);
        connectionManager.loadingIndicator = findViewById(R.id.toolbarprogress);
        PlaybackController controller = PlaybackController.getInstance();
        // Skipped when the controller reports its service started, so re-creating the activity
        // does not bind a second time.
        if (!controller.isServiceStarted()) {
            controller.bindToService(getApplicationContext());
        }
        player = new PlayerFragment();
        // commitNow rather than commit, so the fragment is attached before it becomes the listener
        // below.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, player).commitNow();
        controller.setPlaybackListener(player);
        // An empty saved name opens UsernameDialog over the player.
        if (PreferenceHelper.getUsername(this).isEmpty()) {
            UsernameDialog.newInstance().show(getSupportFragmentManager(), "username");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_hub, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        PlaybackController controller = PlaybackController.getInstance();
        int id = item.getItemId();
        if (id == R.id.action_load_playlist) {
            ask(R.string.load_playlist, R.string.playlist_file, R.string.load, path -> {
                // The path is the trimmed text from ask(); the playlist is loaded before the
                // player is asked to refresh.
                PlaylistLoader.getInstance().loadPlaylist(getApplicationContext(), path);
                player.postRefresh();
            });
        } else if (id == R.id.action_host) {
            // Hosting starts even with an empty queue; only a non-empty queue starts its first
            // song and sends the playing state.
            controller.requestStart();
            getSupportActionBar().setSubtitle(getString(R.string.hosting_as, PreferenceHelper.getHotspotName(this)));
            if (PlaylistQueue.getInstance().size() > 0) {
                controller.playIndex(0);
                controller.sendPlayingState(true);
            }
        } else if (id == R.id.action_join) {
            ask(R.string.join_hub, R.string.host_ip, R.string.join, ip -> {
                player.showJoinDialog(ip);
                controller.setHost(ip);
            });
        } else if (id == R.id.action_sync) {
            SyncOptionsDialog.newInstance().show(getSupportFragmentManager(), "sync");
        } else if (id == R.id.action_leave) {
            // notifyUnbound only while bound; the subtitle is cleared and the player leaves the
            // hub either way.
            if (controller.isBound()) {
                controller.notifyUnbound();
            }
            getSupportActionBar().setSubtitle(null);
            player.leaveHub();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private interface Answer {
        void given(String text);
    }

    /** Asks for one line of text on the join layout; an empty answer is ignored. */
    private void ask(int title, int hint, int button, Answer answer) {
        // Null root because the view goes into a dialog; the join layout's title, field and button
        // are relabelled for each question.
        View view = getLayoutInflater().inflate(R.layout.dialog_join_ip, null);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        EditText input = view.findViewById(R.id.music_hub_id);
        input.setHint(hint);
        Button ok = view.findViewById(R.id.join);
        ok.setText(button);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).show();
        // Attached after show() because the handler needs the dialog in order to dismiss it; a
        // blank entry leaves the dialog open.
        ok.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (!text.isEmpty()) {
                dialog.dismiss();
                answer.given(text);
            }
        });
    }

    /** Tints the toolbar with the album art's colours. */
    public void applyPalette(Palette palette) {
        // The dark muted colour, falling back to the dominant colour, falling back to 0; art with
        // neither gives 0, and the toolbar keeps its colour.
        int color = palette.getDarkMutedColor(palette.getDominantColor(0));
        if (color != 0) {
            // runOnUiThread lets callers pass the palette from any thread.
            runOnUiThread(() -> toolbar.setBackgroundColor(color));
        }
    }

    @Override
    protected void onDestroy() {
        // isFinishing is false on a configuration change such as a rotation, so that keeps the
        // connection; only a real exit unbinds and disconnects.
        if (isFinishing()) {
            PlaybackController controller = PlaybackController.getInstance();
            if (controller.isBound()) {
                controller.notifyUnbound();
            }
            controller.disconnect(getApplicationContext());
        }
        super.onDestroy();
    }
}
