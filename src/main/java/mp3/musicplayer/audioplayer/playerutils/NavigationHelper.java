/*
 * Opens the app's screens through explicit Intents, passing ids and names as extras and telling
 * screens apart by action strings such as CONSTANT_ID_ALBUM. Any screen that reads these extras
 * must use the same key strings. Album, artist and genre all open SecondActivity and differ only
 * by action and extras. Playlists are started for a result with request code 111, with an optional
 * three-view shared-element transition.
 */
package mp3.musicplayer.audioplayer.playerutils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Pair;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import mp3.musicplayer.audioplayer.PlaybackService;
import mp3.musicplayer.audioplayer.equalizer.EqualizerFragment;
import mp3.musicplayer.audioplayer.fragments.ThemeFragment;
import mp3.musicplayer.audioplayer.playeractivities.AppMainActivity;
import mp3.musicplayer.audioplayer.playeractivities.PlayerActivity;
import mp3.musicplayer.audioplayer.playeractivities.PlaylistActivity;
import mp3.musicplayer.audioplayer.playeractivities.SearchActivity;
import mp3.musicplayer.audioplayer.playeractivities.SecondActivity;
import mp3.musicplayer.audioplayer.playeractivities.SettingsActivity;

public class NavigationHelper {
    public static void openEqualizer(Activity activity) {

        Intent equalizerIntent = new Intent(activity, EqualizerFragment.class);
        // The current session id is read at call time and sent under the "intVariableName" extra.
        int audioSessionId = PlaybackService.getAudioSessionId();
        equalizerIntent.putExtra("intVariableName",audioSessionId);
        activity.startActivity(equalizerIntent);
    }

    public static void openPlayer(Activity activity, boolean forceNew) {

        activity.startActivity(new Intent(activity, PlayerActivity.class));

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void openPlaylist(Activity activity, String where, long album, String playlistName, long id, ArrayList<Pair> sharedViews) {

        Intent intent = new Intent(activity, PlaylistActivity.class);
        intent.setAction(where);
        intent.putExtra("PLAYLIST_ID", id);
        intent.putExtra("ALBUM_ID", album);
        intent.putExtra("CONSTANT_ID_PLAYLIST_NAME", playlistName);
        // True whenever sharedViews is non-null, even on devices where the transition below is not
        // run.
        intent.putExtra("ACTIVITY_TRANSITION", sharedViews != null);

        // When shared views are given, the list must hold at least three pairs, or get throws
        // IndexOutOfBoundsException; any pairs after the third are ignored.
        if (sharedViews != null && MusicUtils.isLollipopOrLater()) {

            Pair p1 = sharedViews.get(0);
            Pair p2 = sharedViews.get(1);
            Pair p3 = sharedViews.get(2);
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, p1, p2, p3);
            // Request code 111 lets the calling activity's onActivityResult recognise the playlist
            // result.
            activity.startActivityForResult(intent, 111, options.toBundle());
        } else {
            activity.startActivityForResult(intent, 111);
        }


    }


    public static void openSearch(Activity activity) {

        Intent intent = new Intent(activity, SearchActivity.class);
        // setFlags replaces every flag rather than adding one, so only NO_ANIMATION is set and the
        // search screen opens without a transition.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setAction("CONSTANT_ID_SEARCH");
        activity.startActivity(intent);
    }

    public static void openSettings(Activity activity) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        intent.setAction("CONSTANT_ID_SETTINGS");
        activity.startActivity(intent);
    }


    public static Fragment createFragment(String theme) {

        return new ThemeFragment();
    }

    /**
     * Only builds the Intent; the caller decides how and when to start it.
     */
    public static Intent getNowPlayingIntent(Context context) {

        Intent nowPlayingIntent = new Intent(context, AppMainActivity.class);
        nowPlayingIntent.setAction("CONSTANT_ID_NOWPLAYING");

        return nowPlayingIntent;
    }

    public static void openAlbum(Context context, long album) {

        // No FLAG_ACTIVITY_NEW_TASK is added, and Android requires that flag when starting from a
        // non-Activity context, so the context passed to these three methods should be an
        // Activity.
        Intent intent = new Intent(context, SecondActivity.class);
        intent.setAction("CONSTANT_ID_ALBUM");
        intent.putExtra("ALBUM_ID", album);
        context.startActivity(intent);
    }

    public static void openArtist(Context context, long artist) {

        Intent intent = new Intent(context, SecondActivity.class);
        intent.setAction("CONSTANT_ID_ARTIST");
        intent.putExtra("ARTIST_ID", artist);
        context.startActivity(intent);
    }

    public static void openGenre(Context context, long id, String name) {

        Intent intent = new Intent(context, SecondActivity.class);
        intent.setAction("CONSTANT_ID_GENRE");
        intent.putExtra("GENRE_ID", id);
        intent.putExtra("CONSTANT_ID_GENRE_NAME", name);
        context.startActivity(intent);
    }

}
