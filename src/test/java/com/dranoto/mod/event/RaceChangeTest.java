/*
 * Runs /race set and checks what a race change does to the player. Attribute modifiers move from
 * the old race to the new one, and health is clamped to the new maximum. Starting kits are handed
 * out once per race and dropped when the inventory is full. The state kept by the old race's
 * handlers is cleared. Tests chain several changes on the same player, so each assertion depends
 * on the race the player came from.
 */
package com.dranoto.mod.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranoto.mod.GameTest;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.race.Race;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** DranoToMod.applyRacePassives as /race set runs it. */
class RaceChangeTest extends GameTest {

    private IRaceData data() {
        return CapabilityEventHandler.get(player);
    }

    /**
     * Looks up each modifier entry of the race by its UUID on the entry's attribute. The failure
     * message names the race and the entry that failed.
     */
    private void assertModifiers(Race race, boolean present) {
        for (Race.AttributeModifierEntry e : race.getAttributeModifiers()) {
            assertEquals(present, player.m_21051_(e.attribute()).m_22111_(e.id()) != null, race + " " + e.id());
        }
    }

    @Test
    void newRaceModifiersReplaceTheOldOnesAndHealthIsClampedToTheNewMaximum() {
        game.command("/race set Dev WARDEN");
        assertModifiers(Race.WARDEN, true);
        assertEquals(40.0, player.m_21133_(Attributes.f_22276_), 1e-9);
        // Health is full under WARDEN's 40 maximum, and after the switch it must be cut to 20, the
        // new maximum.
        player.m_21153_(40.0F);
        game.command("/race set Dev SHULKER");
        assertModifiers(Race.WARDEN, false);
        assertModifiers(Race.SHULKER, true);
        assertEquals(0.8, player.m_21133_(Attributes.f_22278_), 1e-9);
        assertEquals(20.0F, player.m_21223_());
    }

    @Test
    void esqueletoAndVindicatorKitsAreGivenOncePerRace() {
        game.command("/race set Dev ESQUELETO");
        // Switching back and forth twice still gives each kit only once, so the counts stay 1, 10
        // and 1 instead of doubling.
        game.command("/race set Dev VINDICATOR");
        game.command("/race set Dev ESQUELETO");
        game.command("/race set Dev VINDICATOR");
        assertEquals(1, player.m_150109_().m_18947_(Items.f_42411_));
        assertEquals(10, player.m_150109_().m_18947_(Items.f_42412_));
        assertEquals(1, player.m_150109_().m_18947_(Items.f_42386_));
    }

    @Test
    void aKitThatDoesNotFitIsDropped() {
        // Fills all 36 main inventory slots with full stacks so the kit has no room.
        for (int i = 0; i < 36; i++) player.m_150109_().f_35974_.set(i, new ItemStack(Items.f_42616_, 64));
        game.command("/race set Dev VINDICATOR");
        // The kit item must then appear exactly once as a dropped item within 2 blocks of the
        // player.
        assertEquals(1, game.overworld().m_6443_(ItemEntity.class, player.m_20191_().m_82400_(2.0),
            e -> e.m_32055_().m_150930_(Items.f_42386_)).size());
    }

    @Test
    void leavingARaceClearsItsState() {
        game.command("/race set Dev ZOMBIE");
        game.command("/race maestrias completar Dev");
        // Berserk is started only after the masteries are completed by command, and leaving ZOMBIE
        // must end it.
        BerserkerHandler.activate(player);
        assertTrue(BerserkerHandler.active(player));
        game.command("/race set Dev WARDEN");
        assertFalse(BerserkerHandler.active(player));
        // The value is the base 1 plus WARDEN's 5, with nothing left over from ZOMBIE.
        assertEquals(1.0 + 5.0, player.m_21133_(Attributes.f_22281_), 1e-9);

        data().setCounter(WardenRageHandler.RAGE, 50);
        game.command("/race set Dev SHULKER");
        // The rage counter is reset on leaving WARDEN, and SHULKER's 10 replaces WARDEN's
        // modifier.
        assertEquals(0, WardenRageHandler.rage(data()));
        assertEquals(10.0, player.m_21133_(Attributes.f_22284_), 1e-9);

        game.command("/race set Dev BLAZE");
        assertEquals(0.0, player.m_21133_(Attributes.f_22284_), 1e-9);
        data().setCounter("blaze_live", 1);
        data().setCounter("blaze_collapse_active", 1);
        data().setTimer("blaze_flight_until", 500L);
        player.m_21051_(Attributes.f_22276_).m_22118_(new AttributeModifier(BlazeCollapseHandler.HEALTH, "collapse",
            -6.0, AttributeModifier.Operation.ADDITION));
        // Setting the same race again keeps the blaze state, so the collapse modifier survives.
        // Only the switch to HUMANO clears the counters, the timer and the modifier.
        game.command("/race set Dev BLAZE");
        assertNotNull(player.m_21051_(Attributes.f_22276_).m_22111_(BlazeCollapseHandler.HEALTH));
        game.command("/race set Dev HUMANO");
        assertEquals(0, data().getCounter("blaze_live"));
        assertEquals(0, data().getCounter("blaze_collapse_active"));
        assertEquals(0L, data().getTimer("blaze_flight_until"));
        assertNull(player.m_21051_(Attributes.f_22276_).m_22111_(BlazeCollapseHandler.HEALTH));
    }
}
