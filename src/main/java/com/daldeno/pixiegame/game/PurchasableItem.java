/*
 * Adds a shop panel for a product sold through the BillingManager instead of paid with in-game
 * currency. bindService stores the service and fetches text at once, so it must run before
 * refreshPrice or render can use the service. Until a price arrives, the panel shows "???" and a
 * connection notice. The priceUnknown flag decides whether render draws "NO CONNECTION" or "BUY
 * FOR" followed by the price.
 */
package com.daldeno.pixiegame.game;

import android.text.Layout;

import app.engine.Graphics;
import app.engine.Image;

public class PurchasableItem extends ShopItem
{
    private BillingManager shopService;

    private String priceText;
    private String productId;

    private boolean priceUnknown;

    public PurchasableItem(Image icon, ShopScreen.ShopItemId itemId, String title, String productId, EffectCallback callback)
    {
        // A cost and maxCount of -1 make ShopItem.render draw no price line, so the line that
        // render adds here is the only one on the panel.
        super(icon, itemId, title, "", -1, -1, callback);

        priceText = "???";
        this.productId = productId;
        priceUnknown = true;
        description = "Please enable internet access on your device and restart the app";
    }

    public void bindService(BillingManager service)
    {
        shopService = service;

        // Fetching right away means the panel has its first text as soon as ShopScreen binds it.
        refreshPrice();
    }

    @Override
    public void render()
    {
        super.render();

        // The line is drawn in the same 475-wide column under the title that the base class uses
        // for its cost.
        if (priceUnknown)
        {
            Graphics.drawTextLayout("NO CONNECTION",
                    scrolledX + 250,
                    posY + 155,
                    475,
                    30,
                    Layout.Alignment.ALIGN_CENTER,
                    Graphics.VerticalAlign.TOP,
                    GameConfig.colorWhiteCopy,
                    Assets.fontPrimary);
        }
        else
        {
            Graphics.drawTextLayout("BUY FOR " + priceText,
                    scrolledX + 250,
                    posY + 155,
                    475,
                    30,
                    Layout.Alignment.ALIGN_CENTER,
                    Graphics.VerticalAlign.TOP,
                    GameConfig.colorWhiteCopy,
                    Assets.fontPrimary);
        }
    }

    //---------------------------------

    public String getPriceText() {
        return priceText;
    }

    public String getProductId()
    {
        return productId;
    }

    public void refreshPrice()
    {
        // priceUnknown only ever goes from true to false here, so once one price has been seen the
        // panel keeps the "BUY FOR" line on later refreshes.
        priceText = shopService.getDescription(productId);

        if (priceText == "")
            priceText = "???";
        else
            priceUnknown = false;

        description = shopService.getPrice(productId);

        if (description == "")
            description = "Please enable internet access on your device and restart the app";
    }
}
