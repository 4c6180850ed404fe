package lib.themes.engine.customizers;

/** Stand-in for the theme engine's customizer (not served): content insets under the system bars. */
public interface StatusBarCustomizer {
    int getTopInset();

    int getBottomInset();
}
