package com.dranoto.mod.race;

/** Pure Human mastery progress, scaling and fishing formulas. */
public final class HumanMasteryRules {
    public static final String LEARNING = "human_learning", ADAPTATION = "human_adaptation", ENCHANTING = "human_enchanting",
        FORGING = "human_forging", FISHING = "human_fishing", COOKING = "human_cooking", FORGED = "DranoToHumanForged";
    public static final String[] KEYS = {LEARNING, ADAPTATION, ENCHANTING, FORGING, FISHING, COOKING};
    /**
     * Parallel to KEYS: each goal belongs to the key at the same index, so the two orders must
     * match.
     */
    public static final int[] GOALS = {30, 100_000, 20, 100, 50, 500};

    private HumanMasteryRules() {}

    public static int goal(String key) {
        for (int i = 0; i < KEYS.length; i++) if (KEYS[i].equals(key)) return GOALS[i];
        // An unknown key gets no practical cap when passed to add.
        return Integer.MAX_VALUE;
    }

    public static int add(int old, int amount, int goal) {
        // Negative inputs count as 0 and long math avoids overflow before capping at the goal.
        return (int)Math.min(goal, (long)Math.max(0, old) + Math.max(0, amount));
    }

    public record Fraction(int whole, int remainder) {}
    /** Scales an amount by a fraction, carrying the leftover remainder into the next call. */
    public static Fraction scale(int amount, int numerator, int denominator, int remainder) {
        // The carried remainder is clamped to [0, denominator-1], and denominator must be
        // positive. Example: scale(5, 3, 4, 2) gives 17, so whole 4 and remainder 1.
        long n = (long)Math.max(0, amount) * numerator + Math.max(0, Math.min(denominator - 1, remainder));
        return new Fraction((int)Math.min(Integer.MAX_VALUE, n / denominator), (int)(n % denominator));
    }

    public static int maxDurability(int base) {
        if (base <= 0) return base;
        // Always at least one more than base. Example: 5 gives 5*115/100 = 5, raised to 6; 200
        // gives 230.
        return (int)Math.min(Integer.MAX_VALUE, Math.max(base + 1L, (long)base * 115 / 100));
    }

    /** Vanilla Efficiency bonus (level squared plus one), raised by 10%. */
    public static double efficiencyMultiplier(double base, int level) {
        double bonus = level > 0 ? level * (double)level + 1.0 : 0.0;
        // A base of 1 or less is returned unchanged. Example: base 4, level 2 gives bonus 5 and (4
        // + 5.5) / 9 ≈ 1.056.
        return base > 1.0 ? (base + bonus * 1.10) / (base + bonus) : 1.0;
    }

    /** Ratio of remaining damage when protection is raised by 10%, capped at 90% reduction. */
    public static float protectionRatio(int protection) {
        double old = Math.min(20, Math.max(0, protection)) * 0.04;
        // Protection is clamped to 0..20 at 4% each, so old never exceeds 0.8. Example: 20 gives
        // 0.8, raised to 0.88, ratio 0.12 / 0.2 = 0.6.
        return (float)((1.0 - Math.min(0.9, old * 1.10)) / (1.0 - old));
    }

    public static int fasterFurnace(int progress, int total, long tick) {
        // Adds one extra step every fourth tick, only once progress has started. It stops at total
        // - 1, so it never completes the item itself.
        return progress > 0 && total > 1 && tick % 4 == 0L ? Math.min(total - 1, progress + 1) : progress;
    }

    /** Treasure share of the fish, junk and treasure weights for the given luck. */
    public static double treasureChance(double luck) {
        double fish = Math.max(0, Math.floor(85.0 - luck));
        double junk = Math.max(0, Math.floor(10.0 - 2.0 * luck));
        double treasure = Math.max(0, Math.floor(5.0 + 2.0 * luck));
        return treasure / Math.max(1.0, fish + junk + treasure);
    }

    /** Returns the probability that an independent roll replaces this outcome with treasure. */
    public static double extraTreasureChance(double luck) {
        double base = treasureChance(luck), target = Math.min(0.95, base * 1.40);
        // Solves base + (1 - base) * p = target. Example: luck 0 gives weights 85/10/5, base 0.05,
        // target 0.07, p = 0.02 / 0.95 ≈ 0.021.
        return base >= 0.95 ? 0.0 : (target - base) / (1.0 - base);
    }
}
