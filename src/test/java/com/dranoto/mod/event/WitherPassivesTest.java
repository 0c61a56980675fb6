/*
 * Checks the Wither race passives. It covers soul and rot counts from kills, the skull counter,
 * the effect laid on attackers, and the low-value rescue that spends souls. It also covers the
 * sanguinario timer's stronger effect and the healing it feeds back, the skull-aura timer
 * following live skulls, and villagers refusing interaction. Counters and timers are read back
 * through IRaceData, MasteryProgress and WitherAura. Tests that need the mastery abilities call
 * MasteryProgress.completeFor first.
 */
package com.dranoto.mod.event;

import static com.dranoto.mod.event.PassiveKit.mob;
import static com.dranoto.mod.event.PassiveKit.race;
import static com.dranoto.mod.event.PassiveKit.source;
import static com.dranoto.mod.event.PassiveKit.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranoto.mod.GameTest;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.race.MasteryProgress;
import com.dranoto.mod.race.Race;
import com.dranoto.mod.race.WitherAura;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.Test;

class WitherPassivesTest extends GameTest {

    @Test
    void killsGiveSoulsAndKillsByItsWitherGiveRot() {
        IRaceData d = race(player, "WITHER");
        ServerLevel level = game.overworld();
        // A kill with a player source adds one soul and no rot: the raw counter reads 1 and ROT
        // progress, read with 20, stays 0.
        spawn(level, Zombie::new, 1, 0, 0).m_6469_(player.m_269291_().m_269075_(player), 100);
        assertEquals(1, d.getCounter("wither_souls"));
        assertEquals(0, MasteryProgress.progress(d, MasteryProgress.ROT, 20));
        Zombie z = spawn(level, Zombie::new, 2, 0, 0);
        // The effect is applied with the player as the second argument. The killing call then uses
        // a "wither" source with no entities, so rot can only come from the player recorded on the
        // effect.
        z.m_147207_(new MobEffectInstance(MobEffects.f_19615_, 100, 0), player);
        // After this second kill, SOULS progress (read with 150) is 2 and ROT is 1.
        z.m_6469_(source(level, "wither", null, null), 100);
        assertEquals(2, MasteryProgress.progress(d, MasteryProgress.SOULS, 150));
        assertEquals(1, MasteryProgress.progress(d, MasteryProgress.ROT, 20));
    }

    @Test
    void aSkullStackCountsOnce() {
        IRaceData d = race(player, "WITHER");
        player.m_150109_().m_36054_(new ItemStack(Items.f_42679_));
        game.tick(40);
        assertEquals(1, d.getCounter(MasteryProgress.SKULLS));
    }

    @Test
    void attackersWitherAndALowHitWithFullSoulsIsRescued() {
        IRaceData d = race(player, "WITHER");
        Zombie z = spawn(game.overworld(), Zombie::new, 1, 0, 0);
        // Small calls repeat until the zombie carries f_19615_. The 60-try cap makes a missing
        // effect fail the assertion below instead of looping forever.
        for (int i = 0; i < 60 && !z.m_21023_(MobEffects.f_19615_); i++)
            player.m_6469_(mob(z), 0.01F);
        assertTrue(z.m_21023_(MobEffects.f_19615_));
        // Mastery done, 25 souls, value 5. A call of 4 would leave 1, but the value must read 20,
        // souls must drop to 0, and the zombie's effect must have m_19564_ of 2.
        MasteryProgress.completeFor(d, Race.WITHER);
        d.setCounter("wither_souls", 25);
        player.m_21153_(5);
        player.m_6469_(mob(z), 4);
        assertEquals(20, player.m_21223_(), 1e-4);
        assertEquals(0, d.getCounter("wither_souls"));
        assertEquals(2, player.m_21124_(MobEffects.f_19615_).m_19564_());
    }

    @Test
    void sanguinarioHitsWitherTargetsWhoseWitherHealsTheWither() {
        IRaceData d = race(player, "WITHER");
        MasteryProgress.completeFor(d, Race.WITHER);
        // A timer of 100 turns sanguinario on. A call of 1 from the player must then give the
        // zombie f_19615_ with m_19564_ 2 and m_19557_ 60.
        d.setTimer("wither_sanguinario_until", 100);
        Zombie z = spawn(game.overworld(), Zombie::new, 1, 0, 0);
        z.m_6469_(player.m_269291_().m_269075_(player), 1);
        assertEquals(2, z.m_21124_(MobEffects.f_19615_).m_19564_());
        assertEquals(60, z.m_21124_(MobEffects.f_19615_).m_19557_());
        // A "wither" call of 4 on the affected zombie must move the player from 10 to 12.
        player.m_21153_(10);
        z.m_6469_(source(game.overworld(), "wither", null, null), 4);
        assertEquals(12, player.m_21223_(), 1e-4);
    }

    @Test
    void theSkullAuraLastsUntilTheLatestSkullStillFlying() {
        IRaceData d = race(player, "WITHER");
        // Two skulls expire at 500 and 800. After m_146870_ on the 800 one, the timer and
        // WitherAura.ticks both read the remaining 500. Once the 500 one goes too, the timer reads
        // 0.
        WitherSkull early = skull(500), late = skull(800);
        late.m_146870_();
        assertEquals(500, d.getTimer("wither_skull_until"));
        assertEquals(500, WitherAura.ticks(player, d));
        early.m_146870_();
        assertEquals(0, d.getTimer("wither_skull_until"));
    }

    /**
     * Spawns a skull 5 up, gives it the player through m_5602_, and writes the player-skull flag
     * and expiry tick that the aura timer in these tests depends on.
     */
    private WitherSkull skull(long expires) {
        WitherSkull s = spawn(game.overworld(), WitherSkull::new, 0, 5, 0);
        s.m_5602_(player);
        s.getPersistentData().m_128379_("DranoToPlayerSkull", true);
        s.getPersistentData().m_128356_("DranoToSkullExpires", expires);
        return s;
    }

    @Test
    void villagersWillNotTradeWithAWither() {
        race(player, "WITHER");
        Villager v = spawn(game.overworld(), Villager::new, 1, 0, 0);
        // Forge's post returns true when the event is cancelled, so a true result means the
        // villager interaction is blocked.
        assertTrue(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, v)));
    }
}
