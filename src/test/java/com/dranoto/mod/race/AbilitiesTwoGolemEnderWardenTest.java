/*
 * Tests Golem, Enderman and Warden abilities through the AbilitiesTwoGame helpers, plus one case
 * where a second player with the witch staff blocks activation. Each activation is read back as
 * effects on the player, timers and cooldowns offset from now(), the moved position, or what
 * happens to mobs in front and behind. The last test drives WitchStaffHandler directly on the
 * second player and then tries both the key and a direct RequestActivateAbilityPacket.
 */
package com.dranoto.mod.race;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.client.ClientSonicPose;
import com.dranoto.mod.event.CapabilityEventHandler;
import com.dranoto.mod.event.WitchStaffHandler;
import com.dranoto.mod.network.NetworkHandler;
import com.dranoto.mod.network.packet.RequestActivateAbilityPacket;
import com.dranoto.mod.registry.ModItems;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class AbilitiesTwoGolemEnderWardenTest extends AbilitiesTwoGame {

    @Test
    void punoGivesStrengthAndResistanceAndCoolsDownFromItsEnd() {
        become("GOLEM", "golem_puno");
        game.press("key.dranoto.ability_1");
        assertEquals(0, player.m_21124_(MobEffects.f_19600_).m_19564_());
        assertEquals(2, player.m_21124_(MobEffects.f_19606_).m_19564_());
        assertEquals(now() + 180, data().getTimer("golem_puno_until"));
        // As with other timed abilities, the cooldown of 1000 starts when the 180-tick effect
        // ends.
        assertEquals(now() + 180 + 1000, data().getAbilityCooldown("golem_puno"));
    }

    @Test
    void guardianTakesThirtyPercentOfTheDamageToTheVillagerInSight() {
        become("GOLEM", "golem_guardian");
        Villager villager = place(VILLAGER, 0, 4);
        game.press("key.dranoto.ability_2");
        assertEquals(List.of("You are protecting villager"), messages());
        assertEquals(now() + 1200, data().getTimer("golem_guardian_until"));
        assertEquals(now() + 2400, data().getAbilityCooldown("golem_guardian"));
        float health = player.m_21223_();
        villager.m_6469_(player.m_269291_().m_269264_(), 10);
        // Of the 10 damage to the villager, the player takes 3, which is 30% of 10, and the
        // villager's value ends at 13.
        assertEquals(13, villager.m_21223_(), 1e-4);
        assertEquals(health - 3, player.m_21223_(), 1e-4);
    }

    @Test
    void teleportMovesTwelveBlocksAlongTheLook() {
        become("ENDERMAN", "enderman_teleport");
        game.press("key.dranoto.ability_1");
        // From the origin the player moves 12 blocks along +Z, with x unchanged.
        assertEquals(12, player.m_20189_(), 1e-9);
        assertEquals(0, player.m_20185_(), 1e-9);
        assertEquals(now() + 240, data().getAbilityCooldown("enderman_teleport"));
    }

    @Test
    void rugidoHurtsAndThrowsTheMobAheadAndPosesOnTheClient() {
        become("WARDEN", "warden_rugido");
        Zombie ahead = place(ZOMBIE, 0, 5), behind = place(ZOMBIE, 0, -5);
        game.press("key.dranoto.ability_1");
        assertEquals(10, ahead.m_21223_(), 1e-4);
        // Only the mob ahead is hurt and pushed 1.4 along +Z; the one five blocks behind keeps 20.
        assertEquals(1.4, ahead.m_20184_().f_82481_, 1e-9);
        assertEquals(20, behind.m_21223_(), 1e-4);
        // The client pose is looked up by the player's entity id, not its UUID.
        assertTrue(ClientSonicPose.active(player.m_19879_()));
        assertEquals(now() + 500, data().getAbilityCooldown("warden_rugido"));
    }

    @Test
    void aPlayerStunnedByAWitchsHexCannotActivate() {
        become("GOLEM", "golem_puno");
        ServerPlayer witch = new ServerPlayer(game.server, game.overworld(), "Witch");
        // The second player stands four blocks along +Z, with m_146922_(180) applied before the
        // cast.
        witch.m_6034_(0, 0, 4);
        witch.m_146922_(180);
        game.overworld().m_7967_(witch);
        IRaceData hex = CapabilityEventHandler.get(witch);
        hex.setRace("BRUJO");
        hex.unlockAbility("brujo_embrujo");
        witch.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.WITCH_STAFF.get()));
        WitchStaffHandler.cast(witch, "brujo_embrujo");
        assertTrue(WitchStaffHandler.isStunned(player));
        game.press("key.dranoto.ability_1");
        // Both the key and a raw activation packet are refused while stunned: no effect is applied
        // and no cooldown is set.
        NetworkHandler.CHANNEL.sendToServer(new RequestActivateAbilityPacket("golem_puno"));
        assertFalse(player.m_21023_(MobEffects.f_19600_));
        assertEquals(0, data().getAbilityCooldown("golem_puno"));
    }
}
