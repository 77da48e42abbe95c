/*
 * Drives stage 2 of the running game with taps at fixed points to check essences: using a bought
 * life essence during a replay, and the BUY MORE route to the shop and back again. Both tests
 * start from one helper. It reuses CombatTest's play and field helpers, then puts essences
 * straight into the game's progress storage before any tap.
 */
package com.daldeno.pixiegame.game;

import static com.daldeno.pixiegame.game.CombatTest.field;
import static com.daldeno.pixiegame.game.CombatTest.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.engine.GameDriver;
import app.engine.ScreenSurface;

import com.daldeno.pixiegame.game.screens.EssenceDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EssenceTest {

    /** Stage 2, played before (so ACTIVATE ESSENCE shows at its start), with one life and one energy essence bought. */
    private static GameDriver replayStageTwoWithEssence() throws Exception {
        GameDriver game = CombatTest.play(2, true);
        ProgressStorage progress = ((PixieGame) game.activity).getProgressStorage();
        // The first flag adds a life essence and the second an energy essence, as the owned counts
        // asserted in the first test bear out.
        progress.addEarnedEssence(3, true, false, false);
        progress.addEarnedEssence(3, false, true, false);
        return game;
    }

    @Test
    public void activatingLifeEssenceGivesTheRoundASecondLifeAndSpendsIt() throws Exception {
        GameDriver game = replayStageTwoWithEssence();
        game.tap(960, 50);                          // ACTIVATE ESSENCE
        game.steps(0.3);
        // The activating field is read by reflection from the game screen; true means the tap
        // opened the essence dialog.
        assertTrue((Boolean) field(game.activity.getScreen(), "activating"));
        game.tap(1185, 625);                        // LIFE ESSENCE, then CANCEL
        game.steps(0.2);
        game.tap(510, 910);
        game.steps(0.3);
        // Reopening after CANCEL checks that nothing is chosen any more, so ACTIVATE! on its own
        // leaves the dialog inactive.
        game.tap(960, 50);                          // open again: ACTIVATE! waits for a choice
        game.steps(0.3);
        game.tap(1410, 910);
        game.steps(0.3);
        assertFalse(((EssenceDialog) field(game.activity.getScreen(), "essenceDialog")).isActivated());
        game.tap(1185, 625);                        // LIFE ESSENCE
        game.steps(0.2);
        game.tap(1410, 910);                        // ACTIVATE!
        game.steps(3);
        // Two hit points means the round gained a second life from the essence.
        assertEquals(2, player(game).getHitPoints());
        assertEquals(3, player(game).getShots());
        // A fresh storage loaded from disk shows that the spent life essence was saved straight
        // away, while the unused energy essence remains.
        ProgressStorage saved = new ProgressStorage(RuntimeEnvironment.getApplication());
        saved.loadAll();
        assertEquals(0, saved.getOwnedLifeEssence());
        assertEquals(1, saved.getOwnedEnergyEssence());
        game.quit();
    }

    @Test
    public void buyMoreLeadsToTheShopWhoseBackReturnsToTheSameStage() throws Exception {
        GameDriver game = replayStageTwoWithEssence();
        game.tap(960, 50);
        game.steps(0.3);
        game.tap(960, 910);                         // BUY MORE
        game.steps(0.3);
        assertTrue(game.activity.getScreen() instanceof ShopScreen);
        // The shop keeps the stage as the pending level; BACK resumes that stage and clears it.
        assertEquals(2, ((PixieGame) game.activity).getPendingLevel().getStageId());
        game.back();
        assertTrue(game.activity.getScreen() instanceof GameScreen);
        assertEquals(2, ((Stage) field(game.activity.getScreen(), "stage")).getStageId());
        assertNull(((PixieGame) game.activity).getPendingLevel());
        game.quit();
    }
}
