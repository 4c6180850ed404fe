package lib.themes.engine.customizers;

/** Stand-in for the App Theme Engine's bar colour customizer (not served). */
public interface BarColorCustomizer {
    /** Status bar colour; 0 leaves it to the theme. */
    int getStatusBarColor();

    /** Toolbar colour; 0 leaves it to the theme. */
    int getToolbarColor();
}
