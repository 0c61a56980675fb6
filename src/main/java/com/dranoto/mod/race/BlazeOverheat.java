package com.dranoto.mod.race;

/** Pure wear bookkeeping for Blaze overheating. */
public final class BlazeOverheat {
    public static final String COUNTER = "blaze_overheat_ticks";
    public static final int WEAR_POINTS = 2, GRACE_TICKS = 1200, WEAR_INTERVAL = 60;
    private BlazeOverheat() {}

    /** Adds the wear points to the current damage, never exceeding the maximum. */
    public static int wornDamage(int current, int maximum) {
        // Widened to long so adding to a value near Integer.MAX_VALUE cannot overflow; a negative
        // current counts as 0. Example: current 5, maximum 6 gives 6.
        return (int)Math.min(maximum, Math.max(0, current) + (long)WEAR_POINTS);
    }

    /**
     * Any heat other than exactly 100 resets the count to 0. Otherwise it counts up from a
     * non-negative start and stops at 1260, keeping it bounded.
     */
    public static int advance(int previous, int heat) {
        if (heat != 100) return 0;
        return (int)Math.min(GRACE_TICKS + WEAR_INTERVAL, Math.max(0, previous) + 1L);
    }

    /** Wear is due exactly at grace expiry and again once a further interval has elapsed. */
    public static boolean wearDue(int elapsed) {
        // Counts 1201 to 1259 are not due; 1200 and anything from 1260 up are.
        return elapsed == GRACE_TICKS || elapsed >= GRACE_TICKS + WEAR_INTERVAL;
    }
}
