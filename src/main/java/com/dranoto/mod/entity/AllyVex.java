/*
 * Defines a Vex subclass bound to an owner UUID that getSummoner resolves through the level. Both
 * the target selector and the anonymous goal registered in m_8099_ filter candidates through safe,
 * so only entities OwnerCombatTargets.safe accepts are chased, and players only under extra
 * conditions. The anonymous goal drops, picks and approaches targets near the owner, or drifts
 * back toward the owner when it has none. m_8119_ runs the strike cooldown down, removes the
 * entity once the DranoToExpires persistent value is reached, and moves it beside a far owner. The
 * owner UUID is saved under DranoToOwner, and m_7307_ groups the Vex with the same owner's
 * AllyZombie and AllyVex entities.
 */
package com.dranoto.mod.entity;

import com.dranoto.mod.event.OwnerCombatTargets;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Summoned ally Vex whose AI follows its owner's friendly-fire rules. */
public final class AllyVex extends Vex {
    /**
     * Null until setOwnerId or m_7378_ supplies one; while null, getSummoner returns null, the
     * anonymous goal's m_8036_ is false and m_7307_ falls back to super alone.
     */
    private UUID ownerId;
    /**
     * Set to 20 after each m_7327_ strike in the goal and decremented once per m_8119_ call on the
     * non-f_46443_ side, so the next strike waits until it is back at 0.
     */
    private int strikeCooldown;

    public AllyVex(EntityType<? extends Vex> type, Level level) {
        super(type, level);
        this.f_21364_ = 0;
    }

    /** Assigns the summoning player. */
    public void setOwnerId(UUID id) {
        ownerId = id;
    }

    public UUID getOwnerId() {
        return ownerId;
    }

    /** Resolves the summoning player if still present in this world. */
    public Player getSummoner() {
        // Returns null both when no owner is set and when m_46003_ finds no matching player, which
        // is why the goal code null-checks the result before use.
        return ownerId == null ? null : m_9236_().m_46003_(ownerId);
    }

    @Override
    protected void m_8099_() {
        // Gives OwnerAssistGoal the owner lookup and the same safe filter the custom goal below
        // uses; both goals sit at priority 1 in their selectors.
        this.f_21346_.m_25352_(1, new OwnerAssistGoal(this, this::getSummoner, this::safe));
        this.f_21345_.m_25352_(1, new Goal() {
            { m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK)); }

            @Override
            public boolean m_8036_() {
                return getSummoner() != null;
            }

            @Override
            public boolean m_183429_() {
                return true;
            }

            @Override
            public void m_8037_() {
                final Player owner = getSummoner();
                if (owner == null) {
                    return;
                }
                LivingEntity target = AllyVex.this.m_5448_();
                // A current target is dropped if safe now rejects it or if its m_20280_ from the
                // owner exceeds 24 * 24 = 576; a value of 600, for example, clears it, and the
                // search below may then pick a replacement in the same call.
                if (target != null && (!safe(target) || target.m_20280_(owner) > 24.0 * 24.0)) {
                    AllyVex.this.m_6710_(null);
                    target = null;
                }
                // Searches only when f_19797_ is a multiple of 10; candidates must be Enemy, pass
                // safe and lie within 18 * 18 = 324 of the owner. Since the drop threshold above
                // is 576, a target accepted here is kept until it strays well past where it was
                // picked. The candidate with the smallest m_20280_ to this Vex wins, or null if
                // there is none.
                if (target == null && AllyVex.this.f_19797_ % 10 == 0) {
                    target = m_9236_().m_6443_(LivingEntity.class,
                            AllyVex.this.m_20191_().m_82400_(12.0), entity ->
                            entity instanceof Enemy && safe(entity)
                                    && entity.m_20280_(owner) <= 18.0 * 18.0).stream()
                            .min(Comparator.comparingDouble(AllyVex.this::m_20280_)).orElse(null);
                    AllyVex.this.m_6710_(target);
                }
                if (target != null) {
                    AllyVex.this.m_34042_(true);
                    AllyVex.this.m_21566_().m_6849_(target.m_20185_(),
                            target.m_20227_(0.6), target.m_20189_(), 1.1);
                    AllyVex.this.m_21563_().m_24960_(target, 30.0F, 30.0F);
                    // A strike needs all three on the same call: the cooldown spent, m_20280_ to
                    // the target below 2.6, and m_142582_ returning true.
                    if (AllyVex.this.strikeCooldown <= 0 && AllyVex.this.m_20280_(target) < 2.6
                            && AllyVex.this.m_142582_(target)) {
                        AllyVex.this.m_7327_(target);
                        AllyVex.this.strikeCooldown = 20;
                    }
                } else {
                    AllyVex.this.m_34042_(false);
                    // With no target it returns toward the owner only when farther than 4.0,
                    // aiming 1.5 above the owner's m_20186_ with 0.8 as the last argument,
                    // compared with 1.1 when chasing.
                    if (AllyVex.this.m_20280_(owner) > 4.0) {
                        AllyVex.this.m_21566_().m_6849_(owner.m_20185_(), owner.m_20186_() + 1.5,
                                owner.m_20189_(), 0.8);
                    }
                }
            }
        });
    }

    /** Whether the entity may be attacked on the owner's behalf. */
    private boolean safe(LivingEntity entity) {
        final Player owner = getSummoner();
        // Shared rules come first: anything OwnerCombatTargets.safe rejects is never attacked.
        if (!OwnerCombatTargets.safe(owner, entity)) {
            return false;
        }
        // Non-players pass once the shared check does; a player passes only when
        // owner.m_7099_(target) holds and owner.m_20194_() is non-null with m_129799_() true.
        return !(entity instanceof Player target)
                || (owner.m_7099_(target) && owner.m_20194_() != null
                && owner.m_20194_().m_129799_());
    }

    /** Counts down the strike cooldown, expires the summon and pulls it back to a distant owner. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        // Cooldown, expiry and recall run only where m_9236_().f_46443_ is false, so a single side
        // drives them.
        if (m_9236_().f_46443_) {
            return;
        }
        if (strikeCooldown > 0) {
            strikeCooldown--;
        }
        // Only a positive stored value enables expiry; a stored 1200, for example, removes the Vex
        // on the first call where m_46467_() reads 1200 or more.
        final long expires = getPersistentData().m_128454_("DranoToExpires");
        if (expires > 0L && m_9236_().m_46467_() >= expires) {
            m_146870_();
            // Returning right after m_146870_ keeps a removed Vex from being moved by the recall
            // below.
            return;
        }
        final Player owner = getSummoner();
        if (owner != null && m_20280_(owner) > 32.0 * 32.0) {
            // Beyond 32 blocks the summon teleports next to its owner.
            m_6021_(owner.m_20185_(), owner.m_20186_() + 1.5, owner.m_20189_());
            // Clears the target after the jump, so the goal searches afresh around the new
            // position.
            m_6710_(null);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // ownerId is written only when set, and m_7378_ reads it back only when the key exists, so
        // an ownerless Vex stays ownerless across save and load.
        if (ownerId != null) {
            tag.m_128362_("DranoToOwner", ownerId);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("DranoToOwner")) {
            ownerId = tag.m_128342_("DranoToOwner");
        }
    }

    /** Drops no custom loot. */
    @Override
    protected void m_7472_(DamageSource source, int amount, boolean playSound) {
    }

    /** Treats the owner and the owner's other summons as allies. */
    @Override
    public boolean m_7307_(Entity entity) {
        // An entity counts as an ally when its m_20148_ equals ownerId, or when it is an
        // AllyZombie or AllyVex with the same owner id; without an ownerId only super decides. Two
        // AllyVex of one owner therefore report each other as allies in both directions.
        return (ownerId != null && (ownerId.equals(entity.m_20148_())
                || entity instanceof AllyZombie zombie && ownerId.equals(zombie.getOwnerId())
                || entity instanceof AllyVex vex && ownerId.equals(vex.ownerId)))
                || super.m_7307_(entity);
    }
}
