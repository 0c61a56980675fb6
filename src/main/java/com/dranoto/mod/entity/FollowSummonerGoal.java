/*
 * A movement goal that brings a zombie back toward its owner, claiming the MOVE and LOOK flags.
 * m_8036_ refreshes the cached owner and starts only beyond 7 blocks; m_8045_ keeps it running
 * until the zombie is within 3 blocks, so the goal does not toggle at one boundary. A live target
 * makes it yield, except that m_8036_ clears the target when the owner is 24 or more blocks away.
 * m_8037_ repaths every 10 ticks, trying a teleport first while the owner is still 24 or more
 * blocks off.
 */
package com.dranoto.mod.entity;

import java.util.EnumSet;
import java.util.function.Supplier;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;

public final class FollowSummonerGoal extends Goal
{
    private final Zombie zombie;
    private final Supplier<Player> ownerSupplier;
    /**
     * Set by m_8036_ and cleared by m_8041_. m_8045_ and m_8037_ read this cached value instead of
     * calling the supplier.
     */
    private Player owner;
    /**
     * Countdown in ticks. m_8056_ resets it to 0, so the first m_8037_ call repaths at once.
     */
    private int recalculatePath;

    FollowSummonerGoal(AllyZombie zombie)
    {
        this(zombie, zombie::getOwner);
    }

    public FollowSummonerGoal(Zombie zombie, Supplier<Player> ownerSupplier)
    {
        this.zombie = zombie;
        this.ownerSupplier = ownerSupplier;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_()
    {
        this.owner = this.ownerSupplier.get();
        // The owner must be in the same level, pass m_6084_ and fail m_5833_; otherwise following
        // is not attempted.
        if (this.owner == null || this.owner.m_9236_() != this.zombie.m_9236_() ||
            !this.owner.m_6084_() || this.owner.m_5833_()) return false;
        LivingEntity target = this.zombie.m_5448_();
        if (target != null && target.m_6084_())
        {
            if (this.zombie.m_20280_(this.owner) < 24.0D * 24.0D) return false;
            // Dueño a 24 bloques o más: se descarta el objetivo y se vuelve con él.
            this.zombie.m_6710_(null);
        }
        // Squared distance: 7² = 49, so the goal starts just beyond 7 blocks. For example, 8
        // blocks gives 64 > 49.
        return this.zombie.m_20280_(this.owner) > 7.0D * 7.0D;
    }

    @Override
    public boolean m_8045_()
    {
        if (this.owner == null || this.owner.m_9236_() != this.zombie.m_9236_() ||
            !this.owner.m_6084_() || this.owner.m_5833_()) return false;
        // Cede mientras haya un objetivo vivo.
        if (this.zombie.m_5448_() != null && this.zombie.m_5448_().m_6084_()) return false;
        return this.zombie.m_20280_(this.owner) > 3.0D * 3.0D;
    }

    @Override
    public void m_8056_()
    {
        this.recalculatePath = 0;
    }

    @Override
    public void m_8041_()
    {
        this.zombie.m_21573_().m_26573_();
        this.owner = null;
    }

    @Override
    public void m_8037_()
    {
        if (this.owner == null) return;
        this.zombie.m_21563_().m_24960_(this.owner, 10.0F, 30.0F);
        // Because of the pre-decrement, once set to 10 the path work runs again on the tenth
        // following call.
        if (--this.recalculatePath > 0) return;
        this.recalculatePath = 10;

        // Teletransporte de emergencia a 24 bloques o más (24² = 576).
        if (this.zombie.m_20280_(this.owner) >= 24.0D * 24.0D)
        {
            // Hasta 12 intentos en posiciones aleatorias alrededor del dueño.
            for (int attempt = 0; attempt < 12; attempt++)
            {
                // m_188503_(7) minus 3 gives whole-number shifts from -3 to +3 on x and z around
                // the owner, at the owner's own y.
                double x = this.owner.m_20185_() + this.zombie.m_217043_().m_188503_(7) - 3.0;
                double z = this.owner.m_20189_() + this.zombie.m_217043_().m_188503_(7) - 3.0;
                // Returns on the first successful teleport, so no path is set. If all 12 attempts
                // fail, control falls through to normal pathing.
                if (this.zombie.m_20984_(x, this.owner.m_20186_(), z, true)) return;
            }
        }
        this.zombie.m_21573_().m_5624_(this.owner, 1.15D);
    }
}
