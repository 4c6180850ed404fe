package lib.themes.engine.customizers;

/**
 * Stand-in for the App Theme Engine's activity theme customizer (not served): the theme resource an
 * activity gets when it set none itself before onCreate.
 */
public interface DefaultThemeCustomizer {
    /** The activity's theme resource. */
    int getDefaultThemeResId();
}
