/*
 * Keeps a Wither player's aura end as five separate timers in the race data capability and reports
 * the latest one, or the ticks left until it. Casting pushes one timer ten ticks ahead. When a
 * tagged player skull leaves the level, the skull timer is reset to the latest expiry among that
 * owner's other skulls.
 */
package com.dranoto.mod.race;

import com.dranoto.mod.DranoToMod;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.capability.RaceDataProvider;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Tracks how long the Wither's short-lived combat aura stays active after abilities and summoned skulls. */
@Mod.EventBusSubscriber(modid = "dranoto")
public final class WitherAura {
    private WitherAura() {}

    public static long until(IRaceData d) {
        return Math.max(Math.max(d.getTimer("wither_absorcion_until"),
                d.getTimer("wither_sanguinario_until")), Math.max(d.getTimer("wither_dash_until"),
                Math.max(d.getTimer("wither_cast_until"), d.getTimer("wither_skull_until"))));
    }

    /**
     * Gives 0 for other races, when m_6084_ is false, or once the end has passed; for example, an
     * end of 1050 at now 1000 gives 50.
     */
    public static int ticks(ServerPlayer p, IRaceData d) {
        return Race.WITHER.name().equals(d.getRace()) && p.m_6084_()
                ? (int) Math.max(0L, until(d) - p.m_9236_().m_46467_()) : 0;
    }

    public static void cast(ServerPlayer p) {
        p.getCapability(RaceDataProvider.RACE_DATA).ifPresent(d ->
                d.setTimer("wither_cast_until", p.m_9236_().m_46467_() + 10L));
    }

    @SubscribeEvent
    public static void skullLeaves(EntityLeaveLevelEvent e) {
        // Handled on the server only, and only for skulls tagged DranoToPlayerSkull whose owner
        // is a ServerPlayer.
        if (e.getLevel().f_46443_ || !(e.getEntity() instanceof WitherSkull s)
                || !s.getPersistentData().m_128471_("DranoToPlayerSkull")
                || !(s.m_19749_() instanceof ServerPlayer p)) return;
        // The aura lasts until the latest expiry among the player's remaining skulls.
        long end = 0L;
        // If no other skulls remain, end stays 0, which lies in the past and so drops the skull
        // share of the aura.
        for (Entity entity : p.m_284548_().m_8583_()) {
            if (entity != s && !entity.m_213877_() && entity instanceof WitherSkull other && other.m_19749_() == p)
                end = Math.max(end, other.getPersistentData().m_128454_("DranoToSkullExpires"));
        }
        // This effectively final copy is needed because the lambda cannot capture end, which the
        // loop reassigns.
        long until = end;
        p.getCapability(RaceDataProvider.RACE_DATA).ifPresent(d -> d.setTimer("wither_skull_until", until));
        DranoToMod.syncToClient(p);
    }
}
