/*
 * Static helpers for a music player: Android version checks, appearance settings kept in the
 * default SharedPreferences, MediaStore queries and deletions, image saving, sharing and delete
 * dialogs. The appearance methods share preference keys: saveDrawableAsTempImage writes an image
 * file and stores its path under CV_IMAGE_VIEW, getImageViewPath reads that path back, and the
 * three set…Background methods show it when IS_IMAGE_VIEW is true. The delete dialogs call
 * deleteSongs and update their adapter and post an EventBus event only when it returns true.
 * isPremium keeps its preference in a static field after the first read.
 */
package mp3.musicplayer.audioplayer.playerutils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.ads.AdSettings;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mp3.musicplayer.audioplayer.AppConfig;
import mp3.musicplayer.audioplayer.AppResources;
import mp3.musicplayer.audioplayer.PlaybackService;
import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.adapters.TrackListAdapter;
import mp3.musicplayer.audioplayer.adapters.queue.QueueAdapter;
import mp3.musicplayer.audioplayer.provider.GenreStore;
import mp3.musicplayer.audioplayer.provider.PlaylistStore;

@SuppressLint("NewApi")
public class MusicUtils {

    public static long requestCode = 9001L;
    /**
     * Stays null until the first isPremium call and is then reused, so a later change to
     * IS_PREMIUM is not seen until this field is set back to null.
     */
    public static Boolean premiumCache;

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isPremium() {
        if (premiumCache == null) {
            premiumCache = AppConfig.getPreferences().getBoolean("IS_PREMIUM", false);
        }
        return premiumCache;
    }

    public static boolean isTestLab() {
        // equals is called on the literal, so a missing setting (null) gives false rather than an
        // exception; only the exact string "true" gives true.
        if ("true".equals(Settings.System.getString(AppConfig.getContext().getContentResolver(), "firebase.test.lab"))) return true;
        return false;
    }

    public static final String combineStrings(Context context, String param1, String param2) {
        // param1 and param2 fill the combine_two_strings template in that order.
        return String.format(context.getResources().getString(R.string.combine_two_strings), param1, param2);
    }

    public static final String getQuantityText(Context context, int resId, int quantity) {
        // quantity is passed twice: once to choose the plural form and once as the format
        // argument, so a template such as "%d tracks" prints the count.
        return context.getResources().getQuantityString(resId, quantity, quantity);
    }

    public static final String formatDuration(Context context, long seconds) {
        // Example: 3725 seconds gives hours 1, remaining 125, minutes 2, secs 5 and the long
        // template; 125 seconds gives hours 0 and the short template. All three values go to
        // either template, and String.format ignores arguments a template does not reference.
        long hours = seconds / 3600;
        long remaining = seconds % 3600;
        long minutes = remaining / 60;
        long secs = remaining % 60;

        String template = (hours == 0 ? context.getResources().getString(R.string.durationformatshort)
                : context.getResources().getString(R.string.durationformatlong));

        return String.format(template, hours, minutes, secs);
    }

    public static void removeFromPlaylist(Context context, long songId, long playlistId) {

        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        ContentResolver resolver = context.getContentResolver();

        // Deletes every member row of this playlist whose audio_id matches, so a song listed twice
        // in the playlist loses both entries.
        resolver.delete(uri, "audio_id = ? ", new String[] { Long.toString(songId) });
    }

    /**
     * An existing file with the same name is overwritten; quality is handed to compress unchanged.
     */
    public static File saveBitmap(File targetDirectory, String filename, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        File file = new File(targetDirectory, filename);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(format, quality, out);
            // close sits inside the try so that a failure while flushing also reaches the catch
            // and gives null instead of a partly written file.
            out.close();
        } catch (IOException e) {
            Log.e("app", e.getMessage());
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return null;
        }

        return file;
    }

    public static void saveDrawableAsTempImage(Drawable drawable, Context context) {

        // The cast only succeeds for a BitmapDrawable; any other drawable type throws
        // ClassCastException here.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);

        File targetDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "ER_Music" + File.separator + ".temp");
        // True when the directory already exists or mkdirs succeeds. The file name is always
        // temp.png, so each call replaces the image saved by the previous one.
        if (!targetDirectory.exists() ? targetDirectory.mkdirs() : true) {
            File savedFile = saveBitmap(targetDirectory, "temp.png", bitmap, Bitmap.CompressFormat.PNG, 100);

            // saveBitmap returns null when writing fails
            if (savedFile != null) {
                saveImageViewPath(savedFile.getPath(), context);
            }
        } else {
            Log.e("app", "Couldn't create target directory.");
        }
    }

    @SuppressLint("NewApi")
    public static void setRelativeLayoutBackground(Activity context, RelativeLayout relativeLayout, int resId) {

        Drawable drawable;
        Bitmap bitmap;
        File imgFile;


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // The transparent colour is set first and is then replaced by one of the three
            // backgrounds chosen below.
            relativeLayout.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }

        // Three outcomes: image mode with an existing file shows the decoded bitmap, image mode
        // without the file shows R.drawable.temp, and any other mode shows the resId drawable.
        if (isImageView(context)) {
            imgFile = new File(getImageViewPath(context) + "");
            if (imgFile.exists()) {
                bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                BitmapDrawable background = new BitmapDrawable(context.getResources(), bitmap);

                relativeLayout.setBackground(background);
            } else {
                relativeLayout.setBackgroundResource(R.drawable.temp);
            }
        } else {

            drawable = context.getResources().getDrawable(resId);

            relativeLayout.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Same three-way choice and transparent preset as setRelativeLayoutBackground, applied to a
     * LinearLayout.
     */
    public static void setLinearLayoutBackground(Activity context, LinearLayout linearLayout, int resId) {
        Drawable drawable;
        Bitmap bitmap;
        File imgFile;


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            linearLayout.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }

        if (isImageView(context)) {
            imgFile = new File(getImageViewPath(context) + "");
            if (imgFile.exists()) {
                bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                BitmapDrawable background = new BitmapDrawable(context.getResources(), bitmap);

                linearLayout.setBackground(background);
            } else {
                linearLayout.setBackgroundResource(R.drawable.temp);
            }
        } else {

            drawable = context.getResources().getDrawable(resId);
            linearLayout.setBackgroundDrawable(drawable);
        }
    }


    public static void saveImageViewPath(String path,Context context) {

        PlayerSettings.getInstance(context);
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preference.edit();

        // getImageViewPath reads this key. apply writes to disk in the background, but later reads
        // through the same preferences see the new value at once.
        editor.putString("CV_IMAGE_VIEW", path);
        editor.apply();
    }

    @SuppressLint("NewApi")
    public static void setWindowBackground(Activity context, int resId) {
        Drawable drawable;
        Bitmap bitmap;
        File imgFile;

        Window window = context.getWindow();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Without this flag setStatusBarColor and setNavigationBarColor have no effect;
            // transparent bars let the window background show behind them.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(context.getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(context.getResources().getColor(android.R.color.transparent));

        }

        if (isImageView(context)) {
            imgFile = new File(getImageViewPath(context) + "");
            if (imgFile.exists()) {
                bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                BitmapDrawable background = new BitmapDrawable(context.getResources(), bitmap);
                window.setBackgroundDrawable(background);
            } else {
                window.setBackgroundDrawableResource(R.drawable.temp);
            }
        } else {
            drawable = context.getResources().getDrawable(resId);
            window.setBackgroundDrawable(drawable);
        }
    }

    public static void addTestDevice() {
        AdSettings.addTestDevice("TEST_DEVICE_ID_HASH");
    }

    public static void shareTrack(Context context, long id) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("audio/*");
            // getSongUri can return null, in which case the share intent carries no stream.
            shareIntent.putExtra(Intent.EXTRA_STREAM, MusicUtils.getSongUri(context, id));
            // Lets the app the user picks read the media content uri without holding storage
            // permission itself.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)));
        }
        catch (Exception e) {
            // Any failure, such as no activity to handle the chooser, is only printed and the
            // share is silently dropped.
            e.printStackTrace();
        }

    }

    /**
     * The dialog text is the confirm string, then songTitle, then " ?". ids may hold several
     * songs, yet only the single adapter row at position is removed.
     */
    public static void showDeleteSongsDialog(final Context context,String songTitle, final long[] ids, TrackListAdapter trackListAdapter, int position) {
        MaterialDialog.Builder alertDialog = new MaterialDialog.Builder(context);
        alertDialog.title(context.getString(R.string.delsong))
                .content(context.getString(R.string.confirm) + songTitle + " ?")
                .positiveText(context.getString(R.string.delete))
                .negativeText(context.getString(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The media rows and files are removed before the adapter row, which
                        // stays when the deletion fails, and the event is posted only after the
                        // adapter has dropped the row. position must be a valid index in the
                        // adapter.
                        if (!MusicUtils.deleteSongs(context, ids))
                            return;
                        trackListAdapter.removeSongAt(position);
                        trackListAdapter.notifyItemRemoved(position);
                        trackListAdapter.notifyItemRangeChanged(position, trackListAdapter.getItemCount());
                        EventBus.getDefault().post(new LibraryChangedEvent());
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Same flow as showDeleteSongsDialog, but it updates a QueueAdapter and posts
     * QueueChangedEvent instead of LibraryChangedEvent.
     */
    public static void showDeleteSongsDialogNested(final Context context,String songTitle, final long[] ids, QueueAdapter queueAdapter, int position) {
        MaterialDialog.Builder alertDialog = new MaterialDialog.Builder(context);
        alertDialog.title(context.getString(R.string.delsong))
                .content(context.getString(R.string.confirm) + songTitle + " ?")
                .positiveText(context.getString(R.string.delete))
                .negativeText(context.getString(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // A failed deletion leaves the queue adapter and its row untouched and
                        // posts no event.
                        if (!MusicUtils.deleteSongs(context, ids))
                            return;
                        queueAdapter.removeSongAt(position);
                        queueAdapter.notifyItemRemoved(position);
                        queueAdapter.notifyItemRangeChanged(position, queueAdapter.getItemCount());
                        EventBus.getDefault().post(new QueueChangedEvent());
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public enum GroupType {
        NA(0),Artist(1), Album(2), Playlist(3), Genre(4);

        public final int typeId;

        GroupType(int typeId) {
            this.typeId = typeId;
        }


        /**
         * Linear search over the five constants with typeIds 0 to 4; any other id, for example 5,
         * throws IllegalArgumentException.
         */
        public static GroupType fromId(int id) {
            final GroupType[] values = values();
            for (GroupType value : values) {
                if (value.typeId == id) {
                    return value;
                }
            }
            throw new IllegalArgumentException("Unrecognized id: " + id);
        }
    }

    /**
     * Each constant pairs a negative sortId (-1 to -3) with the string resource used as its title;
     * both fields are public and not final.
     */
    public enum SmartPlaylistType {
        LastAdded(-1, R.string.playlist_last_added),
        RecentlyPlayed(-2, R.string.playlist_recently_played),
        TopTracks(-3, R.string.playlist_top_tracks);

        SmartPlaylistType(long sortId, int titleRes) {
            this.sortId = sortId;
            this.titleRes = titleRes;

        }

        public long sortId;
        public int titleRes;
    }

    public static void saveLastUpdateTime(Context mContext) {
        // Stores the current time in epoch milliseconds through PlayerSettings.
        PlayerSettings.getInstance(mContext).setLastUpdateTime(System.currentTimeMillis());
    }

    /**
     * Cache
     */
    public static void clearSongCache(Context mContext) {
        // Empties PlaylistStore through deleteAll; clearPlaylistCache below empties GenreStore.
        PlaylistStore playlistStore = PlaylistStore.getInstance(mContext);
        playlistStore.deleteAll();
    }

    public static void clearPlaylistCache(Context mContext) {
        GenreStore genreStore = GenreStore.getInstance(mContext);
        genreStore.deleteAll();
    }


    /**
     * The rows are queried before anything is deleted because the file paths (DATA) can only be
     * read while the media rows still exist. Each id is first dropped from PlaybackService,
     * GenreStore and PlaylistStore. Then the media rows are deleted, and only then the files on
     * disk. Any exception ends the method with no toast and no refresh, is logged, and gives
     * false, so the caller keeps its rows.
     */
    public static boolean deleteSongs(final Context context, final long ids[]) {
        Cursor cursor = null;
        try {
            final String projection[] = new String[] {
                    MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID
            };

            // The ids are written straight into the SQL text with no bind arguments, so {4, 9, 12}
            // gives "_id IN (4,9,12)". The same string is reused for the delete.
            StringBuilder selection = new StringBuilder();
            selection.append("_id IN (");
            for (int i = 0; i < ids.length; i++) {
                selection.append(ids[i]);
                if (i < ids.length - 1) {
                    selection.append(",");
                }
            }

            selection.append(")");
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                    selection.toString(), null, null);

            if (cursor != null) {
                // On an empty cursor moveToFirst leaves isAfterLast true, so the loop body never
                // runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    final long id = cursor.getLong(0);
                    PlaybackService.removeTrack(id);
                    GenreStore.getInstance(context).removeItem(id);
                    PlaylistStore.getInstance(context).removeItem(id);
                    cursor.moveToNext();
                }

                // Uses the same selection as the query, so it targets exactly the ids that were
                // passed in.
                context.getContentResolver()
                        .delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, selection.toString(), null);

                // Rewinds to walk the same rows again, this time reading column 1 (DATA) as the
                // file path.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    final String name = cursor.getString(1);
                    final File f = new File(name);
                    try {
                    // A file that will not delete is only logged, and a SecurityException skips
                    // that file; either way the cursor moves on, so the remaining files are still
                    // tried.
                    if (!f.delete()) {
                        Log.e("MusicUtils", "Failed to delete file " + name);
                    }
                        cursor.moveToNext();
                    } catch (final SecurityException ignored) {
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
            // The count shown is ids.length, not the number of rows the query actually found.
            Toast.makeText(context, MusicUtils.getQuantityText(context, R.plurals.NNNtracksdeleted, ids.length),
                    Toast.LENGTH_SHORT).show();

            // Notifies observers of the media provider root, including those registered for its
            // descendants, so lists built on MediaStore can reload.
            context.getContentResolver().notifyChange(Uri.parse("content://media"), null);
            PlaybackService.refresh();
            return true;
        }
        catch(Exception e){
            Log.e("MusicUtils", "Failed to delete songs", e);
            if (cursor != null) cursor.close();
            return false;
        }
    }

    /*
     * Theme
     */

    public static String getThemeName(final Context context) {
        return ThemePreferences.getThemeName(context);
    }

    public static int getGradientSubTextColor(Context context) {
        // The colour #ffb701 is returned when no value has been stored yet.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("GRADIENT_SUB_TEXT_COLOR", Color.parseColor("#ffb701"));
    }

    public static Uri getAlbumArtUri(final long albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), (albumId));
    }

    // Always returns -1; the preference checks do not affect the result.
    public static int getUnsetColor() {
        if (!isGradientView(AppConfig.getContext()) && isImageView(AppConfig.getContext())) {
        }
        return -1;
    }

    public static int getContrastingColor(int colour) {
        // Weights the channels by perceived brightness. Pure red gives 1 - 76.245/255 = 0.701, so
        // WHITE; mid grey 128 gives 1 - 128/255 ≈ 0.498, so BLACK; white gives 0, so BLACK.
        final double darkness = 1 - (0.299 * Color.red(colour) + 0.587 * Color.green(colour) + 0.114 * Color.blue(colour)) / 255;
        return darkness >= 0.5 ? Color.WHITE : Color.BLACK;
    }

    public static int getBottomSheetTheme(Context context) {
        // The default is a colour resource id, not a colour value, so callers get a resource id
        // unless a colour int was stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("BOTTOM_SHEET_THEME", R.color.player_background_1);
    }

    public static int getGradientViewColor(Context context) {
        // The default is a drawable resource id.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("GRADIENT_VIEW_COLOR", R.drawable.background_1);
    }


    public static int getGradientPlayerColor(Context context) {
        // The default is a colour resource id.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("GRADIENT_PLAYER_COLOR", R.color.grey400transparent);
    }


    public static String getImageViewPath(Context context) {
        // The default is the android.resource uri string for R.drawable.temp, not a file path.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("CV_IMAGE_VIEW", getResourceUri(R.drawable.temp));
    }


    public static final int getGenreSongCount(Context context, long genreId) {
        int songCount = 0;
        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);
        String[] projection = new String[]{
                MediaStore.Audio.Media._ID
        };

        // Counts only members flagged IS_MUSIC=1 that have a non-empty title.
        Cursor cursor = resolver.query(uri, projection, MediaStore.Audio.Media.IS_MUSIC + "=1 AND " + MediaStore.Audio.Media.TITLE + " != ''", null, null);

        if (cursor != null) {
            // When moveToFirst fails on an empty result, songCount stays 0.
            if (cursor.moveToFirst()) songCount = cursor.getCount();
            cursor.close();
        }
        return songCount;
    }

    public static final int getPlaylistSongCount(Context context, long playlistId) {
        int songCount = 0;
        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        String[] projection = new String[]{
                MediaStore.Audio.Media._ID
        };

        // Same filter as getGenreSongCount, applied to the playlist's member rows.
        Cursor cursor = resolver.query(uri, projection, MediaStore.Audio.Media.IS_MUSIC + "=1 AND " + MediaStore.Audio.Media.TITLE + " != ''", null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) songCount = cursor.getCount();
            cursor.close();
        }

        return songCount;
    }

    public static Uri getSongUri(Context context, long selectedTrackId) {


        final String projection[] = new String[]{
                MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID
        };

        // Returns the song's content uri in the media store, which other apps can open. The
        // result is null when the query returns no cursor, and also when no row matches, because
        // getLong on an empty cursor throws.
        final String selection = "_id IN (" + selectedTrackId + ")";
        final Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                selection, null, null);
        if (cursor == null) {
            return null;
        }
        cursor.moveToFirst();

        try {
            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            cursor.close();
            return uri;
        } catch (Exception e) {
            e.printStackTrace();
            cursor.close();
            return null;
        }
    }

    public static int getOverlayColor(Context mContext) {
        // Returns a colour resource id. With default preferences (gradient false, image true) the
        // result is white_transparent.
        return (isGradientView(mContext) || isImageView(mContext)) ? R.color.white_transparent : R.color.grey900transparent;
    }

    public static int getGradientTextColor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("GRADIENT_TEXT_COLOR", R.color.white);
    }

    public static int getBackgroundType(Context context) {
        // Gradient mode wins over image mode: 101 for gradient, 102 for image, 103 for neither.
        // With default preferences the result is 102.
        return isGradientView(context) ? 101 : (isImageView(context) ? 102 : 103);
    }

    public static String getResourceUri(int id) {
        return Uri.parse("android.resource://" + AppResources.class.getPackage().getName() + "/" + id).toString();
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) AppConfig.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which gives false
        // here.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isGooglePlayServicesAvailable(Activity activity) {
        // Only ConnectionResult.SUCCESS counts as available; every other status code, including
        // ones the user could resolve, gives false.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }

    public static boolean isGradientView(Context context) {
        // Defaults to false when the key has never been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("IS_GRADIENT_VIEW", false);
    }

    public static boolean isImageView(Context context) {
        // Defaults to true, so image mode is on until the preference is written, and the
        // set…Background methods then fall back to the temp drawable.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("IS_IMAGE_VIEW", true);
    }

    public static boolean isJellyBeanMr1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isJellyBeanMr2OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

}
