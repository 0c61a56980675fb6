/*
 * Pure functions that turn a limb-swing or age counter and a weight into leg and body angles.
 * Walking legs use phase(), offset by π per pair and by another π on the side < 0, so pair 0's two
 * sides move in opposition. Swimming legs use swimPhase(), offset by π/3 per pair and the same on
 * both sides.
 */
package com.dranoto.mod.client;

/** Shared spider leg gait math for walking and swimming. */
public final class SpiderGait {

    private SpiderGait() {
    }

    /**
     * Clamps to [0, 1], so a weight of 1.4 acts as 1 and a negative weight stops all motion.
     */
    private static float weight(float movementWeight) {
        return Math.max(0f, Math.min(1f, movementWeight));
    }

    private static double phase(float limbPhase, int pair, int side) {
        return limbPhase * 0.85 + pair * Math.PI + (side < 0 ? Math.PI : 0.0);
    }

    public static float sweep(float limbSwing, float movementWeight, int pair, int side) {
        // Multiplying by side mirrors the sweep; with side 1, weight 1 and a phase of π/2 the
        // sweep peaks at 0.32.
        return side * 0.32f * weight(movementWeight) * (float) Math.sin(phase(limbSwing, pair, side));
    }

    public static float lift(float limbSwing, float movementWeight, int pair, int side) {
        // Negative cosine values are clipped to zero, so each leg lifts during only half of its
        // cycle.
        return weight(movementWeight) * Math.max(0f, (float) Math.cos(phase(limbSwing, pair, side)));
    }

    public static float abdomenPitch(float limbSwing, float movementWeight) {
        return 0.025f * weight(movementWeight) * (float) Math.sin(limbSwing * 1.7);
    }

    private static double swimPhase(float ageInTicks, int pair) {
        return ageInTicks * 0.8 + pair * Math.PI / 3.0;
    }

    public static float swimSweep(float ageInTicks, float activity, int pair, int side) {
        return side * 0.65f * weight(activity) * (float) Math.sin(swimPhase(ageInTicks, pair));
    }

    public static float swimLift(float ageInTicks, float activity, int pair) {
        // At full activity the lift ranges from 0.12 to 0.28, never reaching zero.
        return weight(activity) * (0.12f + 0.16f * (0.5f + 0.5f * (float) Math.cos(swimPhase(ageInTicks, pair))));
    }

    public static float swimFold(float ageInTicks, float activity, int pair) {
        // At full activity the fold ranges from 0.25 to 0.80.
        return weight(activity) * (0.25f + 0.55f * (0.5f + 0.5f * (float) Math.cos(swimPhase(ageInTicks, pair))));
    }

    public static float swimPitch(float ageInTicks, float activity) {
        // At full activity the pitch oscillates between −0.025 and 0.105.
        return weight(activity) * (0.04f + 0.065f * (float) Math.sin(ageInTicks * 0.8));
    }
}
