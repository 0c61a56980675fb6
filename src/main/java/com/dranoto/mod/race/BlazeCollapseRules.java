package com.dranoto.mod.race;

/**
 * Rules for the Blaze maximum-heat collapse. After a 6000-tick grace period
 * at maximum heat, health is lost every 20 ticks. The clock resets as soon as
 * heat falls below maximum.
 */
public final class BlazeCollapseRules {
    public static final String CLOCK = "blaze_collapse_clock";
    public static final String LOST = "blaze_collapse_lost";
    public static final String ACTIVE = "blaze_collapse_active";
    public static final int GRACE_TICKS = 6000;
    public static final int PERIOD = 20;
    public static final int HEALTH_PER_PULSE = 8; // four hearts per second

    public static int advance(int previous, int heat) {
        // Only heat of exactly 100 advances the clock; any other heat resets it to 0, and a
        // negative previous value counts as 0.
        if (heat != 100) return 0;
        int old = Math.max(0, previous);
        // After grace the clock cycles from 6001 to 6020 and back to 6001, so pulse is true once
        // every 20 ticks: 6019→6020 pulses, then 6020→6001.
        return old >= GRACE_TICKS + PERIOD ? GRACE_TICKS + 1 : old + 1;
    }

    public static boolean active(int clock) { return clock > GRACE_TICKS; }
    public static boolean pulse(int clock) { return clock == GRACE_TICKS + PERIOD; }

    public static int nextLoss(int previous) {
        // The long addition saturates at Integer.MAX_VALUE instead of wrapping.
        return (int) Math.min(Integer.MAX_VALUE, Math.max(0, previous) + (long) HEALTH_PER_PULSE);
    }

    public static double remaining(double baseline, int lost) {
        return Math.max(0.0D, baseline - Math.max(0, lost));
    }

    public static double modifier(double baseline, int lost) {
        // Gives a negative fraction of the baseline, for example baseline 20 and lost 8 give -0.4.
        // A baseline of 0 or less gives 0.
        return baseline > 0.0D ? -Math.max(0, lost) / baseline : 0.0D;
    }

    private BlazeCollapseRules() {}
}
