package d.a.a.o;

/** Stand-in for the App Theme Engine's activity theme customizer (not served). */
public interface e_2 {
    /** The activity's theme resource. */
    int i();
}
