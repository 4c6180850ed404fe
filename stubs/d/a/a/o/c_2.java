package d.a.a.o;

/** Stand-in for the App Theme Engine's bar colour customizer (not served). */
public interface c_2 {
    /** Status bar colour; 0 leaves it to the theme. */
    int A();

    /** Toolbar colour; 0 leaves it to the theme. */
    int l();
}
