/*
 * Maps a spirituality score to one of five ranks through configurable upper bounds, and derives a
 * piety multiplier and a particle flag from the score. rankOf clamps to 0..100 before comparing,
 * while pietyMultiplier and showsParticles use the score as given.
 */
package com.obbelix.rexligion.religion;

import com.obbelix.rexligion.RexligionConfig;

/**
 * Static helper for spirituality rank logic.
 * Storage is handled by {@link ReligionSaveData}; this class provides rank names,
 * thresholds, scoring clamps and score-based effects.
 */
public final class Spirituality {

    /**
     * Declared in ascending order; SAINTLY has no configured maximum and is the fallback.
     */
    public enum Rank {
        INITIATE("Initiate"),
        LUKEWARM("Lukewarm"),
        FAITHFUL("Faithful"),
        DEVOUT("Devout"),
        SAINTLY("Saintly");

        private final String display;

        Rank(String display) {
            this.display = display;
        }

        public String displayName() {
            return display;
        }
    }

    /**
     * Bounds are checked lowest first, so they need to rise; e.g. with an Initiate max of 20 and a
     * Lukewarm max of 40, a score of 35 yields LUKEWARM.
     */
    public static Rank rankOf(int score) {
        int s = clamp(score);
        if (s <= RexligionConfig.spiritualityRankInitiateMax.get()) return Rank.INITIATE;
        if (s <= RexligionConfig.spiritualityRankLukewarmMax.get()) return Rank.LUKEWARM;
        if (s <= RexligionConfig.spiritualityRankFaithfulMax.get()) return Rank.FAITHFUL;
        if (s <= RexligionConfig.spiritualityRankDevoutMax.get()) return Rank.DEVOUT;
        return Rank.SAINTLY;
    }

    /**
     * For example, -5 becomes 0 and 130 becomes 100.
     */
    public static int clamp(int score) {
        return Math.max(0, Math.min(100, score));
    }

    public static double pietyMultiplier(int score) {
        // The cut at 50 is fixed, not configured: 49 gets the low multiplier, 50 the high one.
        if (score < 50) {
            return RexligionConfig.spiritualityLowPietyMultiplier.get();
        }
        return RexligionConfig.spiritualityHighPietyMultiplier.get();
    }

    public static boolean showsParticles(int score) {
        return score >= RexligionConfig.spiritualityParticleThreshold.get();
    }

    private Spirituality() {
    }
}
