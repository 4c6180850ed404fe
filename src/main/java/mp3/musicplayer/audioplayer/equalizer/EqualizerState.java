/*
 * Static fields shared across screens; settings stays null until the controls fragment first
 * creates it.
 */
package mp3.musicplayer.audioplayer.equalizer;

/** The equalizer state shared by the screens: the settings and the stored preset (index + 1, 0 for none). */
public class EqualizerState {
    public static EqualizerSettings settings;
    public static int equalizerId;
}
