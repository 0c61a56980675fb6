/*
 * Checks the Warden race passives against a running game. The first test covers rage from repeated
 * calls with a zombie source, the speed-modifier tiers and shielding that rage brings, and rage
 * decaying over time. The second covers a game event near the player reaching the client sense
 * timer, and the echo packet rejecting an oversized list. The third covers a sculk block underfoot
 * setting a speed modifier, and a kill raising the player's value.
 */
package com.dranoto.mod.event;

import static com.dranoto.mod.event.PassiveKit.mob;
import static com.dranoto.mod.event.PassiveKit.race;
import static com.dranoto.mod.event.PassiveKit.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dranoto.mod.GameTest;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.client.ClientWardenSense;
import com.dranoto.mod.network.packet.WardenEchoPacket;

import io.netty.buffer.Unpooled;

import java.util.Collections;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.VanillaGameEvent;

import org.junit.jupiter.api.Test;

class WardenPassivesTest extends GameTest {

    @Test
    void hitsBuildRageWhoseTiersSpeedAndShieldTheWardenThenDecay() {
        IRaceData d = race(player, "WARDEN");
        Zombie z = spawn(game.overworld(), Zombie::new, 1, 0, 0);
        // Ten calls of 1 each must leave rage at exactly 50, which is 5 per call here, and the
        // speed modifier at its first tier of 0.10.
        for (int i = 0; i < 10; i++) player.m_6469_(mob(z), 1);
        assertEquals(50, WardenRageHandler.rage(d));
        assertEquals(12, player.m_21223_(), 1e-4);
        assertEquals(0.10, speed(WardenRageHandler.SPEED_ID), 1e-9);
        // Each amount here is only 0.1, yet the modifier must climb to 0.40 afterwards.
        for (int i = 0; i < 10; i++) player.m_6469_(mob(z), 0.1F);
        assertEquals(0.40, speed(WardenRageHandler.SPEED_ID), 1e-9);
        // Reset to 20. A call of 10 then leaves 14, so only 6 of the 10 goes through at this rage.
        player.m_21153_(20);
        player.m_6469_(mob(z), 10);
        assertEquals(14, player.m_21223_(), 1e-4);
        // After 200 ticks with no further calls, rage must read exactly 80; this pins the decay to
        // the value the calls above left.
        game.tick(200);
        assertEquals(80, WardenRageHandler.rage(d));
    }

    /**
     * Returns the amount of the modifier with this UUID on Attributes.f_22279_. The tests compare
     * modifier amounts, not final attribute values.
     */
    private double speed(java.util.UUID id) {
        return player.m_21051_(Attributes.f_22279_).m_22111_(id).m_22218_();
    }

    @Test
    void aNoiseNearbyEchoesOnTheWardensClient() {
        game.command("race set Dev WARDEN");
        Zombie z = spawn(game.overworld(), Zombie::new, 10, 0, 0);
        // Posts the event straight on the Forge bus at the zombie's position (spawned with 10 as
        // its first offset), rather than waiting for the zombie to emit it.
        MinecraftForge.EVENT_BUS.post(new VanillaGameEvent(game.overworld(), GameEvent.f_157785_, z.m_20182_(), z));
        // One tick is enough for the sense timer on the client side to read 15 seconds.
        game.tick(1);
        assertEquals(15, ClientWardenSense.remainingSeconds());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // A 257-entry list encodes without complaint, but decoding must throw
        // IllegalArgumentException, so the size limit is enforced when reading.
        WardenEchoPacket.encode(new WardenEchoPacket(false, Collections.nCopies(257, 1)), buf);
        assertThrows(IllegalArgumentException.class, () -> WardenEchoPacket.decode(buf));
    }

    @Test
    void sculkUnderfootSpeedsTheWardenAndKillsHealIt() {
        race(player, "WARDEN");
        // Puts Blocks.f_220855_ in the block below the player and marks the player on ground; one
        // tick later the sense modifier must be 0.5.
        game.overworld().m_46597_(player.m_20183_().m_7495_(), Blocks.f_220855_.m_49966_());
        player.setOnGround(true);
        game.tick(1);
        assertEquals(0.5, speed(WardenSenseHandler.SPEED_ID), 1e-9);
        player.m_21153_(10);
        // A call of 100 with a player source on a fresh zombie must move the player's value from
        // 10 to 12, a gain of 2 for that kill.
        spawn(game.overworld(), Zombie::new, 1, 0, 0).m_6469_(player.m_269291_().m_269075_(player), 100);
        assertEquals(12, player.m_21223_(), 1e-4);
    }
}
