package com.dranoto.mod.event;

import com.dranoto.mod.GameTest;
import com.dranoto.mod.capability.IRaceData;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/** Race passives: helpers to give Dev a race, put mobs beside it and hit with typed damage. */
abstract class PassiveGameTest extends GameTest {
    IRaceData race(String race) {
        IRaceData data = CapabilityEventHandler.get(player);
        data.setRace(race);
        return data;
    }

    long now() { return game.overworld().m_46467_(); }

    <T extends Entity> T make(EntityType.EntityFactory<T> factory) {
        return EntityType.Builder.m_20704_(factory, MobCategory.MISC).m_20712_("mob").m_20615_(game.overworld());
    }

    <T extends Entity> T spawn(EntityType.EntityFactory<T> factory, double x, double z) {
        T entity = make(factory);
        entity.m_6034_(x, 0, z);
        game.overworld().m_7967_(entity);
        return entity;
    }

    /** A damage source of the vanilla type NAME carrying these tags (the game's damage type tag data). */
    @SafeVarargs
    final DamageSource source(String name, Entity direct, Entity causing, TagKey<DamageType>... tags) {
        Registry<DamageType> types = game.registries.m_175515_(Registries.f_268580_);
        Holder.Reference<DamageType> type;
        try {
            type = types.m_246971_(net.minecraft.resources.ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", name)));
        } catch (IllegalStateException missing) {
            type = types.register(new ResourceLocation("minecraft", name), new DamageType());
        }
        type.tags.addAll(List.of(tags));
        return new DamageSource(type, direct, causing);
    }

    /** Whether Dev was sent this message since the last look. */
    boolean told(Component message) {
        return player.takeMessages().stream().anyMatch(c -> c.getString().equals(message.getString()));
    }
}
