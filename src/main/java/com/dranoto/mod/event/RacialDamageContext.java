/*
 * Marks, per thread, damage dealt through hurtImpact, so other code can ask areaImpact whether the
 * current hit came from it.
 */
package com.dranoto.mod.event;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class RacialDamageContext {
  private static final ThreadLocal<Boolean> IMPACT = ThreadLocal.withInitial(() -> false);

  private RacialDamageContext() {}

  public static boolean areaImpact() {
    return IMPACT.get();
  }

  public static boolean hurtImpact(LivingEntity target, DamageSource source, float amount) {
    boolean previous = IMPACT.get();
    IMPACT.set(true);
    try {
      return target.m_6469_(source, amount);
    } finally {
      // Restores the outer state: a nested call leaves the flag true for its caller, and an
      // outermost call clears the thread's value back to the false default.
      if (previous) IMPACT.set(true); else IMPACT.remove();
    }
  }
}
