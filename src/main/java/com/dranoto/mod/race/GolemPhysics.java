/*
 * Pure arithmetic for Golem movement and slams: airFactor clamps a speed ratio, canSlam is the
 * gate that slamDamage reuses, and inSlamRange tests a vertical cylinder around the impact.
 */
package com.dranoto.mod.race;

/** Pure tuning for Golem movement and impacts. */
public final class GolemPhysics {
    public static final float MIN_FALL = 4.0f, BASE_SLAM_DAMAGE = 6.0f, DAMAGE_PER_BLOCK = 1.0f;
    public static final double SLAM_RADIUS = 3.0, SLAM_HEIGHT = 2.0, KNOCKBACK = 0.6;

    private GolemPhysics() {}

    /** Converts a racial speed penalty into a movement multiplier between 0 and 1. */
    public static float airFactor(double baseSpeed, double racialPenalty) {
        // A non-positive base would divide by zero or flip the sign of the ratio, so it yields no
        // movement.
        if (baseSpeed <= 0.0) return 0.0f;
        return (float)Math.max(0.0, Math.min(1.0, (baseSpeed + racialPenalty) / baseSpeed));
    }

    public static boolean canSlam(float distance, boolean crouching) {
        return crouching && Float.isFinite(distance) && distance >= MIN_FALL;
    }

    public static float slamDamage(float distance) {
        if (!canSlam(distance, true)) return 0.0f;
        // A 7-block fall gives 6 + (7 - 4) * 1 = 9.
        return BASE_SLAM_DAMAGE + (distance - MIN_FALL) * DAMAGE_PER_BLOCK;
    }

    public static boolean inSlamRange(double dx, double dy, double dz) {
        return Math.abs(dy) <= SLAM_HEIGHT && dx * dx + dz * dz <= SLAM_RADIUS * SLAM_RADIUS;
    }
}
