package lib.themes.engine.customizers;

/** Stand-in for the theme engine's customizer (not served): the activity's theme resource. */
public interface ActivityThemeCustomizer {
    int getThemeResId();
}
