/*
 * Follows one player's race data through the server lifecycle: login, logout, moving to another
 * world, respawn, death, dimension change, entity tracking and vanilla XP gains. Each test changes
 * the data with /race commands or direct calls, triggers the event through GameHost, then checks
 * the capability, both client caches and the backup kept in RaceSaveData. The backup and the
 * player's saved NBT are separate stores. Tests remove one store at a time to show that either can
 * restore the data on its own.
 */
package com.dranoto.mod.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranoto.mod.GameTest;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.capability.RaceDataProvider;
import com.dranoto.mod.capability.RaceSaveData;
import com.dranoto.mod.client.ClientAppearanceCache;
import com.dranoto.mod.client.ClientRaceCache;
import com.dranoto.mod.race.Race;

import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.GameHost;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerXpEvent;

import org.junit.jupiter.api.Test;

/** A player's race data follows the player through login, logout, death, respawn, dimensions and tracking. */
class PlayerRaceLifecycleTest extends GameTest {

    /**
     * Reads the race capability through the same CapabilityEventHandler lookup the event code
     * uses.
     */
    private static IRaceData data(ServerPlayer p) {
        return CapabilityEventHandler.get(p);
    }

    private static double maxHealth(ServerPlayer p) {
        return p.m_21133_(Attributes.f_22276_);
    }

    /** Golem (max health 40), 40 XP, golem_puno unlocked, 10 welcome spins. */
    private void makeGolem() {
        game.command("/race set Dev GOLEM");
        game.command("/race xp Dev 40");
        game.command("/race desbloquear Dev golem_puno");
    }

    /**
     * Checks every place the golem state must reach after a restore: the server data, the
     * max-health value rebuilt from the race modifiers, and both client caches. The 10 spins are
     * the welcome spins from first login.
     */
    private static void assertGolem(ServerPlayer p) {
        IRaceData d = data(p);
        assertEquals("GOLEM", d.getRace());
        assertEquals(40, d.getXp());
        assertEquals(10, d.getSpins());
        assertEquals(Set.of("golem_puno"), d.getUnlockedAbilities());
        assertEquals(40.0, maxHealth(p), 1e-9);
        assertEquals("GOLEM", ClientRaceCache.get().getRace());
        assertEquals(Race.GOLEM, ClientAppearanceCache.get(p));
    }

    @Test
    void firstLoginGivesTenSpinsSyncsTheClientAndWritesTheBackup() {
        ClientRaceCache.update(new CompoundTag()); // the client forgets what earlier games sent
        ServerPlayer neu = game.login("Neu");
        assertEquals(10, data(neu).getSpins());
        assertTrue(data(neu).hasReceivedWelcomeSpins());
        assertEquals(10, ClientRaceCache.get().getSpins());
        // The backup, keyed by the player's UUID, already holds the welcome spins right after
        // login.
        assertEquals(10, RaceSaveData.get(game.overworld()).load(neu.m_20148_()).m_128451_("spins"));
    }

    @Test
    void savedNbtBringsTheDataBackInAWorldWithoutTheBackup() throws ReflectiveOperationException {
        makeGolem();
        game.logout(player);
        // The fresh host gets only the saved player files, so the golem state can come back only
        // from the NBT saved at logout.
        GameHost moved = new GameHost(out::add);
        moved.saves.putAll(game.saves);
        assertGolem(moved.login("Dev"));
    }

    @Test
    void backupBringsTheDataBackWhenThePlayersSaveIsLost() throws ReflectiveOperationException {
        makeGolem();
        game.logout(player);
        game.overworld().m_8895_().m_78151_();
        // Only the accounts and the overworld storage's disk map are copied over, not the player
        // saves, so login must rebuild the data from the backup.
        GameHost restarted = new GameHost(out::add);
        restarted.accounts.putAll(game.accounts);
        restarted.overworld().m_8895_().disk.putAll(game.overworld().m_8895_().disk);
        assertGolem(restarted.login("Dev"));
    }

    @Test
    void respawnCopiesTheDataToTheNewPlayerAndInvalidatesTheOldOne() {
        makeGolem();
        RaceSaveData.get(game.overworld()).save(player.m_20148_(), null); // no backup: only the Clone copy carries it
        ServerPlayer fresh = game.respawn(player, true);
        assertGolem(fresh);
        // After the copy, the old player's capability must resolve to empty.
        assertTrue(player.getCapability(RaceDataProvider.RACE_DATA).resolve().isEmpty());
    }

    @Test
    void respawnRestoresTheBackupOverChangesNeverSynced() {
        makeGolem();
        // The extra 5 XP goes straight into the data rather than through a command. The respawn
        // then brings back the backed-up 40 instead of 45.
        data(player).addXp(5);
        assertEquals(40, data(game.respawn(player, true)).getXp());
    }

    @Test
    void slimeGetsOneSecondLifePerLife() {
        game.command("/race set Dev SLIME");
        DamageSource generic = player.m_269291_().m_269264_();
        // The first lethal blow is absorbed once: the slime survives at 8 health, and its max
        // health drops to 8 as well.
        player.m_6469_(generic, 100.0F);
        assertTrue(player.m_6084_());
        assertEquals(8.0F, player.m_21223_());
        assertEquals(8.0, maxHealth(player), 1e-9);
        assertTrue(data(player).isSlimeReviveUsed());
        // With the revive flag set, the next lethal blow kills.
        player.m_6469_(generic, 100.0F);
        assertFalse(player.m_6084_());

        // Respawning resets the revive flag, so the new player survives one lethal blow again.
        ServerPlayer fresh = game.respawn(player, true);
        assertFalse(data(fresh).isSlimeReviveUsed());
        fresh.m_6469_(generic, 100.0F);
        assertTrue(fresh.m_6084_());
    }

    @Test
    void onlyACreeperExplodesOnDeath() {
        // A player who was never given a race by command dies without any explosion being
        // recorded.
        player.m_6469_(player.m_269291_().m_269264_(), 100.0F);
        assertEquals(0, game.overworld().explosions.size());
        ServerPlayer creeper = game.respawn(player, true);
        game.command("/race set Dev CREEPER");
        creeper.m_6469_(creeper.m_269291_().m_269264_(), 100.0F);
        assertFalse(creeper.m_6084_());
        Level.Blast blast = game.overworld().explosions.get(0);
        assertEquals(creeper, blast.source());
        assertEquals(6.6F, blast.radius());
        assertEquals(Level.ExplosionInteraction.MOB, blast.interaction());
    }

    @Test
    void dimensionChangeReappliesAndSyncsOnArrivalAndThreeTicksLater() {
        game.command("/race set Dev GOLEM");
        AttributeInstance max = player.m_21051_(Attributes.f_22276_);
        UUID golemHealth = Race.GOLEM.getAttributeModifiers().get(0).id();
        max.m_22120_(golemHealth); // stripped on the way; only a reapplication brings it back
        ClientRaceCache.update(new CompoundTag());
        // Arriving reapplies the stripped modifier and resyncs the client cache that was cleared
        // just above.
        game.changeDimension(player, GameHost.NETHER);
        assertEquals(40.0, maxHealth(player), 1e-9);
        assertEquals("GOLEM", ClientRaceCache.get().getRace());

        max.m_22120_(golemHealth);
        // A second removal after arrival is not undone at once. Two ticks later max health is
        // still the base 20, and the third tick reapplies it to 40.
        game.tick(2);
        assertEquals(20.0, maxHealth(player), 1e-9);
        game.tick(1);
        assertEquals(40.0, maxHealth(player), 1e-9);
        // After that delayed pass nothing reapplies, so a removal five ticks later still reads 20
        // after five more ticks.
        game.tick(5);
        max.m_22120_(golemHealth);
        game.tick(5);
        assertEquals(20.0, maxHealth(player), 1e-9);
    }

    @Test
    void aPlayerStartingToTrackDevReceivesItsRace() {
        game.command("/race set Dev BLAZE");
        ServerPlayer observer = game.login("Obs");
        // Before tracking starts, the appearance cache still shows HUMANO for Dev even though the
        // server race is BLAZE.
        assertEquals(Race.HUMANO, ClientAppearanceCache.get(player));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(observer, player));
        assertEquals(Race.BLAZE, ClientAppearanceCache.get(player));
    }

    @Test
    void eachVanillaXpGainAddsOneRaceXp() {
        // Only the positive gain counts. 50 adds one race XP whatever its size, while 0 and -7 add
        // nothing, and the client cache is synced to the same value.
        MinecraftForge.EVENT_BUS.post(new PlayerXpEvent.XpChange(player, 50));
        MinecraftForge.EVENT_BUS.post(new PlayerXpEvent.XpChange(player, 0));
        MinecraftForge.EVENT_BUS.post(new PlayerXpEvent.XpChange(player, -7));
        assertEquals(1, data(player).getXp());
        assertEquals(1, ClientRaceCache.get().getXp());
    }
}
