package com.dranoto.mod.event;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/**
 * IA de defensa: busca el Monster (que no sea zombi) más cercano dentro de
 * 16 bloques del dueño, o de 12 bloques del zombi si el dueño no está. Se
 * orienta hacia él, lo persigue y ataca cuando está a unos 2.2 bloques.
 */
public class DefendOwnerGoal extends Goal
{
    private final Zombie zombie;
    private final UUID ownerId;
    private LivingEntity threat;
    /**
     * Counts down once per update and is reset to 20 after each swing.
     */
    private int attackCooldown = 0;

    public DefendOwnerGoal(Zombie zombie, UUID ownerId)
    {
        this.zombie = zombie;
        this.ownerId = ownerId;
        // Claims MOVE, LOOK and TARGET, so while it runs it excludes other goals on the same
        // selector that use any of them.
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.TARGET));
    }

    @Override
    public boolean m_8036_()
    {
        // The owner is looked up on each start check. When absent, the smaller scan around the
        // zombie is used.
        Player owner = zombie.m_9236_().m_46003_(ownerId);
        // 16 bloques alrededor del dueño; sin dueño, 12 alrededor del zombi.
        AABB scan = owner != null
                ? owner.m_20191_().m_82400_(16.0D)
                : zombie.m_20191_().m_82400_(12.0D);

        // The nearest threat is measured to the zombie, not the owner, among living Monsters that
        // are not zombies.
        threat = zombie.m_9236_().m_6443_(Monster.class, scan,
                        e -> !(e instanceof Zombie) && e.m_6084_()).stream()
                .min(Comparator.comparingDouble(e -> e.m_20280_(zombie)))
                .orElse(null);

        return threat != null;
    }

    @Override
    public boolean m_8045_()
    {
        // Once started, the 30-block leash (900 squared) is measured from the zombie. It is wider
        // than either start scan, so a fleeing threat is chased further.
        if (threat == null || !threat.m_6084_()) return false;
        // Sigue mientras la amenaza esté a menos de 30 bloques del zombi.
        return zombie.m_20280_(threat) < 30.0D * 30.0D;
    }

    @Override
    public void m_8056_()
    {
        zombie.m_6710_(threat);
    }

    @Override
    public void m_8041_()
    {
        threat = null;
        // Limpia el objetivo y detiene la navegación.
        zombie.m_6710_(null);
        zombie.m_21573_().m_26573_();
    }

    @Override
    public boolean m_183429_()
    {
        return true;
    }

    @Override
    public void m_8037_()
    {
        if (threat == null) return;

        //  Orienta y mueve hacia la amenaza
        zombie.m_21563_().m_24960_(threat, 30.0F, 30.0F);
        zombie.m_21573_().m_5624_(threat, 1.15D);

        // Enfriamiento de ataque (20 ticks = 1 segundo)
        if (attackCooldown > 0) attackCooldown--;

        // Ataca si la distancia al cuadrado es ≤ 5 (≈2.24 bloques)
        double distSq = zombie.m_20280_(threat);
        // The cooldown starts at 0, so the first swing comes as soon as the threat is in range.
        if (distSq <= 5.0D && attackCooldown <= 0)
        {
            zombie.m_6674_(InteractionHand.MAIN_HAND);
            zombie.m_7327_(threat);
            attackCooldown = 20;
        }
    }
}
