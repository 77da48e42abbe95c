/*
 * Static helper that works out spendable essence as earned stars plus total essence minus spent
 * essence, read from a ProgressStorage that setState must supply before any other call.
 */
package com.daldeno.pixiegame.game;

import com.daldeno.pixiegame.game.ShopScreen.ShopItemId;

public class EssenceHelper {

    // holds essence related parts of the game state
    private static ProgressStorage state;

    public static int getCurrentEssence() {
        return getBaseEssence() + state.getTotalEssence() - state.getSpentEssence();
    }

    public static void setState(ProgressStorage state) {
        EssenceHelper.state = state;
    }

    public static void spendEssence(ShopItemId type, int amount) {
        // Unaffordable amounts return without saving. Otherwise the amount goes to
        // addEarnedEssence with one of three flags chosen by the item type; other types record
        // nothing but still save.
        if (!canAfford(amount)) {
            return;
        }

        switch (type) {
            case ITEM_LIFE_ESSENCE:
                state.addEarnedEssence(amount, true, false, false);
                break;
            case ITEM_ENERGY_ESSENCE:
                state.addEarnedEssence(amount, false, true, false);
                break;
            case ITEM_DARK_ESSENCE:
                state.addEarnedEssence(amount, false, false, true);
                break;
            default:
                break;
        }
        state.saveAll();
    }

    public static boolean canAfford(int amount) {
        int currentTotal = getCurrentEssence();

        // Spending exactly the current balance is allowed.
        if (currentTotal < amount) {
            return false;
        }

        return true;
    }

    private static int getBaseEssence() {
        return StageManager.getEarnedStars();
    }
}
