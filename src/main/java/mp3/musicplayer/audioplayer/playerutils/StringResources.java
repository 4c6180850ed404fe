/*
 * Looks up string resources through AppConfig's application context, for code that has no Context
 * of its own.
 */
package mp3.musicplayer.audioplayer.playerutils;

import mp3.musicplayer.audioplayer.AppConfig;

/** Strings for code that holds no Context. */
public class StringResources {
    public static String getString(int resId) {
        return AppConfig.getContext().getString(resId);
    }
}
