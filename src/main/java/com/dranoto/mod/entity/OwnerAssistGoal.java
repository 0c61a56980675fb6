/*
 * A target goal that gives a mob whatever OwnerCombatTargets.preferred returns for its owner, when
 * that target passes valid. It claims only the TARGET flag, so movement goals can run alongside
 * it. It stays active while the target is still valid and still the mob's target, and while the
 * owner's preference has not changed to another valid entity. On stop it clears the mob's target
 * only if it is the one this goal set.
 */
package com.dranoto.mod.entity;

import com.dranoto.mod.event.OwnerCombatTargets;

import java.util.EnumSet;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * Prioridad 1 de la criatura controlada: adopta el objetivo preferido del
 * jugador si es válido y está a menos de 24 bloques de él.
 */
public final class OwnerAssistGoal extends Goal
{
    private final Mob companion;
    private final Supplier<Player> ownerSupplier;
    private final Predicate<LivingEntity> safeTarget;
    private LivingEntity target;

    public OwnerAssistGoal(Mob companion, Supplier<Player> ownerSupplier, Predicate<LivingEntity> safeTarget)
    {
        this.companion = companion;
        this.ownerSupplier = ownerSupplier;
        this.safeTarget = safeTarget;
        this.m_7021_(EnumSet.of(Flag.TARGET));
    }

    private boolean valid(Player player, LivingEntity victim)
    {
        // Needs a live owner and a live victim in the companion's level, the victim within 24
        // blocks of the owner (squared, 576), and the supplied predicate to accept it.
        return player != null && player.m_6084_() && victim != null && victim.m_6084_() &&
            victim.m_9236_() == companion.m_9236_() && victim.m_20280_(player) <= 24D * 24D &&
            safeTarget.test(victim);
    }

    @Override
    public boolean m_8036_()
    {
        Player player = ownerSupplier.get();
        this.target = OwnerCombatTargets.preferred(player);
        return valid(player, target);
    }

    @Override
    public boolean m_8045_()
    {
        Player player = ownerSupplier.get();
        LivingEntity current = OwnerCombatTargets.preferred(player);
        // A changed preference ends the goal only when the new target is itself valid. If the
        // owner switches to an invalid entity, the current fight continues.
        return valid(player, target) && companion.m_5448_() == target &&
            (current == null || current == target || !valid(player, current));
    }

    @Override
    public void m_8056_()
    {
        companion.m_6710_(target);
    }

    @Override
    public void m_8041_()
    {
        // No cambia objetivos legítimos iniciados por los goals secundarios.
        if (companion.m_5448_() == target) companion.m_6710_(null);
        target = null;
    }
}
