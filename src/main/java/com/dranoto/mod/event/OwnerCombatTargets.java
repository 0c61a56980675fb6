/*
 * Chooses which living entity a player's allies should fight, and records the player's own recent
 * hits as an assist target. hit stores the struck entity's UUID and an expiry 200 past m_46467_ in
 * the player's persistent data. commanded reads that record first, then falls back to m_21214_,
 * and preferred adds m_21188_ as a last choice. Every candidate passes through safe, which also
 * excludes entities tied to this owner.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.entity.AllyVex;
import com.dranoto.mod.entity.AllyZombie;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dranoto")
public final class OwnerCombatTargets {
  private static final String TARGET = "DranoToAssistTarget";
  private static final String UNTIL = "DranoToAssistUntil";

  private OwnerCombatTargets() {}

  /**
   * Returns false for null, for the owner itself, when m_6084_ is false or owner.m_7307_ is true,
   * and for players where m_7500_ or m_5833_ holds. It also returns false for AllyVex or
   * AllyZombie owned by this player, for converted DranoToConversionAlly entities whose
   * DranoToConverter is the owner, and for owned ravagers whose DranoToRider is the owner.
   */
  public static boolean safe(Player owner, LivingEntity target) {
    if (owner == null || target == null || target == owner || !target.m_6084_() || owner.m_7307_(target)) return false;
    if (target instanceof Player player && (player.m_7500_() || player.m_5833_())) return false;
    if (target instanceof AllyVex vex && owner.m_20148_().equals(vex.getOwnerId())) return false;
    if (target instanceof AllyZombie zombie && owner.m_20148_().equals(zombie.getOwnerId())) return false;
    if (ZombieMasteryEventHandler.isConverted(target)
        && target.getPersistentData().m_128471_("DranoToConversionAlly")
        && target.getPersistentData().m_128342_("DranoToConverter").equals(owner.m_20148_())) return false;
    return !(target instanceof Ravager ravager && RavagerPetHandler.owned(ravager)
        && ravager.getPersistentData().m_128342_("DranoToRider").equals(owner.m_20148_()));
  }

  public static LivingEntity commanded(Player owner) {
    if (!(owner == null || !(owner.m_9236_() instanceof ServerLevel level))) {
      CompoundTag tag = owner.getPersistentData();
      // The stored record wins only while UNTIL has not passed, its UUID still resolves through
      // m_8791_, and the entity still passes safe. For example, a hit at m_46467_ 1000 stays
      // usable through 1200.
      if (tag.m_128403_(TARGET) && tag.m_128454_(UNTIL) >= level.m_46467_()
          && level.m_8791_(tag.m_128342_(TARGET)) instanceof LivingEntity target
          && safe(owner, target)) return target;

      LivingEntity fallback = owner.m_21214_();
      // Otherwise m_21214_ is used only when f_19797_ minus m_21215_ is at most 200; if not, the
      // result is null.
      return owner.f_19797_ - owner.m_21215_() <= 200 && safe(owner, fallback) ? fallback : null;
    }
    return null;
  }

  /**
   * Unlike commanded, this ignores UNTIL, so an expired record still matches. target must be
   * non-null because its UUID is read once the owner has a TARGET entry.
   */
  public static boolean remembered(Player owner, LivingEntity target) {
    return owner != null && owner.getPersistentData().m_128403_(TARGET)
        && owner.getPersistentData().m_128342_(TARGET).equals(target.m_20148_()) && safe(owner, target);
  }

  public static LivingEntity preferred(Player owner) {
    if (owner == null) return null;
    LivingEntity target = commanded(owner);
    if (target != null) return target;

    target = owner.m_21188_();
    // Last resort is m_21188_, under the same 200 window measured from m_21213_.
    return owner.f_19797_ - owner.m_21213_() <= 200 && safe(owner, target) ? target : null;
  }

  @SubscribeEvent(priority = EventPriority.LOWEST)
  public static void hit(LivingDamageEvent event) {
    // Lowest priority means it sees the amount and cancellation left by higher-priority handlers.
    // It skips zero damage, canceled events and levels where f_46443_ is set, and records only
    // hits whose m_7639_ is a Player.
    if (!(event.isCanceled() || event.getAmount() <= 0 || event.getEntity().m_9236_().f_46443_)
        && event.getSource().m_7639_() instanceof Player owner && safe(owner, event.getEntity())) {
      // Each qualifying hit overwrites the previous target and restarts the 200 window.
      owner.getPersistentData().m_128362_(TARGET, event.getEntity().m_20148_());
      owner.getPersistentData().m_128356_(UNTIL, owner.m_9236_().m_46467_() + 200L);
    }
  }
}
