/*
 * Static helpers that read and write app settings in one private SharedPreferences file, plus an
 * OS version check. Reads fall back to defaults: mobile data on, an empty username, and a hotspot
 * name built from the current username. Writes use commit, which writes synchronously before
 * returning.
 */
package mp3.musicplayer.audioplayer.musichub.playback;

import android.content.Context;
import android.os.Build;

public class PreferenceHelper {

	public static boolean isMobileDataEnabled(Context context) {
		return context.getSharedPreferences("mp3.musicplayer.audioplayer.mp3player.mp3songs_preferences", Context.MODE_PRIVATE).getBoolean("mobile_data_switch", true);
	}

	public static String getUsername(Context context) {
		return context.getSharedPreferences("mp3.musicplayer.audioplayer.mp3player.mp3songs_preferences",
				Context.MODE_PRIVATE).getString("username", "");
	}

	public static void setUsername(Context c, String name) {
		c.getSharedPreferences("mp3.musicplayer.audioplayer.mp3player.mp3songs_preferences",
						Context.MODE_PRIVATE).edit()
						.putString("username", name).commit();
	}

	/**
	 * Example: with username "host" stored and no hotspot name saved, this returns "host's Music
	 * Player Network".
	 */
	public static String getHotspotName(Context c) {
		return c.getSharedPreferences("mp3.musicplayer.audioplayer.mp3player.mp3songs_preferences",
				Context.MODE_PRIVATE).getString("hotspot_name",
				getUsername(c) + "'s Music Player Network");
	}

	public static void setHotspotName(Context c, String name) {
		c.getSharedPreferences("mp3.musicplayer.audioplayer.mp3player.mp3songs_preferences",
				Context.MODE_PRIVATE).edit()
				.putString("hotspot_name", name).commit();
	}

	/**
	 * True on API level 21, Lollipop, and later.
	 */
	public static boolean isLollipopOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

}
