package com.dranoto.mod.event;

import com.dranoto.mod.capability.IRaceData;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Setup shared by the race passive tests: race data, spawned entities and damage sources. */
final class PassiveKit {
    private PassiveKit() {}

    /** Sets the race straight in the data (no passive attribute modifiers) and returns the data. */
    static IRaceData race(Player p, String race) {
        IRaceData d = CapabilityEventHandler.get(p);
        d.setRace(race);
        return d;
    }

    /** Adds a new entity of a plain test type (default attributes) to the level at x, y, z. */
    static <T extends Entity> T spawn(Level level, EntityType.EntityFactory<T> factory, double x, double y, double z) {
        T e = EntityType.Builder.m_20704_(factory, MobCategory.MISC).m_20712_("test").m_20615_(level);
        e.m_6034_(x, y, z);
        level.m_7967_(e);
        return e;
    }

    /** A damage source of the vanilla type name, carrying the given tags. */
    @SafeVarargs
    static DamageSource source(Level level, String type, Entity direct, Entity causing, TagKey<DamageType>... tags) {
        Registry<DamageType> types = level.m_9598_().m_175515_(Registries.f_268580_);
        ResourceLocation id = new ResourceLocation("minecraft", type);
        Holder.Reference<DamageType> holder;
        try {
            holder = types.m_246971_(ResourceKey.m_135785_(Registries.f_268580_, id));
        } catch (IllegalStateException missing) {
            holder = types.register(id, new DamageType());
        }
        holder.tags.addAll(List.of(tags));
        return new DamageSource(holder, direct, causing);
    }

    /** A melee hit by the mob. */
    static DamageSource mob(Entity by) {
        return source(by.m_9236_(), "mob_attack", by, by);
    }
}
