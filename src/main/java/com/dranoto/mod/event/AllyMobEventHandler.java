/*
 * Every 20 ticks on the server, gives each AllyZombie that has no live target the closest
 * qualifying enemy. It drops the target when the zombie is more than 24 blocks from its owner. The
 * filters match the zombie's own nearest-target goal: Enemy, OwnerCombatTargets.safe, not another
 * AllyZombie, not converted, alive, and within 18 blocks of the owner.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.entity.AllyZombie;

import java.util.Comparator;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Búsqueda periódica de objetivos del AllyZombie, cada 20 ticks: el enemigo
 * más cercano al zombi que esté a menos de 18 bloques del dueño.
 */
@Mod.EventBusSubscriber(modid = "dranoto")
public class AllyMobEventHandler
{
    @SubscribeEvent
    public static void onZombieTick(LivingEvent.LivingTickEvent event)
    {
        if (!(event.getEntity() instanceof AllyZombie zombie)) return;
        // Proceeds only when f_19797_ is a multiple of 20, for example at 0, 20 and 40.
        if (zombie.m_9236_().f_46443_ || zombie.f_19797_ % 20 != 0) return;

        Player owner = zombie.getOwner();

        if (owner == null) return;
        if (zombie.m_20280_(owner) > 24D * 24D)
        {
            // Demasiado lejos del dueño: suelta el objetivo.
            zombie.m_6710_(null);
            return;
        }
        // A live target is kept; the scan only fills an empty or dead target slot.
        if (zombie.m_5448_() != null && zombie.m_5448_().m_6084_()) return;

        // The search box reaches 14 blocks around the zombie while the owner range is 18, so both
        // limits apply. The minimum squared distance to the zombie picks the closest match, and
        // nothing changes when none match.
        zombie.m_9236_().m_6443_(LivingEntity.class,
                zombie.m_20191_().m_82400_(14.0D),
                victim -> victim instanceof Enemy && OwnerCombatTargets.safe(owner, victim) &&
                    !(victim instanceof AllyZombie) &&
                    !ZombieMasteryEventHandler.isConverted(victim) &&
                    victim.m_6084_() && victim.m_20280_(owner) < 18D * 18D)
                .stream()
                .min(Comparator.comparingDouble(victim -> victim.m_20280_(zombie)))
                .ifPresent(zombie::m_6710_);
    }
}
