/*
 * Shows SettingsFragment under a toolbar whose colours follow one of two looks: a plain look built
 * from the saved theme, or a gradient or image look whose window background MusicUtils paints.
 * Each customizer method runs the same two MusicUtils checks again on every call instead of
 * caching them.
 */
package mp3.musicplayer.audioplayer.playeractivities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import lib.themes.engine.ThemeColors;
import lib.themes.engine.customizers.BarColorCustomizer;
import lib.themes.engine.customizers.DefaultThemeCustomizer;
import lib.themes.engine.customizers.SystemBarCustomizer;

import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.fragments.SettingsFragment;
import mp3.musicplayer.audioplayer.playerutils.PlayerSettings;
import mp3.musicplayer.audioplayer.playerutils.MusicUtils;

/**
 * Settings screen. A gradient or image view forces a dark style and a 0 value in getStatusBarColor() and
 * getToolbarColor();
 * otherwise both come from the saved theme name.
 */
public class SettingsActivity extends BaseActivity
        implements DefaultThemeCustomizer, BarColorCustomizer, SystemBarCustomizer {


    @Override
    public int getLightStatusBarMode() {
        // The same mode is returned for both looks.
        return 2;
    }

    @Override
    public int getNavigationBarColor() {
        // 0 for both looks; the navigation bar colour never follows the theme.
        return 0;
    }


    @Override
    public int getStatusBarColor() {
        if (!MusicUtils.isGradientView(this) && !MusicUtils.isImageView(this)) {
            return ThemeColors.primaryColorDark(this, MusicUtils.getThemeName(this));
        } else
            return 0;
    }

    @Override
    public int getDefaultThemeResId() {
        if (!MusicUtils.isGradientView(this) && !MusicUtils.isImageView(this)) {
            return R.style.AppThemeLight;
        } else
            return R.style.AppThemeDark;
    }

    @Override
    public int getToolbarColor() {
        if (!MusicUtils.isGradientView(this) && !MusicUtils.isImageView(this)) {
            return ThemeColors.primaryColor(this, MusicUtils.getThemeName(this));
        } else
            return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Applied before super.onCreate so the style is set before the views are built; any theme
        // mode other than dark or black sets no style here.
        if (PlayerSettings.getInstance(this).getThemeMode().equals("dark"))
            setTheme(R.style.AppThemeNormalDark);
        else if (PlayerSettings.getInstance(this).getThemeMode().equals("black"))
            setTheme(R.style.AppThemeNormalBlack);



        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar tb = findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only the gradient or image look paints the window, using MusicUtils' gradient colour;
        // the plain look keeps the theme background.
        if (MusicUtils.isGradientView(SettingsActivity.this) || MusicUtils.isImageView(SettingsActivity.this))
            MusicUtils.setWindowBackground(this, MusicUtils.getGradientViewColor(SettingsActivity.this));



        getSupportActionBar().setTitle(R.string.settings);

        SettingsFragment set = new SettingsFragment();
        // Uses the framework fragment manager, not the support manager that FragmentNavigator uses
        // for the playback screens.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, set).commit();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up finishes the activity and returns to whatever launched it, rather than
                // popping a back stack entry.
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);

    }




}
