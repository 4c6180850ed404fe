package lib.themes.engine.customizers;

/** Stand-in for the App Theme Engine's system bar mode customizer (not served). */
public interface SystemBarCustomizer {
    /** Light status bar mode: 0 off, 1 on, 2 from the status bar colour. */
    int getLightStatusBarMode();

    /** Navigation bar colour; 0 leaves it to the theme. */
    int getNavigationBarColor();
}
