package com.daldeno.pixiegame.game.billing;

/**
 * Stand-in for the Play billing helper's Purchase (an owned in-app item), which no reachable
 * registry serves. Only IabHelper's stand-in makes one, for a SKU a test marked as paid.
 */
public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getItemType() {
        return "inapp";
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return "";
    }

    @Override
    public String toString() {
        return "Purchase(type:inapp): " + sku;
    }
}
