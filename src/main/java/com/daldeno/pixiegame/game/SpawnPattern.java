/*
 * Defines enemy spawn patterns as fixed lists of PooledTransform entries, each pairing a kind
 * number with a time, and a class that makes a time-shifted copy of one. A caller picks one of the
 * static lists, passes it with an offset to the constructor, and reads the result through
 * getEntries. The static lists come from Arrays.asList, so they are fixed-size: set works on them
 * but add or remove throws UnsupportedOperationException. Entry order is kept, so entries sharing
 * a time keep their listed order.
 */
package com.daldeno.pixiegame.game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds its own copy of a pattern's entries with a time offset applied, leaving the shared static
 * pattern lists unchanged.
 */
public class SpawnPattern {

    /**
     * Starts empty and is filled only by the constructor; an empty pattern therefore leaves it
     * empty rather than null.
     */
    private List<PooledTransform> entries = new ArrayList<>();

    // copies the pattern, adding the offset to each entry's value
    public SpawnPattern(List<PooledTransform> pattern, float timeOffset) {
        // A null pattern fails here with a NullPointerException on size(). With enemyWaveOpening
        // and an offset of 3, the copy holds kind 11 at time 3 and kind 7 at time 5.
        for (int i = 0; i < pattern.size(); i++) {
            // Indexed get is cheap on the array-backed lists these patterns are built from.
            PooledTransform entry = pattern.get(i);
            // Only the kind and the shifted time are passed on; the kind is copied unchanged.
            // Times such as 0.25 and 0.5 are exact in binary floating point, so adding an offset
            // of 1 yields exactly 1.25 and 1.5.
            entries.add(new PooledTransform(entry.getKind(), entry.getTime() + timeOffset));
        }
    }

    /**
     * Returns the live list rather than a copy, so a caller that adds, removes or replaces entries
     * changes this pattern for every other holder of it.
     */
    public List<PooledTransform> getEntries() {
        return entries;
    }

    //
    // standard spawn patterns (offset = 0)
    // -----------------------------------------------------------------------------
    public static final List<PooledTransform>
            enemyWaveOpening = Arrays.asList(
            new PooledTransform(11, 0),
            new PooledTransform(7, 2)
    ),
            enemyTwentyGroup = Arrays.asList(
                    new PooledTransform(20, 0)
            ),
            enemyNineGroup = Arrays.asList(
                    new PooledTransform(9, 0)
            ),
            enemyThirtyNineGroup = Arrays.asList(
                    new PooledTransform(39, 0)
            );

    static {
        Arrays.asList(
                new PooledTransform(21, 0)
        );
    }

    /**
     * Each single-entry group puts one kind at time 0, so its copy has one entry at exactly the
     * offset; each ramp group adds a second entry of the same kind 0.5 later, so
     * enemyFiveRampGroup with offset 2 yields kind 5 at 2 and at 2.5. The PooledTransform objects
     * inside these lists are shared by every reader of the static field.
     */
    public static final List<PooledTransform>
            enemyNineteenGroup = Arrays.asList(
                    new PooledTransform(19, 0)
            ),
            enemyThirtyOneGroup = Arrays.asList(
                    new PooledTransform(31, 0)
            ),
            enemyThirtyThreeGroup = Arrays.asList(
                    new PooledTransform(33, 0)
            ),
            enemyThirtyFourGroup = Arrays.asList(
                    new PooledTransform(34, 0)
            ),
            enemyThirtyTwoGroup = Arrays.asList(
                    new PooledTransform(32, 0)
            ),
            enemyTwelveGroup = Arrays.asList(
                    new PooledTransform(12, 0)
            ),
            enemyFourteenGroup = Arrays.asList(
                    new PooledTransform(14, 0)
            ),
            enemyFifteenGroup = Arrays.asList(
                    new PooledTransform(15, 0)
            ),
            enemySixteenGroup = Arrays.asList(
                    new PooledTransform(16, 0)
            ),
            enemyTwentySixGroup = Arrays.asList(
                    new PooledTransform(26, 0)
            ),
            enemyTwentyNineGroup = Arrays.asList(
                    new PooledTransform(29, 0)
            ),
            enemyThirtyGroup = Arrays.asList(
                    new PooledTransform(30, 0)
            ),
            enemyThirtySixGroup = Arrays.asList(
                    new PooledTransform(36, 0)
            ),
            enemyFortyOneGroup = Arrays.asList(
                    new PooledTransform(41, 0)
            ),
            enemyTwentyThreeGroup = Arrays.asList(
                    new PooledTransform(23, 0)
            ),
            enemyTwentyFiveGroup = Arrays.asList(
                    new PooledTransform(25, 0)
            ),
            enemyTwentyFourGroup = Arrays.asList(
                    new PooledTransform(24, 0)
            ),
            enemyFortyTwoGroup = Arrays.asList(
                    new PooledTransform(42, 0)
            ),
            enemyFortyThreeGroup = Arrays.asList(
                    new PooledTransform(43, 0)
            ),
            enemyFiveGroup = Arrays.asList(
                    new PooledTransform(5, 0)
            ),
            enemyFiveRampGroup = Arrays.asList(
                    new PooledTransform(5, 0),
                    new PooledTransform(5, 0.5f)
            ),
            enemyTwentyTwoGroup = Arrays.asList(
                    new PooledTransform(22, 0)
            ),
            enemyTwentyTwoRampGroup = Arrays.asList(
                    new PooledTransform(22, 0),
                    new PooledTransform(22, 0.5f)
            );

    static {
        Arrays.asList(
                new PooledTransform(6, 0)
        );
        Arrays.asList(
                new PooledTransform(4, 0f),
                new PooledTransform(4, 0f),
                new PooledTransform(4, 2f)
        );
    }

    /**
     * Ramp, triple and quint groups repeat one kind at rising times. In enemyOneQuintGroup the
     * time steps by 0.25 from 0 to 1, so with an offset of 1 the times become 1, 1.25, 1.5, 1.75
     * and 2.
     */
    public static final List<PooledTransform>
            enemyThirtySevenGroup = Arrays.asList(
                    new PooledTransform(37, 0)
            ),
            enemyThirtySevenRampGroup = Arrays.asList(
                    new PooledTransform(37, 0),
                    new PooledTransform(37, 0.5f)
            ),
            enemyFortyGroup = Arrays.asList(
                    new PooledTransform(40, 0)
            ),
            // basic
            enemyOneGroup = Arrays.asList(
                    new PooledTransform(1, 0)
            ),
            enemyOneRampGroup = Arrays.asList(
                    new PooledTransform(1, 0),
                    new PooledTransform(1, 0.5f)
            ),
            enemyOneTripleGroup = Arrays.asList(
                    new PooledTransform(1, 0f),
                    new PooledTransform(1, 0.5f),
                    new PooledTransform(1, 1f)
            ),
            enemyOneQuintGroup = Arrays.asList(
                    new PooledTransform(1, 0f),
                    new PooledTransform(1, 0.25f),
                    new PooledTransform(1, 0.5f),
                    new PooledTransform(1, 0.75f),
                    new PooledTransform(1, 1f)
            );

    static {
        Arrays.asList(
                new PooledTransform(1, 0f),
                new PooledTransform(1, 0f),
                new PooledTransform(1, 0f),
                new PooledTransform(1, 0f),
                new PooledTransform(1, 0f),
                new PooledTransform(1, 0f),
                new PooledTransform(1, 0f),
                new PooledTransform(1, 0f),
                new PooledTransform(1, 0f),
                new PooledTransform(1, 0f)
        );
    }

    /**
     * In enemyTwoDoubleRampGroup the last two entries share time 0.5, so two kind 2 entries get
     * the same time.
     */
    public static final List<PooledTransform>
            enemyEightGroup = Arrays.asList(
                    new PooledTransform(8, 0)
            ),
            enemyEightRampGroup = Arrays.asList(
                    new PooledTransform(8, 0),
                    new PooledTransform(8, 0.5f)
            ),
            enemyEightTripleGroup = Arrays.asList(
                    new PooledTransform(8, 0),
                    new PooledTransform(8, 0.5f),
                    new PooledTransform(8, 1f)
            ),
            enemyThirtyEightGroup = Arrays.asList(
                    new PooledTransform(38, 0)
            ),
            enemyTwoGroup = Arrays.asList(
                    new PooledTransform(2, 0)
            ),
            enemyTwoRampGroup = Arrays.asList(
                    new PooledTransform(2, 0),
                    new PooledTransform(2, 0.5f)
            ),
            enemyTwoDoubleRampGroup = Arrays.asList(
                    new PooledTransform(2, 0),
                    new PooledTransform(2, 0.5f),
                    new PooledTransform(2, 0.5f)
            ),
            enemyTwentySevenGroup = Arrays.asList(
                    new PooledTransform(27, 0)
            ),
            enemyTwentyEightGroup = Arrays.asList(
                    new PooledTransform(28, 0)
            );

    static {
        Arrays.asList(
                new PooledTransform(3, 0)
        );
        Arrays.asList(
                new PooledTransform(3, 0),
                new PooledTransform(3, 0),
                new PooledTransform(3, 0)
        );
        Arrays.asList(
                new PooledTransform(1, 0f),
                new PooledTransform(1, 1f),
                new PooledTransform(1, 2f)
        );
        Arrays.asList(
                new PooledTransform(1, 0f),
                new PooledTransform(1, 0f),
                new PooledTransform(1, 3f),
                new PooledTransform(1, 3f)
        );
        Arrays.asList(
                new PooledTransform(1, 0f),
                new PooledTransform(1, 0f),
                new PooledTransform(1, 0f),
                new PooledTransform(1, 0f),
                new PooledTransform(1, 0f),
                new PooledTransform(1, 0f),
                new PooledTransform(1, 0f),
                new PooledTransform(1, 0f),
                new PooledTransform(1, 0f)
        );
        Arrays.asList(
                new PooledTransform(10, 0),
                new PooledTransform(2, 0),
                new PooledTransform(2, 0),
                new PooledTransform(2, 2)
        );
        Arrays.asList(
                new PooledTransform(10, 0),
                new PooledTransform(3, 0),
                new PooledTransform(3, 0),
                new PooledTransform(3, 2)
        );
        Arrays.asList(
                new PooledTransform(10, 0)
        );
    }

    //
}
