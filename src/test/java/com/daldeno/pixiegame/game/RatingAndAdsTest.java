/*
 * Checks when the game asks for a rating and how it counts play time between ads. Stage ends go
 * through PixieGame.leaveLevel, and the screen up a few frames later shows whether the rating
 * screen came. The rating answers, the store intent and analytics events are read from the
 * driver's report list. A direct AppRater test pins down which inputs allow a request. The ad test
 * feeds stage time through recordLevelResult and the ad close callback, then checks the saved
 * counter.
 */
package com.daldeno.pixiegame.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import app.engine.GameDriver;
import app.engine.ScreenSurface;

import com.daldeno.pixiegame.game.screens.MenuScreen;
import com.daldeno.pixiegame.game.screens.RateAppScreen;
import com.daldeno.pixiegame.game.screens.SelectStageScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RatingAndAdsTest {

    private static GameDriver launch() throws Exception {
        GameDriver game = new GameDriver(null, null);
        assertTrue(game.waitForScreen(MenuScreen.class, 60));
        game.stopFrames();
        return game;
    }

    /** A stage ends as GameScreen ends it; the next screen shows after a few frames. */
    private static Class<?> endStage(GameDriver game, boolean won, int stageId) {
        ((PixieGame) game.activity).leaveLevel(won, StageManager.getStageById(stageId), false);
        game.steps(0.1);
        return game.activity.getScreen().getClass();
    }

    @Test
    public void aWonTriggerStageAsksLaterAsksAgainAnotherTimeAndRateNowOpensTheStore() throws Exception {
        GameDriver game = launch();
        ProgressStorage storage = ((PixieGame) game.activity).getProgressStorage();
        // This is the store page for this package. Registering a resolve entry for its VIEW intent
        // makes that intent resolve to an activity inside the test.
        String page = "market://details?id=" + game.activity.getPackageName();
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        shadowOf(game.activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), store);
        // Reports made before this index, during launch, are left out of the checks at the end.
        int earlier = game.reports.size();

        // A win on stage 5 brings the rating screen, so 5 triggers a request here, while a win on
        // stage 2 never does in this test.
        assertEquals(RateAppScreen.class, endStage(game, true, 5));
        // The pixel under the back icon is sampled before the tap, so its pressed look can be
        // detected one frame later.
        int icon = game.frame().getPixel(160, 920);
        game.tap(160, 920); // back: later
        game.step(1 / 30f);
        assertNotEquals(icon, game.frame().getPixel(160, 920)); // pressed
        game.steps(0.3);
        assertEquals(SelectStageScreen.class, game.activity.getScreen().getClass());
        assertEquals(1, storage.getTimesRatingAsked());
        assertFalse(storage.isNeverAskRating());
        // A second win of stage 5 straight after the first is not asked about. A win of stage 2 in
        // between lets stage 5 ask again.
        assertEquals(SelectStageScreen.class, endStage(game, true, 5)); // not twice in a row for one stage
        assertEquals(SelectStageScreen.class, endStage(game, true, 2));
        assertEquals(RateAppScreen.class, endStage(game, true, 5));
        game.tap(960, 900); // RATE NOW
        game.steps(0.3);
        assertTrue(storage.isNeverAskRating());
        // Once RATE NOW has set never-ask, neither stage brings the rating screen.
        assertEquals(SelectStageScreen.class, endStage(game, true, 2));
        assertEquals(SelectStageScreen.class, endStage(game, true, 5));

        List<String> reports = game.reports.subList(earlier, game.reports.size());
        assertTrue(reports.contains("intent: android.intent.action.VIEW " + page));
        assertTrue(reports.contains("analytics: event rate_later Bundle[{times_asked=1}]"));
        ProgressStorage saved = new ProgressStorage(game.activity);
        saved.loadAll();
        assertTrue(saved.isNeverAskRating());
        // Two requests were counted: the one answered later and the one answered with RATE NOW.
        assertEquals(2, saved.getTimesRatingAsked());
    }

    @Test
    public void onlyAWonTriggerStageAsksUntilTheAnswerIsNever() {
        AppRater rater = new AppRater(org.robolectric.RuntimeEnvironment.getApplication());
        Stage trigger = StageManager.getStageById(9);
        // Compared with the last call, which returns true for trigger stage 9, the other calls
        // each change something. One moves to stage 8 with the second flag false, one clears the
        // first flag, and one sets the fourth. Each of them returns false.
        assertFalse(rater.shouldTriggerRating(true, false, 0, false, 0, 1, 0, 0, StageManager.getStageById(8)));
        assertFalse(rater.shouldTriggerRating(false, true, 0, false, 0, 1, 0, 0, trigger));
        assertFalse(rater.shouldTriggerRating(true, true, 0, true, 0, 1, 0, 0, trigger));
        assertTrue(rater.shouldTriggerRating(true, true, 0, false, 0, 1, 0, 0, trigger));
    }

    @Test
    public void anAdDueWithNoneLoadedGoesOnAndAClosedAdRestartsTheCount() throws Exception {
        GameDriver game = launch();
        PixieGame pixie = (PixieGame) game.activity;
        ProgressStorage storage = pixie.getProgressStorage();
        Stage stage = StageManager.getStageById(1);
        int earlier = game.reports.size();
        // A stage left after 12.5 s, with no result to keep (-1: none).
        pixie.recordLevelResult(stage, false, false, false, -1, 0, -1, false, 0, 12.5f, 0, 0, 0, 0, 0, false);
        assertEquals(12, storage.getPlayTimeSinceLastAd());
        assertEquals(SelectStageScreen.class, endStage(game, false, 1));
        // No show_ad event follows, and stage select comes up, so the stage end goes on without an
        // ad.
        assertFalse(game.reports.subList(earlier, game.reports.size()).contains("analytics: event show_ad {}"));

        pixie.onClosed(); // as the ad network calls it when an ad closes
        // Closing an ad sets the counter to 0. The next 5 s stage makes it 5, which a fresh load
        // of the saved file confirms.
        assertEquals(0, storage.getPlayTimeSinceLastAd());
        pixie.recordLevelResult(stage, false, false, false, -1, 0, -1, false, 0, 5f, 0, 0, 0, 0, 0, false);
        ProgressStorage saved = new ProgressStorage(game.activity);
        saved.loadAll();
        assertEquals(5, saved.getPlayTimeSinceLastAd());
    }
}
