package com.daldeno.pixiegame.game;

/**
 * A stage challenge with a type, a name and a hint.
 */
public class Challenge {
    private final ChallengeType type;
    private final String name;
    private final String hint;

    /**
     * The challenge types
     */
    public enum ChallengeType {
        /**
         * Each type names a rule the player must meet; this class only stores the type and applies
         * no rule itself.
         */
        HIGH_ACCURACY,
        LOW_ACCURACY,
        ACCURACY,
        NO_BURST,
        TIME,
        NO_BUBBLES,
        HIT_NO_BUDS,
        NO_REFLECT
    }

    /**
     * ctor for the challenge
     *
     * @param type challenge type selected from ChallengeType enum
     * @param name name for the challenge
     * @param hint hint for the challenge
     */
    public Challenge(ChallengeType type, String name, String hint) {
        this.type = type;
        this.name = name;
        this.hint = hint;
    }

    /**
     * gets the hint variable for the challenge
     *
     * @return hint variable
     */
    public String getHint() {
        return hint;
    }

    /**
     * gets name for the challenge
     *
     * @return name for the challenge
     */
    public String getName() {
        return name;
    }

    /**
     * gets type for the challenge
     *
     * @return type for the challenge
     */
    public ChallengeType getType() {
        return type;
    }
}
