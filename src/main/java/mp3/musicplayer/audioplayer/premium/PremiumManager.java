/*
 * Checks in the background whether the user already owns the pro item and records that they do.
 * setup must be called first: it creates an IabHelper with the key from getPublicKey, starts it
 * and, on success, queries the inventory for that one item. inventoryListener then sets the
 * IS_PREMIUM flag in AppConfig, clears MusicUtils.premiumCache and disposes the helper. Failures
 * are dropped silently, and this class only ever sets the flag to true.
 */
package mp3.musicplayer.audioplayer.premium;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import mp3.musicplayer.audioplayer.AppConfig;
import mp3.musicplayer.audioplayer.bills.IabHelper;
import mp3.musicplayer.audioplayer.bills.IabResult;
import mp3.musicplayer.audioplayer.bills.Inventory;
import mp3.musicplayer.audioplayer.bills.Purchase;
import mp3.musicplayer.audioplayer.playerutils.MusicUtils;

public class PremiumManager {

    private IabHelper iabHelper;
    public Context context;

    public PremiumManager(Context context) {
        this.context = context;
    }

    /** The store's public key for this app, also used by the Get Pro screen (InAppActivity). */
    public static String getPublicKey() {
        // Built by joining three literal pieces, with the middle piece supplied by getKeyTail.
        return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwsU2yq+oz3+brhqcLejgJvbGR0w3ptkVkDdwZQDbPVXjM3ysHByv8EnLHJH+M94Ax7tHR2ZH+IYWMdGRB+" +
                getKeyTail() + "xiYppFDFU+KULYsfG3bapw2EgcBXvbrwDH0y/uMBy7grVFakgdQIDAQAB";
    }

    public void setup() {

        String base64EncodedPublicKey = getPublicKey();

        // Create the helper, passing it our context and the public key to verify signatures with
        iabHelper = new IabHelper(context, base64EncodedPublicKey);
        iabHelper.enableDebugLogging(false);
        iabHelper.startSetup(new IabHelper.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(IabResult result) {
                // A failed setup ends quietly, so no query runs and the premium flag keeps
                // whatever value it had.
                if (!result.isSuccess()) {
                    return;
                } else {
                    // The field may already be null if inventoryListener has disposed and cleared
                    // the helper, so it is checked before use.
                    if (iabHelper == null) {
                        return;
                    }
                    List<String> skuList = new ArrayList<String>();
                    skuList.add("mp3.musicplayer.audioplayer_pro");

                    try {
                        // Only the pro item is queried, and the answer comes back through
                        // inventoryListener.
                        iabHelper.queryInventoryAsync(true, skuList, null, inventoryListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        // An overlapping async operation is logged to Crashlytics rather than
                        // thrown, and premium status stays unchanged.
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }
        });
    }

    private static String getKeyTail() {
        return "s84pFlWzQCJD6isMbMbYDsILZIBbf9hSy/obx+gSheUp/ulA8mf8UQrylm1RmY9dDjvm3hYDN3yzzrXdc2dUFmJS1QdHSbqAItDoO+UoYbQKpW/9bS3jGgBHswcP+tT/Ipa+NvGeFit7BBagua3BCuZA6g4HG0wVYMHUaaHm4TEt9VwGpP+4GOF67sbUYuKDX5zqjsxRyaY8b3xv/";
    }

    private IabHelper.OnInventoryListener inventoryListener = new IabHelper.OnInventoryListener() {

        @Override
        public void onInventoryReceived(IabResult result, Inventory inventory) {

            if (result == null) {
                return;
            }
            // A failed query also returns before disposal, so the helper stays alive in that case.
            if (result.isFailure()) {
                return;
            }
            Purchase purchase = inventory.getPurchase("mp3.musicplayer.audioplayer_pro");

            if (purchase != null) {
                AppConfig.getInstance().putBoolean("IS_PREMIUM", true);       //The user owns the premium item
                MusicUtils.premiumCache = null;             //Sync MusicUtils premiumCache according to AppConfig
            }

            // The helper is disposed after one successful answer, whether or not a purchase was
            // found, so setup must be called again for a new check.
            if (iabHelper != null) {
                try {
                    iabHelper.dispose();
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
                iabHelper = null;
            }

        }
    };
}
