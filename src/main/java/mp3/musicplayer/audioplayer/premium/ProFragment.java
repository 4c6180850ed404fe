/*
 * Shows the pro upgrade screen, made up of a list of feature rows and a pay button backed by an
 * IabHelper. onCreateView builds the list, creates and starts the helper with the key from the
 * hosting InAppActivity and, once setup succeeds, queries the inventory. inventoryListener then
 * shows the price on the button or marks it purchased. A click starts the purchase flow, whose
 * result returns through onActivityResult to purchaseListener. On success that listener stores
 * IS_PREMIUM, clears MusicUtils.premiumCache and posts an EmptyMarkerH event. Failures go to
 * handleError, and onDestroy disposes the helper.
 */
package mp3.musicplayer.audioplayer.premium;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import mp3.musicplayer.audioplayer.AppConfig;
import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.bills.IabHelper;
import mp3.musicplayer.audioplayer.bills.Purchase;
import mp3.musicplayer.audioplayer.bills.Inventory;
import mp3.musicplayer.audioplayer.bills.SkuDetails;
import mp3.musicplayer.audioplayer.bills.IabResult;
import mp3.musicplayer.audioplayer.playerutils.EmptyMarkerH;
import mp3.musicplayer.audioplayer.playerutils.ImageRequests;
import mp3.musicplayer.audioplayer.playerutils.StringResources;
import mp3.musicplayer.audioplayer.playerutils.MusicUtils;

public class ProFragment extends Fragment implements View.OnClickListener {

    /**
     * Passed to launchPurchaseFlow, and the same code comes back through onActivityResult to the
     * helper.
     */
    private int requestCode = 10001;
    public IabHelper iabHelper;

    // purchase button, shows the price or the purchased state
    public Button payButton;

    // store the details of purchased item
    private Purchase ownedPurchase;

    /*
        get reference from the hosting InAppActivity
    */
    public InAppActivity activity;

    /**
     * Builds a dialog with an OK button, and a non-empty title also adds a grey check icon. Once
     * the fragment is detached, getActivity is null and nothing is shown.
     */
    private void showAlert(String title, String secMessage) {
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        if (!TextUtils.isEmpty(title)) {
            dialogBuilder.setTitle(title);
            dialogBuilder.setIcon(ImageRequests.createGrey800Request(CommunityMaterial.Icon.cmd_check));
        }
        dialogBuilder.setMessage(secMessage);
        dialogBuilder.setPositiveButton(R.string.ok, null);
        dialogBuilder.create().show();
    }

    /**
     * Passes a null title, so the dialog gets neither a title nor an icon.
     */
    private void showMessage(String secMessage) {
        showAlert(null, secMessage);
    }

    /*
        Query the "product information" inventory (we need detail about our product[mp3.musicplayer.audioplayer_pro])
    */
    private void queryInventory() {
        List<String> skuList = new ArrayList<String>();
        skuList.add("mp3.musicplayer.audioplayer_pro");

        try {
            iabHelper.queryInventoryAsync(true, skuList, null, inventoryListener);
        } catch (Exception e) {
            // Any exception, not only an overlapping operation, is logged to Crashlytics, and the
            // button keeps the text it already had.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns three fixed rows, each with a rounded coloured icon and strings from
     * StringResources, and their order here is the order on screen.
     */
    public ArrayList<FeatureItem> getFeatureItems() {
        ArrayList<FeatureItem> items = new ArrayList<>();
        items.add(new FeatureItem(
                ImageRequests.createRoundedIconRequest(CommunityMaterial.Icon.cmd_block_helper, R.color.red_500)
                , StringResources.getString(R.string.remove_ads), StringResources.getString(R.string.annoyed_with_ads)));
        items.add(new FeatureItem(
                ImageRequests.createRoundedIconRequest(CommunityMaterial.Icon.cmd_crown, R.color.indigo_600)
                , StringResources.getString(R.string.vip_support), StringResources.getString(R.string.premium_support)));
        items.add(new FeatureItem(
                ImageRequests.createRoundedIconRequest(CommunityMaterial.Icon.cmd_console, R.color.green_600)
                , StringResources.getString(R.string.support_developer), StringResources.getString(R.string.support_developer_sub_title)));
        return items;
    }

    /**
     * Picks one toast by cause, checked in order: missing Play services, then no network, then a
     * generic message. A non-null error is also logged to Crashlytics, while a null one also opens
     * the bug report dialog. For example, with services present and the network up,
     * handleError(null) shows the generic toast and then the dialog.
     */
    public void handleError(Exception error) {
        if (getActivity() == null) {
            return;
        }
        if (!MusicUtils.isGooglePlayServicesAvailable(getActivity())) {
            Toast.makeText(getActivity(), StringResources.getString(R.string.google_play_service_error), Toast.LENGTH_SHORT).show();
        } else if (!MusicUtils.isNetworkConnected()) {
            Toast.makeText(getActivity(), StringResources.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        } else {
            if (error != null) {
                FirebaseCrashlytics.getInstance().recordException(error);
                Toast.makeText(getActivity(), StringResources.getString(R.string.unable_to_process_request), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), StringResources.getString(R.string.unable_to_process_request), Toast.LENGTH_SHORT).show();
                FeedbackHelper.showBugReportDialog(getActivity());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before the helper exists, or after onDestroy has cleared it, the result is dropped and
        // not passed to super either.
        if (iabHelper == null) return;
        // Only results the helper does not accept are passed on to the superclass.
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.payment) {
            // The button is disabled at once and re-enabled 800 ms later whatever the outcome,
            // which keeps quick repeated taps from starting several flows.
            payButton.setEnabled(false);
            try {
                iabHelper.launchPurchaseFlow(getActivity(), "mp3.musicplayer.audioplayer_pro", requestCode, purchaseListener, "");
            } catch (IabHelper.IabAsyncInProgressException e1) {
                // A helper operation that is already running gets a short toast instead of the
                // full handleError path.
                Toast.makeText(activity, R.string.async_operation_error, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                handleError(e);
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    payButton.setEnabled(true);
                }
            }, 800);
        }
    }

    /*
        Listener that's called when we finish querying the product inventory.
    */
    private IabHelper.OnInventoryListener inventoryListener = new IabHelper.OnInventoryListener() {
        @Override
        public void onInventoryReceived(IabResult result, Inventory inventory) {
            // The answer can arrive after the fragment has lost its activity, and in that case it
            // is ignored.
            if (activity == null) {
                return;
            }
            if (result == null) {
                return;
            }
            if (result.isFailure()) {
                showMessage(StringResources.getString(R.string.failed_connection));
                return;
            }
            SkuDetails details = inventory.getSkuDetails("mp3.musicplayer.audioplayer_pro");
            if (details != null) {
                // The price is shown first and is then replaced by the purchased label if the
                // inventory also holds a purchase.
                payButton.setText(details.getPrice());
            }
            ownedPurchase = inventory.getPurchase("mp3.musicplayer.audioplayer_pro");
            if (ownedPurchase != null) {
                payButton.setText(R.string.purchased);
                payButton.setClickable(true);
                // These are the same two steps as in PremiumManager: store the flag, then clear
                // MusicUtils.premiumCache so it does not keep its earlier value.
                AppConfig.getInstance().putBoolean("IS_PREMIUM", true);
                MusicUtils.premiumCache = null;
            }
        }
    };

    private IabHelper.OnPurchaseFinishedListener purchaseListener = new IabHelper.OnPurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(IabResult result, Purchase purchase) {
            // A result that arrives after onDestroy has disposed the helper is ignored.
            if (iabHelper == null) return;

            if (activity == null && result == null) {
                return;
            }

            if (result.isFailure()) {
                // This response code returns without any message, unlike every other failure.
                if (result.getResponse() == -1005) {
                    return;
                } else if (result.getResponse() == 7) {
                    // 7: the item is already owned
                    showAlert(null, getString(R.string.already_donated_text));
                } else {
                    // Any other failure goes to handleError with no exception, which also brings
                    // up the bug report dialog.
                    handleError(null);
                }
                return;
            } else {
                // On success the user sees a confirmation, the button shows the purchased label,
                // and the flag and cache are updated as in inventoryListener.
                showAlert(getString(R.string.processed_successfully), getString(R.string.processed_quotes));
                payButton.setText(R.string.purchased);
                AppConfig.getInstance().putBoolean("IS_PREMIUM", true);
                MusicUtils.premiumCache = null;
                // EmptyMarkerH carries no data and is posted on the default EventBus right after
                // the flag is stored, so subscribers elsewhere can react to the purchase.
                EventBus.getDefault().post(new EmptyMarkerH());
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pro_fragment, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new FeatureAdapter(getFeatureItems()));

        // The fragment requires an InAppActivity host, because this cast throws ClassCastException
        // for any other activity and activity.publicKey below depends on it.
        activity = (InAppActivity) getActivity();
        payButton = view.findViewById(R.id.payment);
        payButton.setOnClickListener(this);
        //Initialize the IAB Helper
        iabHelper = new IabHelper(getActivity(), activity.publicKey);
        iabHelper.enableDebugLogging(false);// for debug purpose set this to true
        iabHelper.startSetup(new IabHelper.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(IabResult result) {
                // A failed setup reports through handleError(null), so the user gets a toast,
                // possibly the bug dialog, and no inventory query runs.
                if (!result.isSuccess()) {
                    handleError(null);
                    return;
                } else {
                    // Setup can finish after onDestroy has disposed and cleared the helper.
                    if (iabHelper == null) {
                        return;
                    }
                    queryInventory();
                }

            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        // Setting the field to null after disposal makes the callbacks above that check iabHelper
        // return early.
        if (iabHelper != null) {
            try {
                iabHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
            iabHelper = null;
        }
        super.onDestroy();
    }

}
