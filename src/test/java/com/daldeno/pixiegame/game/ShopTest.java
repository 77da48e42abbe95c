/*
 * Checks buying in the shop, where dust, counted in the code as essence, pays for essences and
 * store packs add dust. EssenceHelper works out the balance as stars earned plus dust granted or
 * bought, minus dust spent, over the storage it is given. One test buys through the shop screen by
 * pressing panels and dialog buttons. One works EssenceHelper directly. One runs BillingManager
 * against IabHelper, where only items marked with paidForTest count as paid.
 */
package com.daldeno.pixiegame.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.engine.GameDriver;
import app.engine.ScreenSurface;

import com.daldeno.pixiegame.game.ShopScreen.ShopItemId;
import com.daldeno.pixiegame.game.billing.IabHelper;
import com.daldeno.pixiegame.game.screens.MenuScreen;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest {

    /** Taps a shop panel, then BUY in its dialog. */
    private static void buy(GameDriver game, float x, float y) {
        game.press(x, y);
        // Every panel's dialog has BUY at 1210, 830.
        game.press(1210, 830);
    }

    @Test
    public void dustBuysEssenceDarkOnceAtMostAndStorePacksStayUnpaid() throws Exception {
        GameDriver game = new GameDriver(null, null);
        assertTrue(game.waitForScreen(MenuScreen.class, 60));
        game.stopFrames();
        ProgressStorage storage = ((PixieGame) game.activity).getProgressStorage();
        // Earned stars count as dust too; this grant leaves exactly 33.
        storage.setAdsAndAddDust(false, false, 33 - EssenceHelper.getCurrentEssence());
        int earlier = game.reports.size(); // the analytics stand-in keeps events of earlier tests
        game.press(960, 890);
        assertTrue(game.activity.getScreen() instanceof ShopScreen);

        // 33 minus 30 for dark essence leaves 3. That pays for the energy essence and leaves
        // nothing for life.
        buy(game, 1200, 400); // DARK ESSENCE, 30
        game.press(1200, 400); // now maxed out: a dialog with only OK
        game.press(960, 830);
        assertEquals(1, storage.getBoughtDarkEssence());
        assertEquals(3, EssenceHelper.getCurrentEssence());
        buy(game, 400, 400); // ENERGY ESSENCE, 3
        buy(game, 400, 680); // LIFE ESSENCE, 3: no dust left
        // This press closes the no-dust dialog from the life essence attempt.
        game.press(960, 830);
        assertEquals(1, storage.getOwnedEnergyEssence());
        assertEquals(0, storage.getOwnedLifeEssence());
        assertEquals(0, EssenceHelper.getCurrentEssence());
        int bought = storage.getTotalEssence();
        buy(game, 1200, 680); // 5 PIXI DUST: the store answers unpaid
        // Total essence counts bought dust, so an unchanged total means the pack added nothing.
        assertEquals(bought, storage.getTotalEssence());
        assertTrue(game.reports.subList(earlier, game.reports.size()).containsAll(java.util.Arrays.asList("analytics: event shop_buy_success {}",
                "analytics: event shop_buy_no_dust {}", "analytics: property shop_sku=sku_pixi_dust_small",
                "analytics: event shop_start_purchase {}")));

        // A fresh load shows the purchases and the spent total on disk, though the test never
        // calls saveAll.
        ProgressStorage saved = new ProgressStorage(game.activity);
        saved.loadAll();
        assertEquals(1, saved.getBoughtDarkEssence());
        assertEquals(1, saved.getOwnedEnergyEssence());
        assertEquals(storage.getSpentEssence(), saved.getSpentEssence());
    }

    @Test
    public void balanceIsStarsPlusBoughtMinusSpentAndSpendingBeyondItIsRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ProgressStorage storage = new ProgressStorage(activity);
        // EssenceHelper is pointed at this new storage first; stars still come from the shared
        // static stage list.
        EssenceHelper.setState(storage);
        int stars = StageManager.getEarnedStars();
        storage.setAdsAndAddDust(false, false, 6);
        assertEquals(stars + 6, EssenceHelper.getCurrentEssence());

        // A cost of stars + 6 brings the balance to exactly 0, which is allowed; after that even a
        // cost of 1 is refused.
        EssenceHelper.spendEssence(ShopItemId.ITEM_LIFE_ESSENCE, stars + 6); // the whole balance may be spent
        assertEquals(1, storage.getOwnedLifeEssence());
        assertFalse(EssenceHelper.canAfford(1));
        EssenceHelper.spendEssence(ShopItemId.ITEM_ENERGY_ESSENCE, 1);
        // The refused spend changes neither the energy count nor the spent total, which stays at
        // stars + 6.
        assertEquals(0, storage.getOwnedEnergyEssence());
        assertEquals(stars + 6, storage.getSpentEssence());
        assertEquals(0, EssenceHelper.getCurrentEssence());
    }

    @Test
    public void billingRestoresAndCompletesOnlyWhatATestPaidFor() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameAnalytics.initialize(FirebaseAnalytics.getInstance(activity));
        ProgressStorage storage = new ProgressStorage(activity);
        BillingManager unpaid = new BillingManager();
        unpaid.init(activity, storage);
        // With nothing marked paid, the flow ends idle and grants neither no-ads nor dust.
        unpaid.launchPurchase("pixi_dust_small");
        assertTrue(unpaid.flowIdle);
        assertFalse(storage.isAdsDisabled());
        assertEquals(0, storage.getTotalEssence());

        IabHelper.paidForTest("no_ads");
        IabHelper.paidForTest("pixi_dust_medium");
        BillingManager paid = new BillingManager();
        paid.init(activity, storage); // owned dust packs are consumed and granted at start
        assertTrue(storage.isAdsDisabled());
        // The medium pack gives the 15 counted here.
        assertEquals(15, storage.getTotalEssence());
        IabHelper.paidForTest("pixi_dust_small");
        paid.launchPurchase("pixi_dust_small");
        // A third manager starting finds the small pack already consumed. The total therefore
        // stays at 20, which is 15 plus the small pack's 5.
        new BillingManager().init(activity, storage); // a restart grants nothing twice
        assertTrue(storage.isAdsDisabled());
        assertEquals(20, storage.getTotalEssence());

        // The store's own consume clears the paid no-ads, which would otherwise outlive this test.
        final IabHelper store = paid.getIabHelper();
        // The inventory query hands its result to the listener, which consumes the no_ads
        // purchase.
        store.queryInventoryAsync(false, null, null, (result, inventory) -> {
            try {
                store.consumeAsync(inventory.getPurchase("no_ads"), (purchase, consumed) -> { });
            } catch (IabHelper.IabAsyncInProgressException e) {
                // The listener cannot throw a checked exception, so a consume already in progress
                // is rethrown as an unchecked one.
                throw new IllegalStateException(e);
            }
        });
    }
}
