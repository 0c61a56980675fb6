package com.dranoto.mod.event;

import com.dranoto.mod.GameTest;
import com.dranoto.mod.capability.IRaceData;

import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/** Race passives: helpers to give Dev a race, put mobs beside it and hit with typed damage. */
abstract class PassiveGameTest extends GameTest {
    IRaceData race(String race) {
        return PassiveKit.race(player, race);
    }

    long now() { return game.overworld().m_46467_(); }

    <T extends Entity> T make(EntityType.EntityFactory<T> factory) {
        return EntityType.Builder.m_20704_(factory, MobCategory.MISC).m_20712_("mob").m_20615_(game.overworld());
    }

    <T extends Entity> T spawn(EntityType.EntityFactory<T> factory, double x, double z) {
        return PassiveKit.spawn(game.overworld(), factory, x, 0, z);
    }

    /** A damage source of the vanilla type NAME carrying these tags (the game's damage type tag data). */
    @SafeVarargs
    final DamageSource source(String name, Entity direct, Entity causing, TagKey<DamageType>... tags) {
        return PassiveKit.source(game.overworld(), name, direct, causing, tags);
    }

    /** Whether Dev was sent this message since the last look. */
    boolean told(Component message) {
        return player.takeMessages().stream().anyMatch(c -> c.getString().equals(message.getString()));
    }
}
