package com.daldeno.pixiegame.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentFilter;
import android.util.Log;

import app.engine.MathUtils;
import com.crashlytics.android.Crashlytics;
import com.daldeno.pixiegame.game.billing.IabHelper;
import com.daldeno.pixiegame.game.billing.IabResult;
import com.daldeno.pixiegame.game.billing.Inventory;
import com.daldeno.pixiegame.game.billing.ListenerReceiver;
import com.daldeno.pixiegame.game.billing.Purchase;

import java.util.Arrays;
import java.util.List;

/*
 * Manages IAB flow.
 *
 * Needs to be initialized with a host activity and the progress storage.
 */
public class BillingManager implements ListenerReceiver.Listener {
    // The last queried inventory
    private Inventory inventory = null;
    // The helper object to connect to Google Play
    private IabHelper iabHelper;
    // Activity host to talk to
    private Activity activity;
    private ProgressStorage host;
    // True once setup has finished
    private boolean setupDone;
    //True if inventory query has finished
    private boolean inventoryQueried;
    // receiver for purchases
    private ListenerReceiver purchaseReceiver;
    // boolean flags, set to true if you have them
    boolean adsDisabled = false;
    boolean darkEssenceOwned = false;
    boolean flowIdle = false;
    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;
    // SKUs for our products
    static final String SKU_REMOVE_ADS = "no_ads";
    static final String SKU_DARK_ESSENCE_TIER1 = "dark_essence_tier1";
    static final String SKU_PIXI_DUST_SMALL = "pixi_dust_small";
    static final String SKU_PIXI_DUST_MEDIUM = "pixi_dust_medium";
    // SKUs queried together with the inventory
    List<String> inAppSkus = Arrays.asList(SKU_REMOVE_ADS, SKU_DARK_ESSENCE_TIER1, SKU_PIXI_DUST_SMALL, SKU_PIXI_DUST_MEDIUM);
    // Set when the store has granted a reward; read and cleared by takePendingReward()
    private boolean pendingReward = false;

    /**
     * Must run before any other method, because it sets host, activity and iabHelper. Setup
     * finishes asynchronously, so getPrice and getDescription return "" until the first inventory
     * query succeeds.
     */
    public void init(Activity activity, ProgressStorage host){
    	// Assumes current inventory is up-to-date while activity starts
        this.host = host;
        // Seeds the owned flags from stored progress so they hold values before the store answers.
        // A successful inventory query later overwrites them.
        setOwnedFlags(this.host.isAdsDisabled(), this.host.isDarkEssenceOwned());

    	Crashlytics.log(Log.DEBUG, "[BillingManager] ", "Init billing manager");
        this.activity = activity;

        // Create the helper, passing it our context and the obfuscated public key to verify signatures with
        setIdle(true);
        // The helper receives the key only after decryptKey has transformed the string. The
        // literal itself is not usable as a key.
        iabHelper =  new IabHelper(activity, decryptKey("QMMFMnERFkoulomK={4FEUIJEESGEU<EQMMFGkOGEUIEkEi}s5G{FzPUWhX/T{<4\\y:in9T;ity\\uJZ]Qk8=ujZv8Lq4:k\\X:{mLv;HtGrSmk9E8^~}\\MWGWVE;6GRG9VYN/rSxs\\ik]:F]<Z=^q|oZpK5zTX[~k/sokPjjtw3zV}XKp69w]ZYjRFN/QMJq<\\TjkYLI6WU|4WVR7Y{jN6EsKPKUHr8OeUVZoP3qk~Z]/KOU3uZQW7mFV7V=zppmxxNoGGRwJtw|uN39O[6KvUz{MN8yEwWXijK4srq|FoYkFG]Fx{8rOPpNJRp/Vtk^^xQ6pgw^VryywJUr||xnOPOk/zoj/H[PtR<oy[xTNHT:QS~p;WY]viV]q~5ttW3M<UUMHEUEF"));
        // disable debug logging
        iabHelper.enableDebugLogging(false);

        // Start setup. This is asynchronous and the specified listener will be called once setup is done.
        iabHelper.startSetup(new IabHelper.SetupFinishedListener() {
            @Override
            public void onSetupFinished(IabResult result) {
                Crashlytics.log(Log.DEBUG, "[BillingManager] ", "Setup finished: " + result);
                // On failure no receiver is registered, setupDone stays false and no query runs,
                // so the flags keep the stored values.
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Crashlytics.log(Log.DEBUG, "[BillingManager] ", "Problem with setup: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (iabHelper == null) return;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                purchaseReceiver = new ListenerReceiver(BillingManager.this);
                // The receiver is registered only after a successful setup. Broadcasts then reach
                // onTriggered, which queries the inventory again.
                IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                BillingManager.this.activity.registerReceiver(purchaseReceiver, filter);

                setupDone = true;
                Crashlytics.log(Log.DEBUG, "[BillingManager] ", "Setup successful. Querying inventory.");
                try {
                    // Passing true also requests SKU details for inAppSkus, which getPrice and
                    // getDescription read from the stored inventory.
                    iabHelper.queryInventoryAsync(true, inAppSkus, null,  queryInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    // Only logged here, so inventory stays null until a later broadcast triggers
                    // another query.
                    Crashlytics.log(Log.DEBUG, "[BillingManager] ", "Error querying inventory. Another async operation in progress.");
                }
            }
        });
    }

    /*
        Marks a reward as pending and stores the owned flags together with the granted dust
    */
    private void grantReward(int dustAmount){
        // The flag is set even when dustAmount is 0. Every call also writes the current owned
        // flags, which is how flag changes reach storage.
        pendingReward = true;
        host.setAdsAndAddDust(this.adsDisabled, this.darkEssenceOwned, dustAmount);
        host.saveAll();
    }

    /*
        Try consume an item you already own, will _NOT_ fail if you don't already own it
     */
    private void consumeOwned(Inventory inventory, String sku){
        Crashlytics.log(Log.DEBUG, "[BillingManager] ", "Try consume " + sku);
        try {
            // A SKU with no purchase is only logged, so both owned SKUs can be passed without
            // checking first.
            if(inventory.getPurchase(sku) != null)
                iabHelper.consumeAsync(inventory.getPurchase(sku), consumeListener);
            else
                Crashlytics.log(Log.DEBUG, "[BillingManager] ", "Can't consume item that is not in inventory");
        } catch (IabHelper.IabAsyncInProgressException e) {
            showError("Error consuming " + sku + ". Another async operation in progress.");
            return;
        }
    }

    /**
     * Null is ignored so callers can pass inventory.getPurchase results directly.
     */
    private void consumePurchase(Purchase purchase){
        if(purchase == null)
            return;
        Crashlytics.log(Log.DEBUG, "[BillingManager] ", "consuming" + purchase.getSku());
        setIdle(false);
        Log.d("[BillingManager] ", "trying to consume " + purchase.getSku());
        consumeItem(purchase);
    }

    /**
     * Stores the inverse of the argument: setIdle(true) leaves flowIdle false, and setIdle(false)
     * sets it true.
     */
    private void setIdle(boolean idle){
        flowIdle = !idle;
    }

    private void setOwnedFlags(boolean ads, boolean darkPixi) {
        adsDisabled = ads;
        darkEssenceOwned = darkPixi;
    }

    // Shifts every character back by a generated offset
    private String decryptKey(String encryptedKey){
        // Each character is reduced by one value from MathUtils.seededRandomInt, with one call per
        // character in order. The output therefore depends on that sequence.
        StringBuilder out = new StringBuilder("");
        for (int i=0; i<encryptedKey.length(); i++) {
            char c = encryptedKey.charAt(i);
            c-=MathUtils.seededRandomInt(0, 5, 0.01f);
            out.append(c);
        }
        return out.toString();
    }

    /*
       Try perform consumption of your item
    */
    private void consumeItem(Purchase purchase) {
        if(purchase == null)
            return;
        Crashlytics.log(Log.DEBUG, "[BillingManager] ", "Try consume " + purchase.getSku());
        try {
            iabHelper.consumeAsync(purchase, consumeListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            showError("Error consuming " + purchase.getSku() + ". Another async operation in progress.");
            return;
        }
    }

    private boolean verifyPurchase(Purchase purchase){
        // The payload is read but not checked; every purchase is accepted
        purchase.getDeveloperPayload();
        return true;
    }

    // Listener called once a purchase flow has finished
    IabHelper.PurchaseFinishedListener purchaseListener = new IabHelper.PurchaseFinishedListener() {

        @Override
        public void onPurchaseFinished(IabResult result, Purchase purchase) {
            // The owned flags are set before grantReward so they are saved with it. Pixi dust is
            // not credited here; it is credited in consumeListener once consumption succeeds.
            Crashlytics.log(Log.DEBUG, "[BillingManager] ", "Purchase finished: " + result + ", purchase: "
                    + purchase);

            // if we were disposed of in the meantime, quit.
            if (iabHelper == null) return;

            if (result.isFailure()) {
                Crashlytics.log(Log.DEBUG, "[BillingManager] ", "result code: " + result.getResponse());
                Crashlytics.log(Log.DEBUG, "[BillingManager] ", "result message: " + result.getMessage());
                // -1005: user cancelled
                if(result.getResponse() == -1005)
                    Crashlytics.log(Log.DEBUG, "[BillingManager] ", "User cancelled");
                else
                    showError("Error purchasing: " + result.getMessage());
                setIdle(false);
                return;

            }
            if (!verifyPurchase(purchase)) {
                showError("Error purchasing. Authenticity verification failed.");
                setIdle(false);
                return;
            }
            Crashlytics.log(Log.DEBUG, "[BillingManager] ", "Purchase successful.");
            GameAnalytics.logShopPurchaseSuccess(purchase.getSku());

            if(purchase.getSku().equals(SKU_REMOVE_ADS)){
                showError("Purchase successful! Thank you for supporting Pixi Pop!");
                adsDisabled = true;
                setIdle(false);
                Crashlytics.log(Log.DEBUG, "[BillingManager] ", "Purchased no-ads");
            }
            if(purchase.getSku().equals(SKU_DARK_ESSENCE_TIER1)){
                showError("Purchase successful! Thank you for supporting Pixi Pop!");
                darkEssenceOwned = true;
                setIdle(false);
                Crashlytics.log(Log.DEBUG, "[BillingManager] ", "Purchased SKU_DARK_ESSENCE_TIER1");
            }
            if(purchase.getSku().equals(SKU_PIXI_DUST_SMALL) || purchase.getSku().equals(SKU_PIXI_DUST_MEDIUM)){
                // Pixi dust is consumable, so consume it right away
                consumePurchase(purchase);
            }
            // Runs for every successful purchase, including dust whose consumption is still
            // pending. The reward flag is therefore raised before the dust arrives.
            grantReward(0);
        }
    };

    // Callback for when a consumption is finished
    IabHelper.ConsumeFinishedListener consumeListener = new IabHelper.ConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Crashlytics.log(Log.DEBUG, "[BillingManager] ", "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (iabHelper == null) return;

            // dust stays 0 on failure or for a non-dust SKU, but grantReward still runs and saves
            // the current flags.
            int dust = 0;
            if (result.isSuccess()) {
                // successfully consumed, removing owned status per item
                if(purchase.getSku().equals(SKU_REMOVE_ADS))
                    adsDisabled = false;
                else if(purchase.getSku().equals(SKU_DARK_ESSENCE_TIER1)){
                    darkEssenceOwned = false;
                }
                else if(purchase.getSku().equals(SKU_PIXI_DUST_SMALL)){
                    // A small pack grants 5 dust and a medium pack grants 15.
                    dust = 5;
                    showError("Purchase successful! Thank you for supporting Pixi Pop!");
                }
                else if(purchase.getSku().equals(SKU_PIXI_DUST_MEDIUM)){
                    dust = 15;
                    showError("Purchase successful! Thank you for supporting Pixi Pop!");
                }
            }
            else {
                showError("Error while consuming: " + result);
            }
            grantReward(dust);
            setIdle(false);
            Crashlytics.log(Log.DEBUG, "[BillingManager] ", "End consumption flow.");
        }
    };

     // Listens to query results
     IabHelper.QueryInventoryFinishedListener queryInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result,
                                                                 Inventory inventory) {

            Crashlytics.log(Log.DEBUG, "[BillingManager] ", "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (iabHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                Crashlytics.log(Log.DEBUG, "[BillingManager] ", "Failed to query inventory: " + result);
                return;
            }
            Crashlytics.log(Log.DEBUG, "[BillingManager] ", "Query inventory was successful.");

            inventoryQueried = true;
            // The inventory is replaced only on success, so a failed query keeps the previous
            // prices and descriptions.
            BillingManager.this.inventory = inventory;

            // Is the no-ads upgrade owned?
            Purchase noAdsPurchase = inventory.getPurchase(SKU_REMOVE_ADS);
            // The store's answer replaces the flags loaded from storage in init.
            adsDisabled = (noAdsPurchase != null && verifyPurchase(noAdsPurchase));
            Crashlytics.log(Log.DEBUG, "[BillingManager] ", "Ads disabled? " + (adsDisabled ? "YES" : "NO"));
            // Is the dark essence owned?
            Purchase darkPixi = inventory.getPurchase(SKU_DARK_ESSENCE_TIER1);
            darkEssenceOwned = (darkPixi != null && verifyPurchase(darkPixi));
            Crashlytics.log(Log.DEBUG, "[BillingManager] ", "ownDarkEssence1? " + (!darkEssenceOwned ? "NO" : "YES"));

            // Consumes the non-consumable items when the config flag asks for it
            if(GameConfig.resetOwnedPurchases){
                consumeOwned(inventory, SKU_REMOVE_ADS);
                consumeOwned(inventory, SKU_DARK_ESSENCE_TIER1);
            }

            // Pixi dust is single-use, so consume it when it shows up in the inventory
            consumePurchase(inventory.getPurchase(SKU_PIXI_DUST_SMALL));
            consumePurchase(inventory.getPurchase(SKU_PIXI_DUST_MEDIUM));

            // Saves the flags just read from the store.
            grantReward(0);
            setIdle(false);
        }
    };

    private void showAlert(String message) {
    	Crashlytics.log(Log.DEBUG, "[BillingManager]", "Showing alert dialog: " + message);
        // A failure to show the dialog is caught and only logged, so billing callbacks continue
        // regardless.
        try {

            AlertDialog.Builder bld = new AlertDialog.Builder(activity);
            bld.setMessage(message);
            bld.setNeutralButton("OK", null);
            bld.create().show();
        }
        catch(RuntimeException e){
            Crashlytics.log(Log.DEBUG, "[BillingManager] ", "Could not show alert: " + message + ". Is niet echt een probleem, eigenlijk gewoon niet gebruik maken van alert straks");
            Crashlytics.logException(e);
        }
    }

    /**
     * Also used for success messages. Every message goes to the log and to an alert.
     */
    private void showError(String errorMessage){
    	Crashlytics.log(Log.DEBUG, "[BillingManager]", "**** TrivialDrive Error: " + errorMessage);
        showAlert(errorMessage);
    }

    /*
      Grabs the listed price of an item, without line breaks
    */
    public String getPrice(String sku){
        // Stays "" while no inventory exists or the SKU has no details. CR and LF are stripped, so
        // "0.99\r\n" becomes "0.99".
        String out = "";
        if(inventory != null && inventory.hasDetails(sku)) {
            out = inventory.getSkuDetails(sku).getPrice();
            out = out.replace("\n","");
            out = out.replace("\r","");
        }
        return out;
    }

    /*
      Grabs listed description of an item
    */
    public String getDescription(String sku){
        // Returns "" under the same conditions as getPrice.
        return (inventory != null && inventory.hasDetails(sku))? inventory.getSkuDetails(sku).getDescription() : "";
    }

    /**
     * Triggered by the receiver registered after setup. It re-reads the inventory so purchases
     * made outside the flow are picked up.
     */
    @Override
    public void onTriggered() {
        // Received a broadcast notification that the inventory of items has changed
        Crashlytics.log(Log.DEBUG, "[BillingManager] ", "Received broadcast notification. Querying inventory.");
        // We might have bought without updating the inventory purchases. Let's update it
        setIdle(true);
        try {
            iabHelper.queryInventoryAsync(true, inAppSkus, null, queryInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Crashlytics.log(Log.DEBUG, "[BillingManager] ", "Error querying inventory. Another async operation in progress.");
            showError("Error: Purchase received but could not refresh your inventory. Please restart your app and try again");
            return;
        }
    }

    public IabHelper getIabHelper(){ return iabHelper;}

    /**
     * Returns straight after a successful launch. The result arrives later through
     * purchaseListener under RC_REQUEST, and only the error paths fall through to setIdle(false).
     */
    public void launchPurchase(String sku) {
        // No developer payload is used
        String payload = "";
        Crashlytics.log(Log.DEBUG, "[BillingManager] ", "Launching purchase flow for " + sku);
        GameAnalytics.logShopStartPurchase(sku);

        setIdle(true);
        try {
            iabHelper.launchPurchaseFlow(activity, sku, RC_REQUEST, purchaseListener, payload);
            return;
        } catch (IabHelper.IabAsyncInProgressException e) {
            Crashlytics.log(Log.DEBUG, "[BillingManager] ", "Error launching purchase flow. Another async operation in progress.");
            showError("Could not start purchase, please try again");
        } catch (IllegalStateException ise) {
            showError("Could not start purchase, please restart your app and try again");
            Crashlytics.log(Log.DEBUG, "[BillingManager] ", "IAB helper is not set up. Can't perform operation: launchPurchaseFlow");
        }
        // Can only reach here in an error State
        setIdle(false);
    }

    /**
     * Returns the flag and clears it. Several grants before one call collapse into a single true.
     */
    public boolean takePendingReward() {
        boolean wasPending = pendingReward;
        pendingReward = false;
        return wasPending;
    }
}
