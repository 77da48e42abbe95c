package com.daldeno.pixiegame.game.billing;

/**
 * Stand-in for the Play billing helper's SkuDetails (store data of an item), which no reachable
 * registry serves. The unpaid stand-in store lists no details, so none is made.
 */
public class SkuDetails {
    private final String sku;
    private final String price;
    private final String description;

    SkuDetails(String sku, String price, String description) {
        this.sku = sku;
        this.price = price;
        this.description = description;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }
}
