package mp3.musicplayer.audioplayer.bills;

/** Stand-in billing purchase (see IabHelper): the owned item's id. */
public class Purchase {
    private final String sku;

    /**
     * The store's Purchase is built from purchase JSON and a signature.
     */
    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
