package com.daldeno.pixiegame.game.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Play in-app billing helper (IabHelper), which no reachable registry serves.
 * It answers as an unpaid store: setup succeeds, the inventory owns nothing and has no prices,
 * and a purchase flow ends cancelled. The key is ignored. Listeners are called at once, on the
 * caller's thread. Only a test may mark a SKU as paid (paidForTest): it then shows as owned, its
 * purchase flow completes, and consuming it removes it.
 */
public class IabHelper {

    public static class IabAsyncInProgressException extends Exception {
    }

    public interface SetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase info);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** SKUs a test has marked as paid. */
    private static final Set<String> paid = new HashSet<String>();

    private boolean setupDone = false;

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /** Test-only: the store treats this SKU as paid until it is consumed. */
    public static void paidForTest(String sku) {
        synchronized (paid) { paid.add(sku); }
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(SetupFinishedListener listener) {
        setupDone = true;
        listener.onSetupFinished(new IabResult(0, "Setup successful."));
    }

    /**
     * Unlike the Play helper, this checks no setup and never throws IabAsyncInProgressException
     * while another call runs.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        Inventory inv = new Inventory();
        synchronized (paid) {
            for (String sku : paid) inv.addPurchase(new Purchase(sku));
        }
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inv);
    }

    /**
     * A SKU not marked paid ends with response 8, "Item not owned".
     */
    public void consumeAsync(Purchase purchase, ConsumeFinishedListener listener) throws IabAsyncInProgressException {
        boolean owned;
        synchronized (paid) { owned = paid.remove(purchase.getSku()); }
        listener.onConsumeFinished(purchase, new IabResult(owned ? 0 : 8, null));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        if (!setupDone) throw new IllegalStateException("IAB helper is not set up.");
        boolean owned;
        synchronized (paid) { owned = paid.contains(sku); }
        if (owned) listener.onPurchaseFinished(new IabResult(0, "Success"), new Purchase(sku));
        else listener.onPurchaseFinished(new IabResult(-1005, "User canceled."), null);
    }

    /** No purchase activity is ever started, so no result is ours. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static String getResponseDescription(int code) {
        switch (code) {
            case 0: return "OK";
            case 1: return "User Canceled";
            case 3: return "Billing Unavailable";
            case 7: return "Item Already Owned";
            case 8: return "Item not owned";
            case -1005: return "User cancelled";
            default: return "Unknown response: " + code;
        }
    }
}
