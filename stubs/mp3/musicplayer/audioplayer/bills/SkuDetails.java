package mp3.musicplayer.audioplayer.bills;

/** Stand-in billing item details (see IabHelper): the item's id and its price text. */
public class SkuDetails {
    private final String sku;
    private final String price;

    /**
     * The store's SkuDetails is parsed from JSON and also gives a title and a description.
     */
    public SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
