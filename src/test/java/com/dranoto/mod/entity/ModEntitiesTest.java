/*
 * Spawns the mod's summoned allies and projectiles in the overworld and ticks the game to check
 * their behaviour. summon() makes Dev an EVOCADOR, unlocks evocador_zombies and presses the
 * ability key, which puts six AllyZombie and AllyVex mobs in the level. The tests then drive the
 * allies' goals by hand to check targeting, damage, following and expiry. Other tests fire
 * ShulkerBolt and SpiderWebProjectile at plain zombies made from a local EntityType, and check the
 * effects they apply and how long the entities they leave last.
 */
package com.dranoto.mod.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranoto.mod.GameTest;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;

/** The mod's own mobs and projectiles, added to the level and ticked there. */
class ModEntitiesTest extends GameTest {
    /**
     * A local zombie type built from Zombie::new with the MISC category, used to make plain
     * targets.
     */
    static final EntityType<Zombie> ZOMBIE =
            EntityType.Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MISC).m_20699_(0.6F, 1.95F).m_20712_("zombie");

    /**
     * Places a target at (x, 0, z) and adds it to the overworld so it ticks with the level.
     */
    private Zombie zombie(double x, double z) {
        Zombie zombie = ZOMBIE.m_20615_(game.overworld());
        zombie.m_6034_(x, 0, z);
        game.overworld().m_7967_(zombie);
        return zombie;
    }

    private <T extends Entity> List<T> all(Class<T> type) {
        return game.overworld().entities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /**
     * Looks through both goal selectors, f_21345_ first and then f_21346_, and returns the first
     * goal of the type; orElseThrow fails the test when the mob has none.
     */
    private static <T extends Goal> T goal(Mob mob, Class<T> type) {
        return java.util.stream.Stream.concat(mob.f_21345_.goals().stream(), mob.f_21346_.goals().stream())
                .map(e -> e.getValue()).filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    private List<Mob> summon() {
        game.command("/race set Dev EVOCADOR");
        game.command("/race desbloquear Dev evocador_zombies");
        game.press("key.dranoto.ability_1");
        // Zombies are listed before vexes, which the tests rely on when they cast indices 0 and 1
        // to AllyZombie and index 3 to AllyVex.
        List<Mob> allies = new java.util.ArrayList<>(all(AllyZombie.class));
        allies.addAll(all(AllyVex.class));
        assertEquals(6, allies.size());
        return allies;
    }

    @Test
    void summonedAlliesTakeTheOwnersFoeFightOnlyEnemiesAndExpire() {
        List<Mob> allies = summon();
        AllyZombie first = (AllyZombie) allies.get(0), second = (AllyZombie) allies.get(1);
        AllyVex vex = (AllyVex) allies.get(3);
        Zombie foe = zombie(0, 8);
        // The foe turns on the player through m_7327_, which makes it the owner's foe that the
        // assist goal picks up.
        foe.m_7327_(player);

        OwnerAssistGoal assist = goal(first, OwnerAssistGoal.class);
        // The goal's check and start are called directly, so the test does not wait for the
        // selector.
        assertTrue(assist.m_8036_());
        assist.m_8056_();
        assertEquals(foe, first.m_5448_());

        game.tick(20);
        assertEquals(foe, second.m_5448_()); // the periodic scan: the foe, never a fellow ally
        while (vex.f_19797_ % 10 != 0) game.tick(1);
        Goal vexAi = vex.f_21345_.goals().get(0).getValue();
        vexAi.m_8037_();
        assertEquals(foe, vex.m_5448_());
        // Putting the foe on the vex lets the next goal tick land a hit, which costs the foe 4
        // health.
        foe.m_6034_(vex.m_20185_(), vex.m_20186_(), vex.m_20189_());
        float health = foe.m_21223_();
        vexAi.m_8037_();
        assertEquals(health - 4, foe.m_21223_(), 1e-4);
        assertTrue(vex.m_7307_(player) && vex.m_7307_(first) && !vex.m_7307_(foe));

        // After 1200 more ticks all six allies report m_213877_.
        game.tick(1200);
        assertTrue(allies.stream().allMatch(Entity::m_213877_));
    }

    @Test
    void alliesLeftFarBehindDropTheirFightAndComeBackToTheOwner() {
        List<Mob> allies = summon();
        AllyZombie zombie = (AllyZombie) allies.get(0);
        AllyVex vex = (AllyVex) allies.get(3);
        // The zombie gets a target near the origin while the owner is moved 40 blocks away; the
        // follow goal can run and drops that target.
        zombie.m_6710_(zombie(1, 2));
        player.m_6034_(40, 0, 0);

        FollowSummonerGoal follow = goal(zombie, FollowSummonerGoal.class);
        assertTrue(follow.m_8036_());
        assertNull(zombie.m_5448_());
        follow.m_8056_();
        follow.m_8037_();
        // One goal tick brings the zombie within 18 of the player by m_20280_, and one game tick
        // brings the vex under 4.
        assertTrue(zombie.m_20280_(player) <= 18);
        game.tick(1);
        assertTrue(vex.m_20280_(player) < 4);
    }

    @Test
    void aShulkerBoltHomesOnItsTargetToLevitateItAndFizzlesWithoutAShulker() {
        game.command("/race set Dev SHULKER");
        ServerLevel level = game.overworld();
        Zombie target = zombie(5, 5);
        // After 40 ticks the bolt is gone, and the target has the f_19620_ effect and 16 health.
        ShulkerBolt bolt = new ShulkerBolt(level, player, target);
        level.m_7967_(bolt);
        game.tick(40);
        assertTrue(bolt.m_213877_());
        assertTrue(target.m_21023_(MobEffects.f_19620_));
        assertEquals(16, target.m_21223_(), 1e-4);

        // A bolt in flight is removed within one tick once its owner stops being SHULKER.
        ShulkerBolt stray = new ShulkerBolt(level, player, zombie(-5, 5));
        level.m_7967_(stray);
        game.command("/race set Dev HUMANO");
        game.tick(1);
        assertTrue(stray.m_213877_());
    }

    @Test
    void aWebSnareMarksTheSlowedVictimFollowsItAndGoesWithTheSlowness() {
        game.command("/race set Dev ARANA");
        ServerLevel level = game.overworld();
        Zombie victim = zombie(0, 3);
        // The web flies five ticks, hits the zombie three blocks ahead and leaves exactly one
        // snare bound to it.
        level.m_7967_(new SpiderWebProjectile(level, player));
        game.tick(5);
        List<SpiderWebSnare> snares = all(SpiderWebSnare.class);
        assertEquals(1, snares.size());
        assertEquals(victim, snares.get(0).target());

        level.m_7967_(new SpiderWebProjectile(level, player));
        game.tick(5);
        // A second web on the same victim adds no new snare.
        assertEquals(snares, all(SpiderWebSnare.class));
        victim.m_6034_(2, 0, 3);
        game.tick(1);
        // The snare moves with the victim to x = 2, and it is removed one tick after the victim
        // loses the f_19597_ effect.
        assertEquals(2, snares.get(0).m_20185_(), 1e-9);
        victim.m_21195_(MobEffects.f_19597_);
        game.tick(1);
        assertTrue(all(SpiderWebSnare.class).isEmpty());
    }
}
