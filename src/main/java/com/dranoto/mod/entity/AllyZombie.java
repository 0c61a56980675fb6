/*
 * A zombie that fights for one player. It keeps that player's UUID in ownerId and saves it in its
 * tag under DranoToOwner. getOwner looks the owner up from the level on each call, so an owner who
 * is not in that level gives null and every owner-based check below fails. Its target goals first
 * adopt the owner's preferred target through OwnerAssistGoal, then the nearest Enemy near the
 * owner. FollowSummonerGoal keeps it close when it has nothing to fight. On the server it removes
 * itself once game time reaches the DranoToExpires value in its persistent data.
 */
package com.dranoto.mod.entity;

import com.dranoto.mod.event.OwnerCombatTargets;
import com.dranoto.mod.event.ZombieMasteryEventHandler;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class AllyZombie extends Zombie
{
    private UUID ownerId;

    public AllyZombie(EntityType<? extends Zombie> type, Level level)
    {
        super(type, level);
    }

    public void setOwnerId(UUID id)
    {
        this.ownerId = id;
    }

    public UUID getOwnerId()
    {
        return this.ownerId;
    }

    public Player getOwner()
    {
        // The owner is resolved by UUID on every call rather than cached, so the result tracks the
        // player's current entity. It is null when no owner was set or m_46003_ finds no such
        // player.
        return this.ownerId == null ? null : this.m_9236_().m_46003_(this.ownerId);
    }

    @Override
    public void m_8119_()
    {
        super.m_8119_();

        // Despawn al alcanzar la marca de expiración guardada en los datos persistentes.
        if (!this.m_9236_().f_46443_)
        {
            long expires = this.getPersistentData().m_128454_("DranoToExpires");
            // A stored value of 0 or less disables expiry. For example, expires = 1200 removes the
            // zombie on the first server tick whose game time is 1200 or more.
            if (expires > 0 && this.m_9236_().m_46467_() >= expires)
                this.m_146870_();
        }
    }

    @Override
    protected void m_8099_()
    {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0D, false));

        this.f_21345_.m_25352_(5, new FollowSummonerGoal(this));

        // Mantener el comportamiento pasivo normal.
        this.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));

        // Prioridad: el objetivo preferido del dueño.
        this.f_21346_.m_25352_(1, new OwnerAssistGoal(
                this,
                this::getOwner,
                target -> OwnerCombatTargets.safe(this.getOwner(), target)
        ));

        // Solo enemigos a menos de 18 bloques del dueño.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(
                this,
                LivingEntity.class,
                true,
                entity -> entity instanceof Enemy
                        && OwnerCombatTargets.safe(this.getOwner(), entity)
                        && !(entity instanceof AllyZombie)
                        && !ZombieMasteryEventHandler.isConverted(entity)
                        && this.getOwner() != null
                        && this.getOwner().m_20280_(entity) < 18D * 18D
        ));
    }

    @Override
    public void m_7380_(CompoundTag tag)
    {
        super.m_7380_(tag);
        if (ownerId != null)
            tag.m_128362_("DranoToOwner", ownerId);
    }

    @Override
    public void m_7378_(CompoundTag tag)
    {
        super.m_7378_(tag);
        // When the tag has no DranoToOwner entry, ownerId keeps its current value, which is null
        // for a new zombie.
        if (tag.m_128403_("DranoToOwner"))
            ownerId = tag.m_128342_("DranoToOwner");
    }
}
