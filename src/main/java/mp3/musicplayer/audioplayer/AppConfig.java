/*
 * Keeps the running Application in a static field and serves typed reads and writes of the default
 * SharedPreferences through it. onCreate stores the instance first, then starts the image loader,
 * player settings and premium check in that order. Every static accessor returns null until
 * onCreate has run.
 */
package mp3.musicplayer.audioplayer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import mp3.musicplayer.audioplayer.playerutils.PlayerSettings;
import mp3.musicplayer.audioplayer.premium.PremiumManager;

/**
 * The application. It holds the one preference store behind getPrefs() and getPreferences()
 * (IS_PREMIUM, FIRST_TIME_INTRO and the equalizer values live side by side), sets up the image loader
 * and player settings, and checks the premium purchase at start.
 */
public class AppConfig extends Application {
    /**
     * Set once per process in onCreate. getInstance, getContext, getAppContext and getPrefs all
     * return this same object.
     */
    private static AppConfig instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the three setup calls below, so the static accessors already return this
        // application while they run.
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        PlayerSettings.init(this);
        new PremiumManager(this).setup();
    }

    public static AppConfig getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static AppConfig getPrefs() {
        return instance;
    }

    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(instance);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        getPreferences().edit().putBoolean(key, value).commit();
    }
}
