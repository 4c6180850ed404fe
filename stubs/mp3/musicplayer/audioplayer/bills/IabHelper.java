package mp3.musicplayer.audioplayer.bills;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the app store's billing client (billing is not rebuilt here). It answers unpaid:
 * setup succeeds, the inventory lists each asked-for item's details and no purchase, and a purchase
 * flow ends with BILLING_UNAVAILABLE. Only a test's own call to setOwnedForTest makes an item owned.
 * Answers arrive on the main thread, as the store's would.
 */
public class IabHelper {
    /** The store's "billing unavailable" response. */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * A fixed price for every item, whereas the store reports each item's own price.
     */
    private static final String PRICE = "$2.99";
    private static final Set<String> ownedForTest = new HashSet<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean disposed;

    /** Thrown when an asynchronous operation is started while another runs. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnSetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    public interface OnInventoryListener {
        void onInventoryReceived(IabResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    /**
     * Both arguments are ignored here; the store's helper keeps the key to verify purchase
     * signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the store then reports the item as owned (true) or not (false). */
    public static void setOwnedForTest(String sku, boolean owned) {
        if (owned) {
            ownedForTest.add(sku);
        } else {
            ownedForTest.remove(sku);
        }
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnSetupFinishedListener listener) {
        handler.post(() -> listener.onSetupFinished(new IabResult(0, "Setup successful.")));
    }

    /**
     * Never throws and makes no in-progress check, unlike the store's helper; owned items appear
     * only when listed in moreItemSkus, while the store lists every owned item.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    OnInventoryListener listener) throws IabAsyncInProgressException {
        Inventory inventory = new Inventory();
        if (moreItemSkus != null) {
            for (String sku : moreItemSkus) {
                if (querySkuDetails) {
                    inventory.addSkuDetails(new SkuDetails(sku, PRICE));
                }
                if (ownedForTest.contains(sku)) {
                    inventory.addPurchase(new Purchase(sku));
                }
            }
        }
        handler.post(() -> {
            if (!disposed) {
                listener.onInventoryReceived(new IabResult(0, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        handler.post(() -> {
            if (disposed) {
                return;
            }
            if (ownedForTest.contains(sku)) {
                listener.onPurchaseFinished(new IabResult(0, "Success"), new Purchase(sku));
            } else {
                listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing unavailable"), null);
            }
        });
    }

    /** No store activity is started, so no result belongs to this helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() throws IabAsyncInProgressException {
        disposed = true;
    }
}
