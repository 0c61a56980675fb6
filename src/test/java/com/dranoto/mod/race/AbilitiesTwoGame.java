/*
 * Shared base for the AbilitiesTwo test classes: entity types for spawning mobs, short accessors
 * for the player's race data and the current tick, a helper that sets a race with its unlocks, and
 * readers for level entities and chat. Messages are drained when a race is set and again on each
 * messages() call. After each test the V key is released and one tick runs.
 */
package com.dranoto.mod.race;

import com.dranoto.mod.GameTest;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.event.CapabilityEventHandler;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;

import org.junit.jupiter.api.AfterEach;

/** Shared set-up for the AbilitiesTwo tests: a race with abilities unlocked, stand-in mobs, the level's entities. */
abstract class AbilitiesTwoGame extends GameTest {
    /**
     * Built from constructors and names only, with no registered type needed, so place() can spawn
     * them in the test overworld.
     */
    static final EntityType<Zombie> ZOMBIE = EntityType.Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MISC).m_20712_("zombie");
    static final EntityType<Villager> VILLAGER = EntityType.Builder.<Villager>m_20704_(Villager::new, MobCategory.MISC).m_20712_("villager");

    @AfterEach
    void releaseV() {
        // Releasing V and ticking once keeps a hold from one test, such as Blaze flight, from
        // reaching the next test.
        game.hold("key.dranoto.capture", false);
        game.tick(1);
    }

    IRaceData data() { return CapabilityEventHandler.get(player); }

    long now() { return game.overworld().m_46467_(); }

    void become(String race, String... abilities) {
        game.command("race set Dev " + race);
        for (String id : abilities) game.command("race desbloquear Dev " + id);
        // Drains the command replies so the next messages() call holds only what the ability
        // produced.
        player.takeMessages();
    }

    <T extends LivingEntity> T place(EntityType<T> type, double x, double z) {
        T mob = type.m_20615_(game.overworld());
        // Mobs are placed at height 0 on the x and z given.
        mob.m_6034_(x, 0, z);
        game.overworld().m_7967_(mob);
        return mob;
    }

    <T extends Entity> List<T> inLevel(Class<T> type) {
        return game.overworld().entities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    List<String> messages() { return player.takeMessages().stream().map(Component::getString).toList(); }
}
