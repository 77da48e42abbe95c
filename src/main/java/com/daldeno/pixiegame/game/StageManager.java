/*
 * Holds the game's fixed table of eleven stages in one shared static list and answers questions
 * about it: stage lookup by id, background image by name, closing dialogue, scene objects, and
 * star and completion totals. Saved progress comes in through loadStageProgress, which parses a
 * delimited string into each stage's counters. unlockStages then reads the best stars values set
 * there to mark follow-on stages cleared, so those two calls must run in that order. The star,
 * completion and index queries all read the same mutable stage objects, so their answers depend on
 * what those two calls left behind.
 */
package com.daldeno.pixiegame.game;

import android.util.Log;

import app.engine.Image;
import app.engine.MathUtils;
import com.crashlytics.android.Crashlytics;
import com.daldeno.pixiegame.game.effects.Flower;
import com.daldeno.pixiegame.game.effects.FlowerBoss;
import com.daldeno.pixiegame.game.effects.SnowVent;
import com.daldeno.pixiegame.game.effects.Wall;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Every member is static, so the class is never instantiated and its stage list is a single shared
 * table. In the table, each entry's first argument runs from 1 to 11 in list order. Its int array
 * holds the next number up, and the array is empty for the last entry. The background strings in
 * the entries match the case labels of getBackgroundByName.
 */
public class StageManager {
    // All stages in play order, each with its spawn patterns and their start times
    public static final List<Stage> stages = new LinkedList<Stage>(Arrays.asList(
        new Stage(1, new int[] {2}, 3, Stage.POPPER_BRAND_NEW, 0, false, -1, "BACKGROUND_TUTORIAL", "Tutorial", "You're not exactly a shiny pixi, but you can be one of the baddest in the forest. So let's teach you how!",
            Arrays.asList(
                new SpawnPattern(SpawnPattern.enemyTwoGroup,  2),
                new SpawnPattern(SpawnPattern.enemyTwoRampGroup,  9),
                new SpawnPattern(SpawnPattern.enemyTwoRampGroup,  17),
                new SpawnPattern(SpawnPattern.enemyFortyThreeGroup, 26),
                new SpawnPattern(SpawnPattern.enemyTwoRampGroup, 30),
                new SpawnPattern(SpawnPattern.enemyTwoGroup, 30),
                new SpawnPattern(SpawnPattern.enemyTwoRampGroup, 46),
                new SpawnPattern(SpawnPattern.enemyFortyTwoGroup, 56),
                new SpawnPattern(SpawnPattern.enemyTwoDoubleRampGroup, 60),
                new SpawnPattern(SpawnPattern.enemyTwoRampGroup, 61)
            )

        ),
        new Stage(2, new int[] {3}, 0,  Stage.POPPER_TRAINED, 0, false, -1, "BACKGROUND_FLOWER_BOSS", "Intro", "More pixies are after you. This seems unusual, even for them",
            Arrays.asList(
            new SpawnPattern(SpawnPattern.enemyThirtyOneGroup,0),
            new SpawnPattern(SpawnPattern.enemyTwelveGroup,0),
            new SpawnPattern(SpawnPattern.enemyThirtyTwoGroup,14),
            new SpawnPattern(SpawnPattern.enemyOneRampGroup,15),
            new SpawnPattern(SpawnPattern.enemyOneTripleGroup,22),
            new SpawnPattern(SpawnPattern.enemyOneTripleGroup,29),
            new SpawnPattern(SpawnPattern.enemyTwoGroup,29),
            new SpawnPattern(SpawnPattern.enemyOneTripleGroup,39),
            new SpawnPattern(SpawnPattern.enemyOneTripleGroup,39),
            new SpawnPattern(SpawnPattern.enemyOneTripleGroup,46),
            new SpawnPattern(SpawnPattern.enemyTwoRampGroup,46),
            new SpawnPattern(SpawnPattern.enemyOneTripleGroup,57),
            new SpawnPattern(SpawnPattern.enemyEightGroup,58.5f),
            new SpawnPattern(SpawnPattern.enemyOneTripleGroup,66),
            new SpawnPattern(SpawnPattern.enemyTwoRampGroup,66),
            new SpawnPattern(SpawnPattern.enemyEightRampGroup,78),
            new SpawnPattern(SpawnPattern.enemyOneTripleGroup,85),
            new SpawnPattern(SpawnPattern.enemyOneTripleGroup,85.5f),
            new SpawnPattern(SpawnPattern.enemyOneTripleGroup,86),
            new SpawnPattern(SpawnPattern.enemyOneTripleGroup,95),
            new SpawnPattern(SpawnPattern.enemyTwoDoubleRampGroup,95.5f),
            new SpawnPattern(SpawnPattern.enemyOneRampGroup,107.5f),
            new SpawnPattern(SpawnPattern.enemyEightTripleGroup,108),
            new SpawnPattern(SpawnPattern.enemyOneRampGroup,116),
            new SpawnPattern(SpawnPattern.enemyOneRampGroup,117),
            new SpawnPattern(SpawnPattern.enemyOneRampGroup,118)
            )

        ),
        new Stage(3, new int[] {4},4,    Stage.TIP_TOE, 1, false, -1, "BACKGROUND_FLOWER_BOSS", "Flourishing foes", "Find out what's responsible for the high number of pixies",
            Arrays.asList(
                new SpawnPattern(SpawnPattern.enemyThirtyOneGroup,0),
                new SpawnPattern(SpawnPattern.enemyFourteenGroup,0),
                new SpawnPattern(SpawnPattern.enemyThirtyTwoGroup,6),
                new SpawnPattern(SpawnPattern.enemyOneGroup,7),
                new SpawnPattern(SpawnPattern.enemyTwoGroup, 9),
                new SpawnPattern(SpawnPattern.enemyOneRampGroup, 11),
                new SpawnPattern(SpawnPattern.enemyTwoGroup,  13),
                new SpawnPattern(SpawnPattern.enemyEightRampGroup,  15),
                new SpawnPattern(SpawnPattern.enemyOneGroup,  18),
                new SpawnPattern(SpawnPattern.enemyTwoGroup,  21),
                new SpawnPattern(SpawnPattern.enemyOneRampGroup,  23),
                new SpawnPattern(SpawnPattern.enemyTwoGroup,  25),
                new SpawnPattern(SpawnPattern.enemyOneRampGroup,  27),
                new SpawnPattern(SpawnPattern.enemyOneRampGroup,  28.7f),
                new SpawnPattern(SpawnPattern.enemyEightRampGroup,  29),
                new SpawnPattern(SpawnPattern.enemyTwoGroup,  31),
                new SpawnPattern(SpawnPattern.enemyOneGroup,  33),
                new SpawnPattern(SpawnPattern.enemyOneRampGroup,  37),
                new SpawnPattern(SpawnPattern.enemyOneTripleGroup,  37.3f),
                new SpawnPattern(SpawnPattern.enemyOneTripleGroup,  37.6f),
                new SpawnPattern(SpawnPattern.enemyOneTripleGroup,  38),
                new SpawnPattern(SpawnPattern.enemyWaveOpening,  47)
            )

        ),
        new Stage(4, new int[] {5},0, Stage.TIP_TOE, 0, false, -1, "BACKGROUND_FLOWER_BOSS", "Aftermath", "You won the fight, but did it solve the problem?",
            Arrays.asList(
            new SpawnPattern(SpawnPattern.enemyThirtyOneGroup,0),
            new SpawnPattern(SpawnPattern.enemyFifteenGroup,0),
            new SpawnPattern(SpawnPattern.enemyThirtyTwoGroup,7),
            new SpawnPattern(SpawnPattern.enemyOneTripleGroup,8),
            new SpawnPattern(SpawnPattern.enemyOneGroup,14),
            new SpawnPattern(SpawnPattern.enemyTwoRampGroup, 14),
            new SpawnPattern(SpawnPattern.enemyEightRampGroup, 20),
            new SpawnPattern(SpawnPattern.enemyOneQuintGroup,33),
            new SpawnPattern(SpawnPattern.enemyOneTripleGroup,41),
            new SpawnPattern(SpawnPattern.enemyEightRampGroup,42),
            new SpawnPattern(SpawnPattern.enemyFiveGroup,49),
            new SpawnPattern(SpawnPattern.enemyOneTripleGroup,59),
            new SpawnPattern(SpawnPattern.enemyTwoRampGroup,59),
            new SpawnPattern(SpawnPattern.enemyEightGroup,60),
            new SpawnPattern(SpawnPattern.enemyOneQuintGroup,70),
            new SpawnPattern(SpawnPattern.enemyEightRampGroup,72),
            new SpawnPattern(SpawnPattern.enemyFiveGroup,80),
            new SpawnPattern(SpawnPattern.enemyFiveGroup,80),
            new SpawnPattern(SpawnPattern.enemyTwoDoubleRampGroup,93),
            new SpawnPattern(SpawnPattern.enemyEightRampGroup,94),
            new SpawnPattern(SpawnPattern.enemyFiveGroup,94),
            new SpawnPattern(SpawnPattern.enemyOneTripleGroup,100),
            new SpawnPattern(SpawnPattern.enemyTwoDoubleRampGroup,108),
            new SpawnPattern(SpawnPattern.enemyFiveGroup,111),
            new SpawnPattern(SpawnPattern.enemyFiveGroup,111),
            new SpawnPattern(SpawnPattern.enemyOneQuintGroup,115),
            new SpawnPattern(SpawnPattern.enemyEightRampGroup,119)
            )

        ),
        new Stage(5, new int[]{6}, 0, Stage.GARDENER, 0, true, -1, "BACKGROUND_THORNS", "The barrier I", "Your path is blocked, clear the way to proceed",
            Arrays.asList(
                new SpawnPattern(SpawnPattern.enemyThirtyOneGroup,0),
                new SpawnPattern(SpawnPattern.enemySixteenGroup,0),
                new SpawnPattern(SpawnPattern.enemyThirtyTwoGroup,13),
                new SpawnPattern(SpawnPattern.enemyOneRampGroup,14),
                new SpawnPattern(SpawnPattern.enemyOneTripleGroup,19),
                new SpawnPattern(SpawnPattern.enemyTwoRampGroup,24),
                new SpawnPattern(SpawnPattern.enemyEightGroup,29),
                new SpawnPattern(SpawnPattern.enemyOneTripleGroup,34),
                new SpawnPattern(SpawnPattern.enemyTwentyTwoGroup,39),
                new SpawnPattern(SpawnPattern.enemyTwentyFourGroup,46),
                new SpawnPattern(SpawnPattern.enemyTwentyTwoRampGroup,49),
                new SpawnPattern(SpawnPattern.enemyOneTripleGroup,57),
                new SpawnPattern(SpawnPattern.enemyNineteenGroup,60.5f),
                new SpawnPattern(SpawnPattern.enemyTwentyThreeGroup,62),
                new SpawnPattern(SpawnPattern.enemyOneTripleGroup,63.5f),
                new SpawnPattern(SpawnPattern.enemyTwoRampGroup,67.5f),
                new SpawnPattern(SpawnPattern.enemyEightRampGroup,72),
                new SpawnPattern(SpawnPattern.enemyTwentyFiveGroup,81),
                new SpawnPattern(SpawnPattern.enemyOneQuintGroup,85),
                new SpawnPattern(SpawnPattern.enemyNineteenGroup,87),
                new SpawnPattern(SpawnPattern.enemyTwentyTwoRampGroup,91),
                new SpawnPattern(SpawnPattern.enemyTwoRampGroup,98),
                new SpawnPattern(SpawnPattern.enemyNineteenGroup,101),
                new SpawnPattern(SpawnPattern.enemyTwentyTwoRampGroup,102),
                new SpawnPattern(SpawnPattern.enemyTwentyTwoGroup,103),
                new SpawnPattern(SpawnPattern.enemyTwentyTwoRampGroup,104)

            )

        ),
        new Stage(6, new int[]{7}, 4, Stage.QUICK_DRAW, 1, false, -1, "BACKGROUND_THORNS", "The barrier II", "Your path is blocked, clear the way to proceed",
            Arrays.asList(
                new SpawnPattern(SpawnPattern.enemyThirtyThreeGroup,0),
                new SpawnPattern(SpawnPattern.enemyTwentyGroup,0),
                new SpawnPattern(SpawnPattern.enemyThirtyFourGroup,13)
            )

        ),
        new Stage(7, new int[] {8}, 0, Stage.QUICK_DRAW, 0, false, -1, "BACKGROUND_BARRIER_DONE", "Busting buds", "You've reach the end of the barrier, with only a few more obstacles to take",
            Arrays.asList(
            new SpawnPattern(SpawnPattern.enemyThirtyOneGroup,0),
            new SpawnPattern(SpawnPattern.enemyTwentySixGroup,0),
            new SpawnPattern(SpawnPattern.enemyThirtyTwoGroup,12),
            new SpawnPattern(SpawnPattern.enemyOneRampGroup,13),
            new SpawnPattern(SpawnPattern.enemyOneRampGroup,19),
            new SpawnPattern(SpawnPattern.enemyTwoRampGroup, 19),
            new SpawnPattern(SpawnPattern.enemyTwentySevenGroup,27),
            new SpawnPattern(SpawnPattern.enemyTwentySevenGroup,29),
            new SpawnPattern(SpawnPattern.enemyTwoRampGroup,31),
            new SpawnPattern(SpawnPattern.enemyEightRampGroup,32),
            new SpawnPattern(SpawnPattern.enemyOneTripleGroup,39),
            new SpawnPattern(SpawnPattern.enemyTwentySevenGroup,40),
            new SpawnPattern(SpawnPattern.enemyTwentySevenGroup,42),
            new SpawnPattern(SpawnPattern.enemyOneQuintGroup,45),
            new SpawnPattern(SpawnPattern.enemyTwentySevenGroup,47),
            new SpawnPattern(SpawnPattern.enemyTwentySevenGroup,48),
            new SpawnPattern(SpawnPattern.enemyTwoRampGroup,49),
            new SpawnPattern(SpawnPattern.enemyTwentySevenGroup,51),
            new SpawnPattern(SpawnPattern.enemyTwentySevenGroup,52),
            new SpawnPattern(SpawnPattern.enemyTwentySevenGroup,53),
            new SpawnPattern(SpawnPattern.enemyEightRampGroup,57),
            new SpawnPattern(SpawnPattern.enemyTwoDoubleRampGroup,65),
            new SpawnPattern(SpawnPattern.enemyNineteenGroup,67),
            new SpawnPattern(SpawnPattern.enemyOneTripleGroup,69),
            new SpawnPattern(SpawnPattern.enemyTwentySevenGroup,70),
            new SpawnPattern(SpawnPattern.enemyTwentySevenGroup,71),
            new SpawnPattern(SpawnPattern.enemyTwentySevenGroup,72),
            new SpawnPattern(SpawnPattern.enemyOneQuintGroup,78),
            new SpawnPattern(SpawnPattern.enemyTwoRampGroup,79),
            new SpawnPattern(SpawnPattern.enemyEightGroup,80),
            new SpawnPattern(SpawnPattern.enemyTwentySevenGroup,86),
            new SpawnPattern(SpawnPattern.enemyTwentySevenGroup,87),
            new SpawnPattern(SpawnPattern.enemyTwentySevenGroup,88),
            new SpawnPattern(SpawnPattern.enemyOneTripleGroup,93),
            new SpawnPattern(SpawnPattern.enemyEightTripleGroup,94),
            new SpawnPattern(SpawnPattern.enemyOneTripleGroup,96.5f),
            new SpawnPattern(SpawnPattern.enemyTwentySevenGroup,100),
            new SpawnPattern(SpawnPattern.enemyTwentySevenGroup,101),
            new SpawnPattern(SpawnPattern.enemyTwentyEightGroup,102),
            new SpawnPattern(SpawnPattern.enemyOneQuintGroup,105),
            new SpawnPattern(SpawnPattern.enemyOneQuintGroup,105.5f),
            new SpawnPattern(SpawnPattern.enemyTwentySevenGroup,109),
            new SpawnPattern(SpawnPattern.enemyTwentyEightGroup,110),
            new SpawnPattern(SpawnPattern.enemyNineteenGroup,112),
            new SpawnPattern(SpawnPattern.enemyTwoRampGroup,113),
            new SpawnPattern(SpawnPattern.enemyOneRampGroup,114),
            new SpawnPattern(SpawnPattern.enemyEightTripleGroup,115),
            new SpawnPattern(SpawnPattern.enemyTwentySevenGroup,120),
            new SpawnPattern(SpawnPattern.enemyTwentyEightGroup,120.5f),
            new SpawnPattern(SpawnPattern.enemyTwentySevenGroup,121),
            new SpawnPattern(SpawnPattern.enemyTwentySevenGroup,121.5f),
            new SpawnPattern(SpawnPattern.enemyTwentySevenGroup,122),
            new SpawnPattern(SpawnPattern.enemyTwentyEightGroup,122.5f),
            new SpawnPattern(SpawnPattern.enemyOneTripleGroup,124)

            )

        ),
        new Stage(8, new int[] {9},4,    Stage.TIP_TOE, 1, false, -1, "BACKGROUND_FOREST_MAGE", "Forest trouble", "Go tell the Forest Mage about your findings",
            Arrays.asList(
            new SpawnPattern(SpawnPattern.enemyTwentyNineGroup,0),
            new SpawnPattern(SpawnPattern.enemyThirtyThreeGroup,0),
            new SpawnPattern(SpawnPattern.enemyNineGroup,2),
            new SpawnPattern(SpawnPattern.enemyThirtyFourGroup,22)
            )

        ),
        new Stage(9, new int[] {10},0, Stage.POPPER_MASTER, 0, true, 1, "BACKGROUND_BUBBLE_FIELD", "Thorn field", "Cross this notorious field of thorns, to get into the Frost Region",
            Arrays.asList(
                new SpawnPattern(SpawnPattern.enemyThirtyThreeGroup, 0),
                new SpawnPattern(SpawnPattern.enemyThirtyGroup, 0),
                new SpawnPattern(SpawnPattern.enemyThirtyFourGroup, 12),
                new SpawnPattern(SpawnPattern.enemyOneRampGroup, 15),
                new SpawnPattern(SpawnPattern.enemyTwentyTwoGroup, 18),
                new SpawnPattern(SpawnPattern.enemyOneRampGroup, 20),
                new SpawnPattern(SpawnPattern.enemyTwentyTwoRampGroup, 23),
                new SpawnPattern(SpawnPattern.enemyTwentyTwoRampGroup, 26),
                new SpawnPattern(SpawnPattern.enemyOneRampGroup, 28),
                new SpawnPattern(SpawnPattern.enemyTwentyTwoRampGroup, 31),
                new SpawnPattern(SpawnPattern.enemyTwentyTwoRampGroup, 31.5f),
                new SpawnPattern(SpawnPattern.enemyTwoRampGroup, 36),
                new SpawnPattern(SpawnPattern.enemyOneRampGroup, 36),
                new SpawnPattern(SpawnPattern.enemyTwentyTwoRampGroup, 43),
                new SpawnPattern(SpawnPattern.enemyTwentyTwoRampGroup, 43.5f),
                new SpawnPattern(SpawnPattern.enemyEightRampGroup, 49),
                new SpawnPattern(SpawnPattern.enemyFiveGroup, 53),
                new SpawnPattern(SpawnPattern.enemyTwoRampGroup, 55),
                new SpawnPattern(SpawnPattern.enemyTwentyTwoRampGroup, 57),
                new SpawnPattern(SpawnPattern.enemyOneQuintGroup, 57),
                new SpawnPattern(SpawnPattern.enemyFiveRampGroup, 72),
                new SpawnPattern(SpawnPattern.enemyTwentyTwoRampGroup, 75),
                new SpawnPattern(SpawnPattern.enemyTwentyTwoRampGroup, 75.5f),
                new SpawnPattern(SpawnPattern.enemyEightTripleGroup, 77),
                new SpawnPattern(SpawnPattern.enemyTwoRampGroup, 79),
                new SpawnPattern(SpawnPattern.enemyTwentyTwoRampGroup, 81),
                new SpawnPattern(SpawnPattern.enemyTwentyTwoRampGroup, 84),
                new SpawnPattern(SpawnPattern.enemyTwentyTwoRampGroup, 87),
                new SpawnPattern(SpawnPattern.enemyFiveRampGroup, 92),
                new SpawnPattern(SpawnPattern.enemyFiveRampGroup, 95),
                new SpawnPattern(SpawnPattern.enemyEightTripleGroup, 99),
                new SpawnPattern(SpawnPattern.enemyOneQuintGroup, 102),
                new SpawnPattern(SpawnPattern.enemyTwoRampGroup, 103),
                new SpawnPattern(SpawnPattern.enemyTwentyTwoRampGroup, 103),
                new SpawnPattern(SpawnPattern.enemyTwentyTwoRampGroup, 104),
                new SpawnPattern(SpawnPattern.enemyTwentyTwoRampGroup, 106),
                new SpawnPattern(SpawnPattern.enemyTwentyTwoRampGroup, 107),
                new SpawnPattern(SpawnPattern.enemyTwentyTwoRampGroup, 108),
                new SpawnPattern(SpawnPattern.enemyTwentyTwoRampGroup, 110),
                new SpawnPattern(SpawnPattern.enemyFiveRampGroup, 117),
                new SpawnPattern(SpawnPattern.enemyOneQuintGroup, 120),
                new SpawnPattern(SpawnPattern.enemyFiveRampGroup, 121),
                new SpawnPattern(SpawnPattern.enemyOneQuintGroup, 121)
            )
        ),
        new Stage(10, new int[] {11},0, Stage.TREE_HUGGER, 0, false, -1, "BACKGROUND_SNOW", "Cold case I", "You are entering the Frost Region. Find out how bad it is affected",
            Arrays.asList(
                new SpawnPattern(SpawnPattern.enemyThirtyOneGroup,0),
                new SpawnPattern(SpawnPattern.enemyThirtySixGroup,0),
                new SpawnPattern(SpawnPattern.enemyThirtyTwoGroup,11.5f),
                new SpawnPattern(SpawnPattern.enemyThirtySevenGroup,12),
                new SpawnPattern(SpawnPattern.enemyThirtySevenRampGroup,18),
                new SpawnPattern(SpawnPattern.enemyThirtyEightGroup,23),
                new SpawnPattern(SpawnPattern.enemyThirtySevenRampGroup,28),
                new SpawnPattern(SpawnPattern.enemyThirtySevenRampGroup,33),
                new SpawnPattern(SpawnPattern.enemyThirtyEightGroup,33),
                new SpawnPattern(SpawnPattern.enemyThirtySevenRampGroup,43),
                new SpawnPattern(SpawnPattern.enemyThirtySevenRampGroup,43),
                new SpawnPattern(SpawnPattern.enemyThirtyEightGroup,53),
                new SpawnPattern(SpawnPattern.enemyThirtyEightGroup,53),
                new SpawnPattern(SpawnPattern.enemyFortyGroup,54),
                new SpawnPattern(SpawnPattern.enemyThirtySevenRampGroup,65),
                new SpawnPattern(SpawnPattern.enemyThirtySevenGroup,65.5f),
                new SpawnPattern(SpawnPattern.enemyFortyGroup,66),
                new SpawnPattern(SpawnPattern.enemyFortyGroup,66),
                new SpawnPattern(SpawnPattern.enemyThirtyEightGroup,80),
                new SpawnPattern(SpawnPattern.enemyThirtyEightGroup,80),
                new SpawnPattern(SpawnPattern.enemyThirtySevenRampGroup,81),
                new SpawnPattern(SpawnPattern.enemyThirtySevenGroup,81.5f),
                new SpawnPattern(SpawnPattern.enemyFortyGroup,89),
                new SpawnPattern(SpawnPattern.enemyFortyGroup,90),
                new SpawnPattern(SpawnPattern.enemyFortyGroup,91),
                new SpawnPattern(SpawnPattern.enemyThirtyEightGroup,101),
                new SpawnPattern(SpawnPattern.enemyThirtyEightGroup,101),
                new SpawnPattern(SpawnPattern.enemyFortyGroup,102),
                new SpawnPattern(SpawnPattern.enemyThirtySevenRampGroup,104),
                new SpawnPattern(SpawnPattern.enemyThirtySevenRampGroup,114),
                new SpawnPattern(SpawnPattern.enemyThirtySevenRampGroup,114.5f),
                new SpawnPattern(SpawnPattern.enemyThirtySevenRampGroup,114.7f),
                new SpawnPattern(SpawnPattern.enemyThirtyEightGroup,121),
                new SpawnPattern(SpawnPattern.enemyThirtyEightGroup,121),
                new SpawnPattern(SpawnPattern.enemyThirtySevenRampGroup,122),
                new SpawnPattern(SpawnPattern.enemyThirtyEightGroup,127),
                new SpawnPattern(SpawnPattern.enemyThirtyEightGroup,127.3f),
                new SpawnPattern(SpawnPattern.enemyFortyGroup,129),
                new SpawnPattern(SpawnPattern.enemyFortyGroup,129.2f),
                new SpawnPattern(SpawnPattern.enemyFortyGroup,129.5f),
                new SpawnPattern(SpawnPattern.enemyThirtySevenRampGroup,131.3f),
                new SpawnPattern(SpawnPattern.enemyThirtySevenRampGroup,140),
                new SpawnPattern(SpawnPattern.enemyThirtySevenRampGroup,133),
                new SpawnPattern(SpawnPattern.enemyThirtyEightGroup,152),
                new SpawnPattern(SpawnPattern.enemyThirtyEightGroup,153),
                new SpawnPattern(SpawnPattern.enemyFortyGroup,157),
                new SpawnPattern(SpawnPattern.enemyFortyGroup,157.3f),
                new SpawnPattern(SpawnPattern.enemyFortyGroup,157.6f),
                new SpawnPattern(SpawnPattern.enemyThirtySevenRampGroup,160),
                new SpawnPattern(SpawnPattern.enemyThirtySevenRampGroup,160.3f),
                new SpawnPattern(SpawnPattern.enemyThirtyEightGroup,163),
                new SpawnPattern(SpawnPattern.enemyThirtyEightGroup,163.3f),
                new SpawnPattern(SpawnPattern.enemyFortyGroup,173),
                new SpawnPattern(SpawnPattern.enemyFortyGroup,175),
                new SpawnPattern(SpawnPattern.enemyFortyGroup,176),
                new SpawnPattern(SpawnPattern.enemyThirtySevenRampGroup,178),
                new SpawnPattern(SpawnPattern.enemyThirtySevenRampGroup,178.3f),
                new SpawnPattern(SpawnPattern.enemyThirtySevenRampGroup,178.6f)
            )

        ),
        new Stage(11, new int[] {},0, Stage.TREE_HUGGER, 1, false, -1, "BACKGROUND_SNOW", "Cold case II", "You are entering the Frost Region. Find out how bad it is affected",
            Arrays.asList(
                new SpawnPattern(SpawnPattern.enemyThirtyThreeGroup,0),
                new SpawnPattern(SpawnPattern.enemyFortyOneGroup,0),
                new SpawnPattern(SpawnPattern.enemyThirtyFourGroup,9.5f),
                new SpawnPattern(SpawnPattern.enemyThirtyNineGroup,11)
            )

        )

    ));

    /**
     * Maps a background name to an image through a string switch. Unknown names reach the default
     * branch and get the same basic image as BACKGROUND_DEFAULT, so a misspelt name shows the
     * basic background instead of failing. A null name throws NullPointerException, because a Java
     * switch on a String calls hashCode on it.
     */
    public static Image getBackgroundByName(String backgroundName) {
        switch(backgroundName) {
            case "BACKGROUND_DEFAULT":
                return Assets.backgroundBasic;
            case "BACKGROUND_TUTORIAL":
                return Assets.backgroundTutorialFull;
            case "BACKGROUND_FLOWER_BOSS":
                return Assets.backgroundStage3_4;
            case "BACKGROUND_THORNS":
                return Assets.backgroundStage5_6;
            case "BACKGROUND_BARRIER_DONE":
                return Assets.backgroundStage7;
            case "BACKGROUND_FOREST_MAGE":
                return Assets.backgroundStage8;
            case "BACKGROUND_BUBBLE_FIELD":
                return Assets.backgroundStage9;
            case "BACKGROUND_SNOW":
                return Assets.backgroundStage10_11;
            default:
                // Every name not listed above lands here, and it returns the same asset as the
                // BACKGROUND_DEFAULT case, so the result cannot tell the two paths apart.
                return Assets.backgroundBasic;
        }
    }

    public static void reset() {
    }

    /**
     * Scans the list in order and returns the first stage whose id matches, so a duplicate id
     * would hide any later entry with it. It returns null when nothing matches. unlockStages and
     * loadStageProgress both dereference the result without a check, so an unknown id shows up
     * there as a NullPointerException.
     */
    public static Stage getStageById(int stageId) {
        for(int i = 0; i < stages.size(); i++) {
            Stage stage = stages.get(i);
            // Ids are compared as int values, and the search does not rely on list position,
            // although in the table above entry i holds id i + 1.
            if(stage.getStageId() == stageId) {
                return stage;
            }
        }
        return null;
    }

    /**
     * Appends the closing sequence for a finished stage to the overlay, chosen by stage id, and
     * each case makes its calls in the order written. Stages 3, 6, 8 and 11 also enqueue an empty
     * DARK_ESSENCE entry with 5f, and stage 8 is the only case with spoken lines. Ids 1 to 11 all
     * break to one shared empty basic text of 1f after the switch. Any other id returns from the
     * default branch first, so it adds nothing at all.
     */
    public static void addStageDialogue(Stage stage, TextOverlay overlay) {
        switch(stage.getStageId()) {
            case 1:
                overlay.addBasicLine("Great! You've made it");
                overlay.addBasicLine("Don't worry about shooting\nthe pixies");
                overlay.addBasicLine("They will awake again deep\ninside the forest");
                overlay.addBasicLine("Each stage you'll play has\na special challenge");
                overlay.addBasicLine("Complete STAR CHALLENGES\nto earn STARS...");
                overlay.addBasicLine("...and prove to be the strongest\npixi of the forest!");
                break;
            case 2:
                overlay.addBasicLine("They won't give up!");
                overlay.addBasicLine("What's gotten into them?");
                break;
            case 3:
                overlay.addBasicLine("You did it! The flower gave up");
                overlay.addBasicLine("So it's not just the pixies...");
                overlay.addBasicLine("...but the whole forest\nhas gone out of control");
                overlay.enqueue("", 5f, TextOverlay.TextKind.DARK_ESSENCE);
                break;
            case 4:
                // An empty basic text with 1f comes before the first visible line. Stages 4, 7, 10
                // and 11 open this way, stage 5 uses 2f and stage 8 uses 8f.
                overlay.addBasicText("", 1f);
                overlay.addBasicLine("This is getting out of hand!");
                overlay.addBasicLine("Not far from here lives\nthe Forest Mage");
                overlay.addBasicLine("He surely can fix this situation");
                overlay.addBasicLine("You have to let him know\nwhat's going on!");
                break;
            case 5:
                overlay.addBasicText("", 2f);
                overlay.addBasicLine("Finally!");
                overlay.addBasicLine("The stream of pixies has stopped");
                overlay.addBasicLine("Can you proceed now?");
                break;
            case 6:
                overlay.addBasicLine("...");
                overlay.addBasicLine("That's it!");
                overlay.addBasicLine("You figured out how to stop it!");
                overlay.addBasicLine("Now you can safely pass through");
                overlay.addBasicLine("You're getting close to\nthe Forest Mage now!");
                overlay.enqueue("", 5f, TextOverlay.TextKind.DARK_ESSENCE);
                break;
            case 7:
                overlay.addBasicText("", 1f);
                overlay.addBasicLine("Well done, your through!");
                overlay.addBasicLine("Let's meet the Forest Mage!");
                break;
            case 8:
                // Stage 8 separates its parts with empty basic texts: 8f before the first narrator
                // line, and 1f after the DARK_ESSENCE entry. Another 1f blank follows the spoken
                // block, ahead of the last two narrator lines.
                overlay.addBasicText("", 8f);
                overlay.addBasicLine("You did it!");
                overlay.enqueue("", 5f, TextOverlay.TextKind.DARK_ESSENCE);
                overlay.addBasicText("", 1f);
                // The calls switch to the spoken variants here for nine entries before the
                // narrator lines resume.
                overlay.addSpokenLine("Thank god! You freed me!");
                overlay.addSpokenLine("I'm so sorry, I haven't\nbeen myself");
                overlay.addSpokenLine("A dark presence is\ncorrupting the forest");
                overlay.addSpokenLine("I feel exhausted and I'm\nafraid I can't help you now");
                overlay.addSpokenLine("You are the only one...");
                overlay.addSpokenLine("...who isn't effected\nby the darkness");
                // This is the only spoken entry that passes an explicit value, 4f, through
                // addSpokenText; the others use addSpokenLine without one.
                overlay.addSpokenText("Please, visit the other\nfour Elder Mages", 4f);
                overlay.addSpokenLine("Get them back to their senses");
                overlay.addSpokenLine("Now hurry! Before it's too late");
                overlay.addBasicText("", 1f);
                overlay.addBasicLine("Yeah, more adventures!");
                overlay.addBasicLine("Let's go!");
                break;
            case 9:
                overlay.addBasicLine("Well done! You've made it");
                overlay.addBasicLine("Let's cross into the\nFrost Region now");
                break;
            case 10:
                overlay.addBasicText("", 1f);
                overlay.addBasicLine("The cold really affected\nthe pixies here");
                overlay.addBasicLine("What will you encounter next?");
                break;
            case 11:
                overlay.addBasicText("", 1f);
                overlay.addBasicLine("Well done!");
                overlay.addBasicLine("This region is badly\naffected too");
                overlay.addBasicLine("Let's pop your way through!");
                overlay.enqueue("", 5f, TextOverlay.TextKind.DARK_ESSENCE);
                break;
            // Unlike the break in the other cases, this return skips the trailing blank added
            // after the switch.
            default:
                return;
        }

        // Every case from 1 to 11 reaches this line through break, so each closing sequence ends
        // with this 1f empty text.
        overlay.addBasicText("", 1f);
    }

    /**
     * Adds the stage's fixed scene objects through the callback. Stages 1 to 4 and 8 have no case
     * and get nothing. Stages 10 and 11 fall through to the same pair of vents. Positions go
     * through MathUtils.fromPercent; for example, wall1 is at fromPercent(1850) with y of 0. The
     * boss objects are added at layer 100, and every other object at 73.
     */
    public static void addStageObjects(Stage stage, EffectCallback effectCallback) {
        // Each object is built with the same callback it is then handed to, wrapped by
        // EffectBuilder.withLayer under the ADD_EXISTING_GAMEOBJECT tag. The switch has no default
        // branch, so any id outside the listed cases, including values above 11, leaves without
        // calling the callback.
        switch(stage.getStageId()) {
            // Stages 5 and 6 both build the boss at 0, 0 and differ only in the boolean third
            // argument, which is false here and true in stage 6.
            case 5: {
                effectCallback.onEffect(EffectBuilder
                        .withLayer("ADD_EXISTING_GAMEOBJECT", new FlowerBoss(0, 0, false, effectCallback), 100));
                break;
            }
            case 6:
                effectCallback.onEffect(EffectBuilder
                        .withLayer("ADD_EXISTING_GAMEOBJECT", new FlowerBoss(0, 0, true, effectCallback), 100));
                break;
            case 7:
                // The three flowers get their own x and y through fromPercent. Only flower3 passes
                // true as the third argument, while all three pass true as the fourth argument and
                // null as the fifth.
                Flower flower1 = new Flower(MathUtils.fromPercent(1650), MathUtils.fromPercent(630), false, true, null,  effectCallback);
                Flower flower2 = new Flower(MathUtils.fromPercent(1200), MathUtils.fromPercent(810), false, true, null, effectCallback);
                Flower flower3 = new Flower(MathUtils.fromPercent(1540), MathUtils.fromPercent(725), true, true, null, effectCallback);
                // Added in the order flower1, flower2, flower3, each at layer 73.
                effectCallback.onEffect(EffectBuilder.withLayer("ADD_EXISTING_GAMEOBJECT", flower1, 73));
                effectCallback.onEffect(EffectBuilder.withLayer("ADD_EXISTING_GAMEOBJECT", flower2, 73));
                effectCallback.onEffect(EffectBuilder.withLayer("ADD_EXISTING_GAMEOBJECT", flower3, 73));
                break;
            case 9:
                // The five walls step x down by 250 each time, from fromPercent(1850) to
                // fromPercent(850), and all sit at y 0. The last argument differs per wall: 150,
                // 250, 200, 300 and 225.
                Wall wall1 = new Wall(MathUtils.fromPercent(1850), 0, effectCallback, 150);
                Wall wall2 = new Wall(MathUtils.fromPercent(1600), 0, effectCallback, 250);
                Wall wall3 = new Wall(MathUtils.fromPercent(1350), 0, effectCallback, 200);
                Wall wall4 = new Wall(MathUtils.fromPercent(1100), 0, effectCallback, 300);
                Wall wall5 = new Wall(MathUtils.fromPercent(850), 0, effectCallback, 225);
                // The walls are added in the order they were built, from the largest fromPercent
                // value to the smallest.
                effectCallback.onEffect(EffectBuilder.withLayer("ADD_EXISTING_GAMEOBJECT", wall1, 73));
                effectCallback.onEffect(EffectBuilder.withLayer("ADD_EXISTING_GAMEOBJECT", wall2, 73));
                effectCallback.onEffect(EffectBuilder.withLayer("ADD_EXISTING_GAMEOBJECT", wall3, 73));
                effectCallback.onEffect(EffectBuilder.withLayer("ADD_EXISTING_GAMEOBJECT", wall4, 73));
                effectCallback.onEffect(EffectBuilder.withLayer("ADD_EXISTING_GAMEOBJECT", wall5, 73));
                break;
            // vent1 sits at fromPercent(205), fromPercent(188) and passes true, while vent2 sits
            // at fromPercent(240), fromPercent(817) and passes false.
            case 10:
            case 11:
                SnowVent vent1 = new SnowVent(MathUtils.fromPercent(205), MathUtils.fromPercent(188), true, effectCallback);
                SnowVent vent2 = new SnowVent(MathUtils.fromPercent(240), MathUtils.fromPercent(817), false, effectCallback);
                effectCallback.onEffect(EffectBuilder.withLayer("ADD_EXISTING_GAMEOBJECT", vent1, 73));
                effectCallback.onEffect(EffectBuilder.withLayer("ADD_EXISTING_GAMEOBJECT", vent2, 73));
                break;

        }
    }

    /**
     * Reads only the stars required value, not the cleared flag set by unlockStages. A stage
     * therefore counts as unlocked whenever that value is zero or more, and as locked only when it
     * is negative.
     */
    public static boolean isUnlocked(Stage stage) {
        return stage.getStarsRequired() >= 0;
    }

    /**
     * Marks stages cleared from saved results, so it must run after loadStageProgress. The first
     * list entry is marked cleared without any result. Every stage with a best stars value above
     * -1 then marks each stage id in its next stage ids cleared. Stage 11 has an empty array, so
     * it clears nothing further.
     */
    public static void unlockStages() {
        // Stage 1 is always unlocked by default
        StageManager.stages.get(0).markCleared();

        for(int i = 0; i < stages.size(); i++) {
            Stage stage = stages.get(i);
            // Example: if stage 2 has best stars 0 and stage 3 has -1, stage 2 clears id 3 but
            // stage 3 clears nothing. Stage 4 then stays uncleared unless some other played stage
            // lists it.
            if(stage.getBestStars() > -1) {
                for(int j = 0; j < stage.getNextStageIds().length; j++) {
                    // Each next stage entry is a stage id, looked up with getStageById, not a list
                    // index. The lookup result is dereferenced directly, so an id with no matching
                    // stage throws here.
                    StageManager.getStageById(StageManager.stages.get(i).getNextStageIds()[j]).markCleared();
                }
            }
        }
    }

    /**
     * Compares the fixed maximum, 3 per stage, with the sum of best stars values. With all 11
     * stages at 3, both sides are 33.
     */
    public static boolean isAllStarsEarned() {
        // getEarnedStars skips the -1 of an unplayed stage, so any stage without a result keeps
        // the right side below the left. For example, ten stages at 3 and one at -1 give 33
        // against 30.
        return StageManager.getMaxPossibleStars() == StageManager.getEarnedStars();
    }

    /**
     * Returns false as soon as any stage has no best stars. With an empty list it returns true.
     */
    public static boolean isAllCompleted() {
        // Unlike getCurrentStageIndex, this ignores the cleared flag and looks only at
        // hasBestStars.
        for(int i = 0; i < stages.size(); i++) {
            if(!stages.get(i).hasBestStars()) {
                // Returns on the first entry without best stars, so later entries are never
                // checked.
                return false;
            }
        }
        return true;
    }

    /**
     * Gives the list index, not the stage id, of the first stage that is cleared but still has the
     * -1 "no result" best stars value.
     */
    public static int getCurrentStageIndex() {
        // returns -1 if no cleared stage is left without a result
        int currentStageIndex = -1;
        // Example: if entry 0 is cleared with best stars 2 and entry 1 is cleared with best stars
        // -1, the loop stops at i = 1 and returns 1, which holds stage id 2. To reach that stage,
        // pass the result to stages.get, not to getStageById.
        for(int i = 0; i < stages.size(); i++) {
            Stage stage = stages.get(i);
            if(stage.isCleared() && stage.getBestStars() == -1) {
                currentStageIndex = i;
                break;
            }
        }
        // Stays -1 when the loop finds nothing. That happens both when every cleared stage has a
        // result and when no stage is cleared at all.
        return currentStageIndex;
    }

    /**
     * Reads progress records separated by "!". Each record holds ten ":"-separated fields in this
     * order: id, high score, best stars, used burst, times played, won, lost and quit, seconds
     * played, victorious. For example, "2:500:3:false:40:2:7:20:1:true" sets stage 2. An
     * empty string leaves every stage unchanged.
     */
    public static void loadStageProgress(String savedStageData) {

        // The whole raw string is logged at debug level before any check, so a null argument logs
        // as the text null.
        Log.d("[StageManager] ", "stageProgressString: " + savedStageData);

        // "".equals(...) is false for null as well as for any non-empty text. A null argument
        // therefore passes this check and fails at split below, where the exception is caught.
        if(!"".equals(savedStageData)) {
            try {
                Log.d("[StageManager] ", "use stageprogressstring");
                // String.split drops trailing empty strings, so a trailing "!" adds no empty
                // record. An empty record in the middle, as in "a!!b", splits to one empty field
                // and fails at parseInt.
                String[] stats = savedStageData.split("!"); // split stats of multiple stages

                // Each record is applied to the stage named by its own first field. Records can
                // therefore come in any order, and a later record for the same id overwrites an
                // earlier one.
                for(int i = 0; i < stats.length; i++) {

                    // Fields are read by fixed position 0 to 9. A record with fewer than ten
                    // fields throws ArrayIndexOutOfBoundsException at the first missing index, and
                    // fields beyond the tenth are ignored.
                    String[] stageProperties = stats[i].split(":");

                    for(int j=0; j < stageProperties.length; j++) {


                        // An unknown id makes getStageById return null, and the next line then
                        // throws NullPointerException. A non-numeric id or count throws
                        // NumberFormatException. The setters run one by one, so a failure part way
                        // leaves the earlier fields of this record, and all earlier records,
                        // applied.
                        Stage stage = StageManager.getStageById(Integer.parseInt(stageProperties[0]));
                        stage.setHighScore(Integer.parseInt(stageProperties[1]));
                        stage.setBestStars(Integer.parseInt(stageProperties[2]));
                        // Boolean.valueOf gives true only for "true" in any letter case and false
                        // for anything else, so a malformed flag never throws and quietly reads as
                        // false.
                        stage.setUsedBurst(Boolean.valueOf(stageProperties[3]));
                        stage.setTimesPlayed(Integer.parseInt(stageProperties[4]));
                        stage.setTimesWon(Integer.parseInt(stageProperties[5]));
                        stage.setTimesLost(Integer.parseInt(stageProperties[6]));
                        stage.setTimesQuit(Integer.parseInt(stageProperties[7]));
                        stage.setSecondsPlayed(Integer.parseInt(stageProperties[8]));
                        stage.setVictorious(Boolean.valueOf(stageProperties[9]));
                    }
                }
            } catch (Exception e) {
                // Any failure ends the whole load here: records after the bad one are not read,
                // and stages keep whatever values were already set. The message goes to standard
                // error, and the exception is reported through Crashlytics instead of being
                // rethrown.
                System.err.println("[StageManager]: " + e.getMessage() + " The saved data structure is different from expected");
                // Only a fixed text is logged here; the raw string itself appears only in the
                // debug log at the top of the method.
                Crashlytics.log(Log.DEBUG, "[StageManager] ", "Invalid stage data");
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Compares by id against the final list entry, so with the table above only stage 11 returns
     * true. An empty list would make stages.get(-1) throw.
     */
    public static boolean isLastStage(Stage stage) {
        return stage.getStageId() == StageManager.stages.get(StageManager.stages.size()-1).getStageId();
    }

    /**
     * Counts cleared stages, not played ones, at 3 each. After unlockStages, a save where stages 1
     * to 3 have results and stage 4 has none leaves four entries cleared, giving 12.
     */
    public static int getMaxStars() {
        // Returns the maximum amount of stars that could have been collected
        // if you just completed the unlocked stages

        int maxStars = 0;
        for(int i = 0; i < stages.size(); i++) {
            if(stages.get(i).isCleared()) {
                // Each cleared entry adds 3 regardless of its best stars, the same per-stage
                // maximum that getMaxPossibleStars uses.
                maxStars += 3;
            }
        }
        return maxStars;
    }

    /**
     * Sums each stage's best stars value. The -1 "no result" value is skipped,
     * so it never lowers the total.
     */
    public static int getEarnedStars() {
        // Example: best stars of 3, 2 and -1 on three stages give 3 + 2 = 5, with the -1
        // contributing nothing.
        int totalStars = 0;
        for(int i = 0; i < stages.size(); i++) {
            Stage currentStage = stages.get(i);
            if(currentStage.getBestStars() > -1) {
                totalStars += currentStage.getBestStars();
            }
        }
        return totalStars;
    }

    /**
     * Adds 3 once per list entry, so the result always equals stages.size() * 3 and ignores every
     * stage's state; eleven entries give 33.
     */
    public static int getMaxPossibleStars() {
        int totalStars = 0;
        for(int i = 0; i < stages.size(); i++) {
            totalStars += 3;
        }
        return totalStars;
    }

    /**
     * Sums each played stage's getEssenceReward value. This is not its best stars value, so the result
     * differs from getEarnedStars. Stages with best stars of -1 are skipped.
     */
    public static int getTotalStars() {
        // A stage counts as played here when its best stars is above -1, the same test
        // getEarnedStars uses. A stage with best stars 0 therefore still adds its full
        // getEssenceReward value.
        int totalStars = 0;
        for(int i = 0; i < StageManager.stages.size(); i++) {
            Stage currentStage = StageManager.stages.get(i);
            if(currentStage.getBestStars() > -1) {
                totalStars += currentStage.getEssenceReward();
            }
        }
        return totalStars;
    }
}
