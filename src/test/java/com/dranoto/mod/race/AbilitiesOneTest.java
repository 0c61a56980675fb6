/*
 * Drives one ability per test through the running game: a race is set and abilities unlocked by
 * chat command, the ability key or a staff packet is sent, and the results are read back from
 * server-side race data, the client's cache, effects on the player and mobs, and the level's
 * entity list. The helper methods share the game and player fields from GameTest and leave the
 * game's state to it, so each test builds its own scene. Time is compared against now() taken
 * right after activation, which makes every expected timer and cooldown an offset from that tick.
 */
package com.dranoto.mod.race;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranoto.mod.GameTest;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.client.ClientBerserker;
import com.dranoto.mod.client.ClientDrownedBeamPose;
import com.dranoto.mod.client.ClientRaceCache;
import com.dranoto.mod.entity.AllyVex;
import com.dranoto.mod.entity.AllyZombie;
import com.dranoto.mod.entity.SpiderWebProjectile;
import com.dranoto.mod.event.CapabilityEventHandler;

import com.dranoto.mod.client.ClientWitchStaff;
import com.dranoto.mod.client.KeyBindings;
import com.dranoto.mod.entity.WitchPotionProjectile;
import com.dranoto.mod.network.NetworkHandler;
import com.dranoto.mod.network.packet.WitchStaffActionPacket;
import com.dranoto.mod.registry.ModItems;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.EvokerFangs;

import org.junit.jupiter.api.Test;

/**
 * Each ability of this half run from its key (or the staff's packet) in the started game. Dev stands
 * at the origin facing +Z; the mobs are stand-in zombies placed in front of it.
 */
class AbilitiesOneTest extends GameTest {
    /**
     * A zombie type sized 0.6 by 1.95, built locally so mob() can spawn into the overworld without
     * a registered type.
     */
    static final EntityType<Zombie> ZOMBIE =
            EntityType.Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MISC).m_20699_(0.6F, 1.95F).m_20712_("zombie");

    /**
     * Server-side race data for the player; the cooldown() helper compares it with the client's
     * copy.
     */
    IRaceData data() { return CapabilityEventHandler.get(player); }
    /**
     * The overworld's m_46467_, read right after a key press so expected timers can be written as
     * offsets from it.
     */
    long now() { return game.overworld().m_46467_(); }
    /**
     * Drains the player's pending messages and joins them with "|", so each call sees only what
     * arrived since the previous drain.
     */
    String said() { return player.takeMessages().stream().map(Component::getString).collect(Collectors.joining("|")); }
    /**
     * Race and unlocks go through the same chat commands a player would use, so command handling
     * is exercised too.
     */
    void race(String race, String... unlock) {
        game.command("race set Dev " + race);
        for (String id : unlock) game.command("race desbloquear Dev " + id);
    }
    /**
     * Spawned at x 0, in front of the player along +Z at the given height.
     */
    Zombie mob(double y, double z) {
        Zombie mob = ZOMBIE.m_20615_(game.overworld());
        mob.m_6034_(0, y, z);
        game.overworld().m_7967_(mob);
        return mob;
    }
    /**
     * Gives -1 when m_21023_ is false, so an assertion on an expected level also fails when the
     * effect is missing.
     */
    int amp(LivingEntity e, MobEffect effect) { return e.m_21023_(effect) ? e.m_21124_(effect).m_19564_() : -1; }
    <T extends Entity> List<T> all(Class<T> type) {
        return game.overworld().entities().stream().filter(type::isInstance).map(type::cast).toList();
    }
    /** The cooldown on the server and as the client was told. */
    void cooldown(String id, long until) {
        assertEquals(until, data().getAbilityCooldown(id));
        assertEquals(until, ClientRaceCache.get().getAbilityCooldown(id));
    }

    @Test
    void deadlyAimRootsTheSkeletonAndTheKeyIsRefusedWhileLockedActiveOrCooling() {
        race("ESQUELETO");
        // The first press is refused because the ability is not yet unlocked, and no effect is
        // applied.
        game.press("key.dranoto.ability_1");
        assertEquals("Ability locked: unlock it in the race menu", said());
        assertFalse(player.m_21023_(MobEffects.f_19597_));
        game.command("race desbloquear Dev esqueleto_certero");
        game.press("key.dranoto.ability_1");
        long t = now();
        assertEquals(200, amp(player, MobEffects.f_19597_));
        assertEquals(128, amp(player, MobEffects.f_19603_));
        assertEquals(0, amp(player, MobEffects.f_19606_));
        assertEquals(t + 200, data().getTimer("esqueleto_certero_active"));
        assertEquals(t + 200, data().getTimer("esqueleto_certero_until"));
        cooldown("esqueleto_certero", t + 800);
        game.press("key.dranoto.ability_1");
        // At 20 ticks a second, the 200-tick active window reads as 10 s right after activation.
        assertEquals("Already active: 10 s left", said());
        game.tick(200);
        game.press("key.dranoto.ability_1");
        // After 200 ticks the cooldown has 800 - 200 = 600 ticks left, shown as 30 s, and the
        // refused press leaves the cooldown where it was.
        assertEquals("Wait 30 s", said());
        cooldown("esqueleto_certero", t + 800);
    }

    @Test
    void berserkerTransformsCapturesOnVAndSlamsOnJump() {
        race("ZOMBIE");
        game.press("key.dranoto.ability_1");
        assertEquals("Berserker locked: complete the three Zombie masteries", said());
        game.command("race maestrias completar Dev");
        game.press("key.dranoto.ability_1");
        long t = now();
        assertEquals(16.0, player.m_21133_(Attributes.f_22281_));
        assertEquals(t + 1800, data().getTimer("zombie_berserker_until"));
        // The cooldown is 12000 ticks beyond the 1800-tick transformation end.
        cooldown("zombie_berserker", t + 13800);
        assertTrue(ClientBerserker.active(game.client.f_91074_));
        assertEquals(3.05F, player.m_20206_());

        // The victim stands at z 2 and one block up, the other at z 4; both get the same raised
        // health so the slam damage can be read exactly.
        Zombie victim = mob(1, 2), other = mob(0, 4);
        for (Zombie z : List.of(victim, other)) { z.setBaseAttribute(Attributes.f_22276_, 100); z.m_21153_(100); }
        game.press("key.dranoto.capture");
        assertTrue(victim.m_21525_());
        player.setOnGround(true);
        // Jump is held from the ground for 13 ticks, then velocity is zeroed and one more tick
        // runs before release; the vertical speed is read at 1.05 mid-hold.
        game.hold("key.jump", true);
        game.tick(13);
        assertEquals(1.05, player.m_20184_().f_82480_, 1e-9);
        player.m_20334_(0, 0, 0);
        game.tick(1);
        game.hold("key.jump", false);
        // The leap began with a victim held, so every mob hit takes 24 x 1.3.
        assertEquals(100 - 31.2F, victim.m_21223_(), 1e-4);
        assertEquals(100 - 31.2F, other.m_21223_(), 1e-4);
        assertFalse(victim.m_21525_());
    }

    @Test
    void webShotSlowsTheMobItHits() {
        race("ARANA", "arana_tela");
        Zombie target = mob(0, 3);
        game.press("key.dranoto.ability_1");
        long t = now();
        assertEquals(1, all(SpiderWebProjectile.class).size());
        assertEquals(t + 100, data().getTimer("arana_tela_until"));
        cooldown("arana_tela", t + 300);
        game.tick(5);
        assertEquals(3, amp(target, MobEffects.f_19597_));
        // After five ticks the projectile has hit the mob and left the level.
        assertTrue(all(SpiderWebProjectile.class).isEmpty());
    }

    @Test
    void guardianRayHoldsAndBurnsTheMobInSight() {
        race("AHOGADO", "ahogado_rayo");
        Zombie target = mob(0, 6);
        game.press("key.dranoto.ability_1");
        // Unlocking alone is not enough; the press fails until both masteries are done and leaves
        // the target untouched.
        assertEquals("Requires both ocean masteries", said());
        assertFalse(target.m_21023_(MobEffects.f_19597_));
        game.command("race maestrias completar Dev");
        game.press("key.dranoto.ability_1");
        long t = now();
        assertEquals(0, amp(target, MobEffects.f_19597_));
        assertEquals(0, amp(target, MobEffects.f_19599_));
        assertEquals(t + 100, data().getTimer("ahogado_rayo_until"));
        cooldown("ahogado_rayo", t + 1300);
        game.tick(41);
        assertTrue(ClientDrownedBeamPose.strength(player.m_20148_(), 0F) > 0F);
        // Three hits of 5 (at most 10% less each on land, CombatEventHandler's random penalty).
        assertTrue(target.m_21223_() >= 5F && target.m_21223_() <= 6.5F, "health " + target.m_21223_());
        // 41 + 60 = 101 ticks passes the t + 100 end, so the server timer resets to 0 and the
        // client pose fades to 0.
        game.tick(60);
        assertEquals(0, data().getTimer("ahogado_rayo_until"));
        assertEquals(0F, ClientDrownedBeamPose.strength(player.m_20148_(), 0F));
    }

    @Test
    void slimeLaunchArmsTheChargeAndCoolsFromThePhaseEnd() {
        race("SLIME", "slime_absorcion");
        game.press("key.dranoto.ability_1");
        long t = now();
        assertEquals("Crouch to compress, then release to launch", said());
        assertEquals(t + 100, data().getTimer("slime_absorcion_until"));
        assertEquals(t + 100, data().getTimer("slime_charge_ready"));
        cooldown("slime_absorcion", t + 1300);
    }

    @Test
    void creeperFuseHeldThenReleasedDetonates() {
        race("CREEPER", "creeper_explosion");
        // Holding for one tick records the fuse start; 29 more ticks make 29 charge ticks on the
        // client.
        game.hold("key.dranoto.ability_1", true);
        game.tick(1);
        long start = now();
        assertEquals(start, data().getTimer("creeper_fuse_start"));
        game.tick(29);
        assertEquals(29, KeyBindings.Handler.fuseChargeTicks());
        float health = player.m_21223_();
        game.hold("key.dranoto.ability_1", false);
        game.tick(1);
        assertEquals("Detonation at 50% charge!", said());
        Level.Blast blast = game.overworld().explosions.get(0);
        assertEquals(player, blast.source());
        // At 50% charge the radius is 2.2 + 2.8 x 0.5 = 3.6.
        assertEquals(2.2F + 2.8F * 0.5F, blast.radius(), 1e-4);
        // The player's m_21223_ value is halved on detonation but kept at 1 or above.
        assertEquals(Math.max(1F, health / 2), player.m_21223_(), 1e-4);
        assertEquals(0, data().getTimer("creeper_fuse_start"));
        // The cooldown counts from the fuse start, not from the release tick.
        cooldown("creeper_explosion", start + 230);
        assertFalse(player.m_20147_());
        // A fresh hold right after detonation does not restart the fuse.
        game.hold("key.dranoto.ability_1", true);
        game.tick(1);
        assertEquals(0, data().getTimer("creeper_fuse_start"));
    }

    @Test
    void axeRageGivesStrengthAndSpeed() {
        race("VINDICATOR", "vindicator_furia");
        game.press("key.dranoto.ability_1");
        long t = now();
        assertEquals(1, amp(player, MobEffects.f_19600_));
        assertEquals(0, amp(player, MobEffects.f_19596_));
        assertEquals(t + 200, data().getTimer("vindicator_rage_end"));
        cooldown("vindicator_furia", t + 1000);
    }

    @Test
    void evokerSummonsSixOwnedAllies() {
        race("EVOCADOR", "evocador_zombies");
        game.press("key.dranoto.ability_1");
        long t = now();
        List<AllyZombie> zombies = all(AllyZombie.class);
        List<AllyVex> vexes = all(AllyVex.class);
        assertEquals(3, zombies.size());
        assertEquals(3, vexes.size());
        for (AllyZombie z : zombies) assertEquals(player.m_20148_(), z.getOwnerId());
        // The expiry tick is stored in each vex's persistent data under "DranoToExpires".
        for (AllyVex v : vexes) assertEquals(t + 1200, v.getPersistentData().m_128454_("DranoToExpires"));
        cooldown("evocador_zombies", t + 2400);
    }

    @Test
    void fangWaveBitingTwoMobsClearsItsCooldown() {
        race("EVOCADOR", "evocador_ola");
        Zombie near = mob(0, 1), far = mob(0, 2);
        game.press("key.dranoto.ability_2");
        long t = now();
        assertEquals(4, all(EvokerFangs.class).size());
        cooldown("evocador_ola", t + 200);
        game.tick(18);
        assertEquals(12F, near.m_21223_(), 1e-4);
        assertEquals(12F, far.m_21223_(), 1e-4);
        // After 18 ticks now() is t + 18, so the cooldown has been cut to the current tick: both
        // mobs were bitten and the ability is ready again.
        cooldown("evocador_ola", t + 18);
    }

    /**
     * Ticks once after equipping and drains the messages so later said() calls begin empty.
     */
    void staff() {
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.WITCH_STAFF.get()));
        game.tick(1);
        said();
    }
    /** What the staff's wheel sends on choosing a spell. */
    void select(int spell) { NetworkHandler.CHANNEL.sendToServer(new WitchStaffActionPacket(false, spell)); }
    /** A left click with the staff, which casts the selected spell. */
    void click() { MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(true, false, InteractionHand.MAIN_HAND)); }

    @Test
    void potionKeyOnlyHintsAndTheStaffClickThrowsIt() {
        race("BRUJO", "brujo_pocion");
        staff();
        Zombie target = mob(0, 4);
        game.press("key.dranoto.ability_1");
        // The hint is read from game.client.f_91074_'s messages, not from player.
        assertEquals("Staff: right-click opens the spell wheel, left-click casts",
                game.client.f_91074_.takeMessages().get(0).getString());
        assertTrue(all(WitchPotionProjectile.class).isEmpty());
        click();
        long t = now();
        assertEquals(1, all(WitchPotionProjectile.class).size());
        cooldown("brujo_pocion", t + 400);
        game.tick(5);
        // The thrown potion lands within five ticks, giving the target three effects at different
        // levels.
        assertEquals(6F, target.m_21223_(), 1e-4);
        assertEquals(2, amp(target, MobEffects.f_19614_));
        assertEquals(4, amp(target, MobEffects.f_19597_));
        assertEquals(4, amp(target, MobEffects.f_19613_));
    }

    @Test
    void circleRegeneratesTheWitchAndSickensMobsInside() {
        race("BRUJO", "brujo_circulo");
        staff();
        Zombie inside = mob(0, 2), outside = mob(0, 5);
        select(1);
        click();
        long t = now();
        cooldown("brujo_circulo", t + 1200);
        game.tick(1);
        assertEquals(0, amp(player, MobEffects.f_19605_));
        assertEquals(0, amp(inside, MobEffects.f_19613_));
        assertEquals(0, amp(inside, MobEffects.f_19604_));
        // Only the mob two blocks away is affected; the one at five blocks is outside the circle.
        assertFalse(outside.m_21023_(MobEffects.f_19613_));
    }

    @Test
    void hexHoldsTheTargetForTheChannelThenParalysesOrBackfires() {
        race("BRUJO", "brujo_embrujo");
        staff();
        Zombie target = mob(0, 3);
        select(2);
        click();
        long t = now();
        assertEquals("Concentrating...", said());
        assertTrue(target.m_21525_());
        // The client counts 60 channel ticks, matching the tick(60) wait that follows.
        assertEquals(60, ClientWitchStaff.remaining(game.client.f_91074_, true));
        cooldown("brujo_embrujo", t + 600);
        game.tick(60);
        // The 50% roll uses the level's unseeded random, so either outcome is checked.
        if (said().equals("Embrujo succeeded: the target is paralyzed")) {
            assertTrue(target.m_21525_());
            game.tick(100);
        } else {
            assertTrue(player.m_21023_(MobEffects.f_19610_) && player.m_21023_(MobEffects.f_19604_));
        }
        // A paralysis lasts 100 more ticks; the target ends free in both branches.
        assertFalse(target.m_21525_());
    }

    @Test
    void sharingPassesStrongBuffsToANearbyPlayer() {
        race("BRUJO", "brujo_compartir");
        ServerPlayer ana = new ServerPlayer(game.server, game.overworld(), "Ana");
        ana.m_6034_(2, 0, 0);
        game.overworld().m_7967_(ana);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 400, 1));
        // Drains the messages caused by the effect, so only the sharing reply is compared.
        said();
        game.press("key.dranoto.ability_2");
        long t = now();
        assertEquals("Effects shared with 1 players", said());
        assertEquals(0, ana.m_21124_(MobEffects.f_19596_).m_19564_());
        // The source effect is level 1 for 400 ticks; Ana receives level 0 for 199 ticks.
        assertEquals(199, ana.m_21124_(MobEffects.f_19596_).m_19557_());
        cooldown("brujo_compartir", t + 1200);
    }
}
