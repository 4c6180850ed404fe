package mp3.musicplayer.audioplayer.bills;

import java.util.HashMap;
import java.util.Map;

/** Stand-in billing inventory (see IabHelper): item details and purchases by item id. */
public class Inventory {
    /**
     * The store's Inventory also offers hasPurchase, hasDetails and owned-item lists, which this
     * stub lacks.
     */
    private final Map<String, SkuDetails> skuDetails = new HashMap<>();
    private final Map<String, Purchase> purchases = new HashMap<>();

    void addSkuDetails(SkuDetails details) {
        skuDetails.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
