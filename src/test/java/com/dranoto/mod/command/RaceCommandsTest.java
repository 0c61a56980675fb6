/*
 * Runs each /race subcommand from the console on the player Dev and checks the server-side race
 * data, the client's ClientRaceCache copy, and the feedback lines gathered in out. A command
 * returns 1 when it succeeds and 0 when it is refused. Commands that change data also sync the
 * client, which is why several tests assert the cache right after the command.
 */
package com.dranoto.mod.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranoto.mod.GameTest;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.client.ClientRaceCache;
import com.dranoto.mod.event.CapabilityEventHandler;

import java.util.List;
import java.util.Set;

import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;

/** The /race commands run from the console on the named player. Dev starts with the 10 welcome spins. */
class RaceCommandsTest extends GameTest {

    /**
     * Reads the live server capability on every call, so each assertion sees the state left by the
     * latest command.
     */
    private IRaceData data() {
        return CapabilityEventHandler.get(player);
    }

    @Test
    void setChangesTheRaceIgnoringCaseAndAppliesItsPassives() {
        // The lowercase name is accepted, and GOLEM's passives raise the Attributes.f_22276_ value
        // to 40; the reset test shows the HUMANO value of 20.
        assertEquals(1, game.command("/race set Dev golem"));
        assertEquals("GOLEM", data().getRace());
        assertEquals(40.0, player.m_21133_(Attributes.f_22276_), 1e-9);
        assertEquals("GOLEM", ClientRaceCache.get().getRace());
        assertEquals(List.of("Dev is now Golem"), out);
    }

    @Test
    void xpAddsRaceXpAndSyncsTheClient() {
        game.command("/race xp Dev 40");
        assertEquals(40, data().getXp());
        assertEquals(40, ClientRaceCache.get().getXp());
        assertEquals(List.of("Dev received 40 XP"), out);
    }

    @Test
    void girosAddsNormalSpins() {
        game.command("/race giros Dev 3");
        // The 10 welcome spins plus 3 make 13.
        assertEquals(13, data().getSpins());
        assertEquals(List.of("Dev received 3 spins"), out);
    }

    @Test
    void girosepicosAddsEpicSpins() {
        game.command("/race girosepicos Dev 4");
        assertEquals(4, data().getEpicSpins());
        // Epic spins are counted apart from normal spins, so the normal count stays at 10.
        assertEquals(10, data().getSpins());
        assertEquals(List.of("Dev received 4 epic spins"), out);
    }

    @Test
    void giroslegendariosAddsLegendarySpins() {
        game.command("/race giroslegendarios Dev 2");
        assertEquals(2, data().getLegendarySpins());
        assertEquals(10, data().getSpins());
        assertEquals(List.of("Dev received 2 legendary spins"), out);
    }

    @Test
    void desbloquearUnlocksAnAbilityOfTheCurrentRaceOnly() {
        // Dev is still HUMANO, which has no blaze_rafaga, so the first unlock is refused and
        // nothing changes; after the switch to BLAZE the same command succeeds. The out list
        // follows the three commands in order.
        game.command("/race desbloquear Dev blaze_rafaga");
        assertEquals(Set.of(), data().getUnlockedAbilities());
        game.command("/race set Dev BLAZE");
        game.command("/race desbloquear Dev blaze_rafaga");
        assertEquals(Set.of("blaze_rafaga"), data().getUnlockedAbilities());
        assertTrue(ClientRaceCache.get().isAbilityUnlocked("blaze_rafaga"));
        assertEquals(List.of("The player's race has no ability 'blaze_rafaga'", "Dev is now Blaze",
            "Unlocked Ráfaga Trinuclear for Dev"), out);
    }

    @Test
    void infoReportsThePlayersRealValues() {
        game.command("/race set Dev BLAZE");
        game.command("/race xp Dev 40");
        game.command("/race giroslegendarios Dev 2");
        game.command("/race desbloquear Dev blaze_escudo");
        // Clearing out drops the feedback from setup, so only the info line is compared.
        out.clear();
        game.command("/race info Dev");
        // The line lists race, tier, XP, normal spins, legendary spins and unlocked ability ids;
        // epic spins do not appear.
        assertEquals(List.of("Dev: Blaze (Epic) · XP 40 · Spins 10 · Legendary spins 2 · Abilities [blaze_escudo]"), out);
    }

    @Test
    void resetGoesBackToHumanoClearingXpAndAbilitiesButKeepingSpins() {
        game.command("/race set Dev GOLEM");
        game.command("/race xp Dev 40");
        game.command("/race desbloquear Dev golem_puno");
        out.clear();
        game.command("/race reset Dev");
        assertEquals("HUMANO", data().getRace());
        assertEquals(0, data().getXp());
        assertEquals(Set.of(), data().getUnlockedAbilities());
        // Reset clears XP and abilities but keeps the 10 spins.
        assertEquals(10, data().getSpins());
        assertEquals(20.0, player.m_21133_(Attributes.f_22276_), 1e-9);
        assertEquals("HUMANO", ClientRaceCache.get().getRace());
        assertEquals(List.of("Dev was reset to Humano (XP and abilities cleared)"), out);
    }

    @Test
    void maestriasCompletarFillsTheCurrentNamedOrEveryRacesMasteries() {
        game.command("/race set Dev ZOMBIE");
        // Without a race name, only the current race's counters are filled, each to its target; a
        // counter of another race still reads -1.
        game.command("/race maestrias completar Dev");
        assertEquals(25, data().getCounter("zombie_mastery_conversions"));
        assertEquals(100, data().getCounter("zombie_mastery_shovel"));
        assertEquals(50, data().getCounter("zombie_mastery_species"));
        assertEquals(-1, data().getCounter("dragon_mastery_heir"));
        game.command("/race maestrias completar Dev dragon");
        assertEquals(1, data().getCounter("dragon_mastery_heir"));
        // TODAS fills every race's counters, and the client cache receives them too.
        game.command("/race maestrias completar Dev TODAS");
        assertEquals(10, data().getCounter("spider_mastery_lethal"));
        assertEquals(3, data().getCounter("vindicator_mastery_beasts"));
        assertEquals(10, ClientRaceCache.get().getCounter("spider_mastery_lethal"));
        // A race with no masteries and an unknown name both return 0, each with its own message.
        assertEquals(0, game.command("/race maestrias completar Dev BLAZE"));
        assertEquals(0, game.command("/race maestrias completar Dev NADA"));
        assertEquals(List.of("Dev is now Zombie", "Masteries completed for Dev: Zombie",
            "Masteries completed for Dev: Dragón", "Masteries completed for Dev: all races",
            "That race has no masteries", "Unknown race"), out);
    }

    @Test
    void unknownRaceIsRefusedWithTheListOfRaces() {
        // An unknown race fails with 0, leaves the race as it was and replies with the list of the
        // 17 valid races.
        assertEquals(0, game.command("/race set Dev NADA"));
        assertEquals("HUMANO", data().getRace());
        assertEquals(List.of("Unknown race. Valid races: [HUMANO, ZOMBIE, ESQUELETO, ARANA, AHOGADO, BRUJO, SLIME,"
            + " CREEPER, VINDICATOR, EVOCADOR, BLAZE, SHULKER, GOLEM, ENDERMAN, WITHER, DRAGON, WARDEN]"), out);
    }

    @Test
    void unknownPlayerIsRefused() {
        assertEquals(0, game.command("/race xp Nadie 5"));
        assertEquals(List.of("No player was found"), out);
    }

    @Test
    void sourcesBelowLevelTwoAreRefused() {
        // The second argument sets the permission level of the source; at level 1 the parser
        // reports the command as unknown, and at level 2 it runs.
        assertEquals(0, game.command("/race xp Dev 5", 1));
        assertEquals(0, data().getXp());
        assertEquals(1, game.command("/race xp Dev 5", 2));
        assertEquals(5, data().getXp());
        assertEquals(List.of("Unknown or incomplete command at 'race'", "Dev received 5 XP"), out);
    }
}
