/*
 * Checks how skills are activated with points earned from the story, both through taps on the
 * upgrade screen and by direct UpgradeManager calls. The points, level and selection live in
 * static state (StageManager.stages, the manager's upgrades, UpgradeScreen.selectedIndex). That
 * state outlives a test, so the @Before method resets it before each one. The first test runs the
 * game twice on one data folder and reads back the saved choice. The other tests call the manager
 * directly with a fresh ProgressStorage. One test also feeds saved strings to loadProgress.
 */
package com.daldeno.pixiegame.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.engine.GameDriver;
import app.engine.ScreenSurface;

import com.daldeno.pixiegame.game.screens.MenuScreen;
import com.daldeno.pixiegame.game.screens.UpgradeScreen;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpgradeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Fetched by id 1 to 4; the tests pass these same objects to toggleUpgrade and read
     * isPurchased on them.
     */
    private final Upgrade trickShot = UpgradeManager.findUpgrade(1);
    private final Upgrade destruction = UpgradeManager.findUpgrade(2);
    private final Upgrade timeControl = UpgradeManager.findUpgrade(3);
    private final Upgrade forestPower = UpgradeManager.findUpgrade(4);

    /** No skill chosen; of the story's dark essence only stages 3 and 6 are won: 2 points and level 2. */
    @Before
    public void twoPointsAndNoSkills() {
        // Every stage is set to -1 first, so only the two stages set below count as won; stage 6
        // counts even with 0 stars.
        for (Stage stage : StageManager.stages) {
            stage.setBestStars(-1);
        }
        StageManager.getStageById(3).setBestStars(1);
        StageManager.getStageById(6).setBestStars(0);
        // A readable saved string replaces the whole choice, so "1:false" leaves every skill
        // unbought, not only skill 1.
        UpgradeManager.loadProgress("1:false");
        // With -1 no entry is picked, so the screen opens on its own default selection.
        UpgradeScreen.selectedIndex = -1;
    }

    @Test
    public void skillsAreChosenWithPointsSavedOnLeavingAndHoldAfterARestart() throws Exception {
        File data = folder.newFolder();
        // The same folder is given to the second driver below, which is how the saved choice
        // reaches the restarted game.
        GameDriver game = new GameDriver(data, null);
        assertTrue(game.waitForScreen(MenuScreen.class, 60));
        game.stopFrames();
        // Taps near the SKILLS sample point at y 720 from StartTest, opening the upgrade screen.
        game.press(960, 750);
        assertTrue(game.activity.getScreen() instanceof UpgradeScreen);
        // The last skill within reach (Time control) is selected; its checkbox activates it.
        game.press(1789, 525);
        assertTrue(timeControl.isPurchased());
        game.press(500, 210);                        // Trick shot
        // Trick shot takes the second of the two points; Time control already holds the first.
        game.press(1789, 525);
        assertTrue(trickShot.isPurchased());
        game.press(895, 210);                        // Destruction I: no point left
        game.press(1789, 525);
        assertFalse(destruction.isPurchased());
        // One skill icon shows, however often the choice changed.
        Object on = CombatTest.field(game.activity.getScreen(), "upgradeIconOn");
        Object off = CombatTest.field(game.activity.getScreen(), "upgradeIconOff");
        assertEquals(1, CombatTest.objects(game).stream().filter(o -> o == on || o == off).count());
        assertTrue(game.reports.contains("analytics: event activate_upgrade {}"));
        // Leaving for the menu is the step that saves the choice; without it the restart below
        // would find nothing to restore.
        game.press(160, 920);
        assertTrue(game.activity.getScreen() instanceof MenuScreen);
        game.quit();

        // A new run starts with no skill until the saved choice is read back.
        UpgradeManager.loadProgress("1:false");
        game = new GameDriver(data, null);
        assertTrue(game.waitForScreen(MenuScreen.class, 60));
        assertTrue(trickShot.isPurchased() && timeControl.isPurchased());
        assertFalse(destruction.isPurchased());
        // 2 is the essence from the two won stages, stored with the choice.
        assertEquals(2, ((PixieGame) game.activity).getProgressStorage().getEssenceLastTimeUpgradeChecked());
        // What play reads: ricochets per shot and shots per time freeze.
        assertEquals(5, UpgradeManager.getMaxRicochets());
        assertEquals(7, UpgradeManager.getMaxShots());
        game.quit();
    }

    @Test
    public void activationNeedsTheStoryLevelAndAFreePointAndDeactivationRefunds() {
        // Built without a driver: init hands UpgradeManager the storage whose essence gives both
        // the points and the level.
        ProgressStorage storage = new ProgressStorage(RuntimeEnvironment.getApplication());
        UpgradeManager.init(new BillingManager(), storage);
        // At level 2 Destruction is within reach and Forest power, which needs level 3, is not.
        UpgradeManager.unlockAffordable();
        assertTrue(destruction.isUnlocked());
        assertFalse(forestPower.isUnlocked());

        UpgradeManager.toggleUpgrade(forestPower);          // level 3 not reached
        assertFalse(forestPower.isPurchased());
        UpgradeManager.toggleUpgrade(trickShot);
        UpgradeManager.toggleUpgrade(destruction);
        UpgradeManager.toggleUpgrade(timeControl);          // both points spent
        assertFalse(timeControl.isPurchased());
        assertEquals(2, UpgradeManager.getSpentPoints());
        assertEquals(1.5f, UpgradeManager.getBurstChargeTime(), 0);

        // Toggling an active skill turns it off and returns its point, which is why Time control
        // fits two lines later.
        UpgradeManager.toggleUpgrade(destruction);          // refunded
        assertFalse(destruction.isPurchased());
        assertEquals(2.5f, UpgradeManager.getBurstChargeTime(), 0);
        UpgradeManager.toggleUpgrade(timeControl);
        assertTrue(timeControl.isPurchased());

        // Dark essence bought in the shop is a point, but does not raise the level.
        storage.addEarnedEssence(0, false, false, true);
        // 2 story points plus the bought one give 3; the level stays 2, so Forest power is still
        // refused while Destruction takes the free point.
        assertEquals(3, UpgradeManager.getAvailablePoints());
        UpgradeManager.toggleUpgrade(forestPower);
        assertFalse(forestPower.isPurchased());
        UpgradeManager.toggleUpgrade(destruction);
        assertTrue(destruction.isPurchased());
    }

    @Test
    public void aSavedChoiceIsReappliedWithinTheRulesAndBadDataChangesNothing() {
        UpgradeManager.init(new BillingManager(), new ProgressStorage(RuntimeEnvironment.getApplication()));
        // Three saved skills but two points: the first two in list order are kept.
        UpgradeManager.loadProgress("1:true!2:true!3:true!4:true!5:false");
        assertTrue(trickShot.isPurchased() && destruction.isPurchased());
        assertFalse(timeControl.isPurchased() || forestPower.isPurchased());

        // With "oops" as a flag, the string still replaces the choice: skill 1 is false and skill
        // 2 ends unbought.
        UpgradeManager.loadProgress("1:false!2:oops");
        assertFalse(trickShot.isPurchased() || destruction.isPurchased());
        UpgradeManager.loadProgress("2:true");
        // Neither an unreadable string nor an empty one is applied: Destruction stays on and the
        // spent count stays 1.
        UpgradeManager.loadProgress("garbage");
        UpgradeManager.loadProgress("");
        assertTrue(destruction.isPurchased());
        assertEquals(1, UpgradeManager.getSpentPoints());
    }
}
