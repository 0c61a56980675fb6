/*
 * Tests ENDERMAN race behaviour through the PassiveKit helpers: projectile and melee dodging, harm
 * from rain and water, and the taller body size. The dodge test seeds the level's random source
 * and counts refusals over many hits, so its checks are ranges rather than exact values. The size
 * test also passes a size event through ClientSizeHandler.
 */
package com.dranoto.mod.event;

import static com.dranoto.mod.event.PassiveKit.mob;
import static com.dranoto.mod.event.PassiveKit.race;
import static com.dranoto.mod.event.PassiveKit.source;
import static com.dranoto.mod.event.PassiveKit.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.dranoto.mod.GameTest;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.client.ClientSizeHandler;
import com.dranoto.mod.race.MasteryProgress;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.EntityEvent;

import org.junit.jupiter.api.Test;

class EndermanPassivesTest extends GameTest {

    @Test
    void arrowsAlwaysMissAndEnmityDoublesTheMeleeDodge() {
        IRaceData d = race(player, "ENDERMAN");
        Zombie z = spawn(game.overworld(), Zombie::new, 1, 0, 0);
        Arrow arrow = spawn(game.overworld(), Arrow::new, 1, 1, 0);
        // The arrow is the direct source and the zombie the attacker, and the source is tagged
        // f_268524_. The hit is refused outright.
        assertFalse(player.m_6469_(source(game.overworld(), "arrow", arrow, z, DamageTypeTags.f_268524_), 5));
        // Seeding the level random makes the dodge counts repeatable; each check allows ±30 around
        // its expected count out of 400.
        game.overworld().f_46441_.setSeed(7);
        assertEquals(100, dodged(z), 30);
        // With ENMITY at 10 the expected dodges double, from about 100 to about 200 of 400.
        d.setCounter(MasteryProgress.ENMITY, 10);
        assertEquals(200, dodged(z), 30);
    }

    /**
     * Counts refusals among 400 hits of 0.01 from the zombie, restoring health to 20 after each
     * one so every attempt starts at full health.
     */
    private int dodged(Zombie z) {
        int n = 0;
        for (int i = 0; i < 400; i++) {
            if (!player.m_6469_(mob(z), 0.01F)) n++;
            player.m_21153_(20);
        }
        return n;
    }

    @Test
    void rainHurtsUnlessAPumpkinIsWornWhileWaterAlwaysHurts() {
        race(player, "ENDERMAN");
        game.overworld().raining = true;
        game.tick(20);
        // 20 ticks of rain cost 1 health.
        assertEquals(19, player.m_21223_(), 1e-4);
        // With f_42472_ on the head, rain costs nothing; being in water still costs 1 per 20 ticks
        // despite the headgear.
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42472_));
        game.tick(20);
        assertEquals(19, player.m_21223_(), 1e-4);
        player.setInWater(true);
        game.tick(20);
        assertEquals(18, player.m_21223_(), 1e-4);
    }

    @Test
    void endermenStandTallUntilTheyChangeRace() {
        // Setting the race by command gives a height of 2.9 with the eyes 2.63 above the feet, and
        // HUMANO brings the height back to 1.8.
        game.command("race set Dev ENDERMAN");
        assertEquals(2.9F, player.m_20206_());
        assertEquals(2.63, player.m_20188_() - player.m_20186_(), 1e-4);
        game.command("race set Dev HUMANO");
        assertEquals(1.8F, player.m_20206_());

        // Before the client hears of a change, its handler leaves the server's player (the same
        // process in singleplayer) as the server sized it.
        race(player, "ENDERMAN");
        EntityEvent.Size size = new EntityEvent.Size(player, Pose.STANDING, EntityDimensions.m_20395_(0.6F, 2.9F), 2.63F);
        ClientSizeHandler.onSize(size);
        // The 2.63 eye height the event carried comes out of the client handler unchanged.
        assertEquals(2.63F, size.getNewEyeHeight());
    }
}
