package lib.themes.engine.customizers;

/** Stand-in for the theme engine's customizer (not served): the drawer style and its first item. */
public interface ToolbarCustomizer {
    int getDrawerStyle();

    int getDefaultDrawerItem();
}
