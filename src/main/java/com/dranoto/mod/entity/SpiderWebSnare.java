/*
 * Implements a marker entity tied to one victim. show reuses a marker already tracking that victim
 * within 16, or spawns a new one, and sets its deadline 100 ahead of m_46467_(). The victim is
 * tracked twice: by UUID in targetId for lookups and saves, and by m_19879_ id in the synched
 * TARGET value, which target() resolves through m_6815_. Each m_8119_ call removes the marker when
 * the victim is gone, has changed level, is past until, or lacks an f_19597_ effect with m_19564_
 * of at least 3; otherwise the marker moves to the victim's position raised by 0.015.
 */
package com.dranoto.mod.entity;

import com.dranoto.mod.registry.ModEntities;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

/**
 * Marker entity that follows an ensnared entity and removes itself when the
 * snare's slowness ends or its time runs out.
 */
public final class SpiderWebSnare extends Entity {
    /**
     * Synched int holding the victim's m_19879_ id, with -1 from m_8097_ meaning none yet; m_8119_
     * writes it again on every call where f_19797_ is false, so a changed id is propagated.
     */
    private static final EntityDataAccessor<Integer> TARGET =
            SynchedEntityData.m_135353_(SpiderWebSnare.class, EntityDataSerializers.f_135028_);
    /**
     * Set by show and by m_7378_; used when TARGET does not resolve to a living entity with this
     * UUID.
     */
    private UUID targetId;
    /**
     * Deadline in the units of m_46467_(); each show call pushes it to 100 beyond the current
     * value, so repeated snares extend the marker.
     */
    private long until;

    public SpiderWebSnare(EntityType<? extends SpiderWebSnare> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        m_20242_(true);
    }

    @Override protected void m_8097_() { f_19804_.m_135372_(TARGET, -1); }

    public LivingEntity target() {
        Entity entity = m_9236_().m_6815_(f_19804_.m_135370_(TARGET));
        // Falls back to a UUID lookup when the TARGET id misses, e.g. on a freshly loaded marker
        // whose TARGET is still -1, or after the victim's numeric id changed.
        if (!m_9236_().f_46443_ && targetId != null && !(entity instanceof LivingEntity living
                && living.m_20148_().equals(targetId)) && m_9236_() instanceof ServerLevel server) {
            entity = server.m_8791_(targetId);
        }
        return entity instanceof LivingEntity living ? living : null;
    }

    /** Creates or renews the single tracked marker for this victim. */
    public static void show(LivingEntity target) {
        if (!(target.m_9236_() instanceof ServerLevel server)) return;
        // Matching on targetId inside a box grown by 16 around the victim keeps one marker per
        // victim; if several match, only the first is renewed.
        List<SpiderWebSnare> existing = server.m_6443_(SpiderWebSnare.class,
                target.m_20191_().m_82400_(16), snare -> target.m_20148_().equals(snare.targetId));
        SpiderWebSnare snare = existing.isEmpty() ? new SpiderWebSnare(ModEntities.SPIDER_WEB_SNARE.get(), server)
                : existing.get(0);
        snare.targetId = target.m_20148_();
        snare.f_19804_.m_135381_(TARGET, target.m_19879_());
        snare.until = server.m_46467_() + 100L;
        snare.m_6034_(target.m_20185_(), target.m_20186_() + .015D, target.m_20189_());
        // Only a new marker is added to the level; a reused one already lives there and just gets
        // its fields and position updated.
        if (existing.isEmpty()) server.m_7967_(snare);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        final LivingEntity target = target();
        if (!m_9236_().f_46443_) {
            final MobEffectInstance slowness = target == null ? null
                    : target.m_21124_(MobEffects.f_19597_);
            // The m_19564_() < 3 test ties the marker to the strength SpiderWebProjectile applies,
            // so a weaker f_19597_ effect from elsewhere does not keep it alive.
            if (target == null || !target.m_6084_() || target.m_213877_()
                    || target.m_9236_() != m_9236_() || m_9236_().m_46467_() >= until
                    || slowness == null || slowness.m_19564_() < 3) {
                m_146870_();
                return;
            }
            f_19804_.m_135381_(TARGET, target.m_19879_());
        }
        // Repositioning runs on both sides, so the marker follows the victim even where target()
        // can only use TARGET.
        if (target != null) {
            m_6034_(target.m_20185_(), target.m_20186_() + .015D, target.m_20189_());
        }
    }

    @Override protected void m_7380_(CompoundTag tag) {
        // Only the UUID and deadline are saved; TARGET is not, so after loading target() depends
        // on the UUID fallback.
        if (targetId != null) tag.m_128362_("WebVictim", targetId);
        tag.m_128356_("WebUntil", until);
    }

    @Override protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("WebVictim")) targetId = tag.m_128342_("WebVictim");
        until = tag.m_128454_("WebUntil");
    }

    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
