package com.dranoto.mod.race;

/**
 * Curva suave (smoothstep) con la que el rayo alcanza su longitud máxima
 * a los 6 ticks.
 */
public final class DrownedBeamAnimation {
    private DrownedBeamAnimation() {}
    public static float raise(float elapsedTicks) {
        // Elapsed ticks are clamped to the range 0 to 1 over 6 ticks. Negative input gives 0, and
        // 6 or more gives 1. Example: 3 ticks give t = 0.5, so the result is 0.5.
        float t = Math.max(0f, Math.min(1f, elapsedTicks / 6f));
        return t * t * (3f - 2f * t);
    }
}
