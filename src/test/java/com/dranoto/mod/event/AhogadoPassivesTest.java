/*
 * Checks the AHOGADO race's passives using the PassiveGameTest helpers race, spawn, make and told.
 * The behaviour is driven through real damage, Forge events and ticks. It covers trident damage,
 * and the lightning that trident hits call once SEA_KING reaches 3 and AQUAMPERIO 15. It also
 * covers the land damage penalty that wearing the Depths Crown removes, water breathing with
 * faster mining, and guardian kills that raise the two sea masteries.
 */
package com.dranoto.mod.event;

import static org.junit.jupiter.api.Assertions.*;

import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.race.MasteryProgress;
import com.dranoto.mod.registry.ModItems;

import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

class AhogadoPassivesTest extends PassiveGameTest {

    /**
     * Makes a thrown trident owned by the player and deals 10 damage through a source naming the
     * trident and the player. It returns 20 minus the target's remaining health, which is the
     * damage taken for a target that started at 20.
     */
    float trident(Zombie target) {
        ThrownTrident trident = make(ThrownTrident::new);
        trident.m_5602_(player);
        target.m_6469_(player.m_269291_().m_269390_(trident, player), 10);
        return 20 - target.m_21223_();
    }

    @Test
    void tridentsHitHarderAndCallLightningOnceTheSeasAreMastered() {
        IRaceData data = race("AHOGADO");
        // The 10 requested becomes 12 taken, and no lightning appears yet.
        assertEquals(12, trident(spawn(Zombie::new, 3, 0)), 1e-4);
        assertTrue(game.overworld().m_45976_(LightningBolt.class, player.m_20191_().m_82400_(9)).isEmpty());

        // Filling both sea masteries makes a trident hit spawn exactly one bolt at the target and
        // tag the target with the player's UUID under DranoToSeaLightningOwner.
        data.setCounter(MasteryProgress.SEA_KING, 3);
        data.setCounter(MasteryProgress.AQUAMPERIO, 15);
        Zombie target = spawn(Zombie::new, 3, 0);
        trident(target);
        assertEquals(1, game.overworld().m_45976_(LightningBolt.class, target.m_20191_().m_82400_(1)).size());
        assertEquals(player.m_20148_(), target.getPersistentData().m_128342_("DranoToSeaLightningOwner"));

        // Holding a trident for 20 ticks gives it level 1 of Enchantments.f_44955_.
        ItemStack held = new ItemStack(new TridentItem(new Item.Properties()));
        player.m_8061_(EquipmentSlot.MAINHAND, held);
        game.tick(20);
        assertEquals(1, EnchantmentHelper.m_44843_(Enchantments.f_44955_, held));
    }

    @Test
    void landWeakensBlowsUntilTheDepthsCrownIsWorn() {
        race("AHOGADO");
        // The penalty is not on at once, so the test ticks in 20-tick steps, at most 40 of them,
        // until it starts.
        for (int i = 0; i < 40 && !DepthsCrownHandler.hasLandDamagePenalty(player); i++) game.tick(20);
        Zombie zombie = spawn(Zombie::new, 1, 0);
        zombie.m_6469_(player.m_269291_().m_269075_(player), 10);
        // With the penalty on, 10 requested leaves the zombie at 11, so 9 is taken.
        assertEquals(11, zombie.m_21223_(), 1e-4);
        assertNotNull(player.m_21124_(MobEffects.f_19613_));

        // Within one tick of wearing the crown, the persistent DranoToLandDamagePenaltyUntil key
        // and the f_19613_ effect are gone, and the penalty stays off through 200 more ticks.
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.DEPTHS_CROWN.get()));
        game.tick(1);
        assertFalse(player.getPersistentData().m_128441_("DranoToLandDamagePenaltyUntil"));
        assertNull(player.m_21124_(MobEffects.f_19613_));
        for (int i = 0; i < 10; i++) {
            game.tick(20);
            assertFalse(DepthsCrownHandler.hasLandDamagePenalty(player));
        }
    }

    @Test
    void waterGivesBreathAndFiveFoldMining() {
        race("AHOGADO");
        PlayerEvent.BreakSpeed dry = new PlayerEvent.BreakSpeed(player, Blocks.f_50069_.m_49966_(), 2);
        MinecraftForge.EVENT_BUS.post(dry);
        // Out of water the base break speed of 2 is unchanged, and in water it becomes 10.
        assertEquals(2, dry.getNewSpeed());

        player.setInWater(true);
        PlayerEvent.BreakSpeed wet = new PlayerEvent.BreakSpeed(player, Blocks.f_50069_.m_49966_(), 2);
        MinecraftForge.EVENT_BUS.post(wet);
        assertEquals(10, wet.getNewSpeed());
        game.tick(20);
        assertNotNull(player.m_21124_(MobEffects.f_19608_));
        assertNotNull(player.m_21124_(MobEffects.f_19593_));
    }

    @Test
    void guardianKillsFillTheSeaMasteries() {
        IRaceData data = race("AHOGADO");
        data.setCounter(MasteryProgress.AQUAMPERIO, 14);
        // An ElderGuardian kill raises only SEA_KING to 1, and no completion message is sent.
        spawn(ElderGuardian::new, 2, 0).m_6469_(player.m_269291_().m_269075_(player), 100);
        assertEquals(1, data.getCounter(MasteryProgress.SEA_KING));
        assertEquals(14, data.getCounter(MasteryProgress.AQUAMPERIO));
        assertFalse(told(Component.m_237115_("dranoto.mastery.new_complete")));

        // A Guardian kill takes AQUAMPERIO from 14 to 15, and the completion message is sent.
        spawn(Guardian::new, 2, 0).m_6469_(player.m_269291_().m_269075_(player), 100);
        assertEquals(15, data.getCounter(MasteryProgress.AQUAMPERIO));
        assertTrue(told(Component.m_237115_("dranoto.mastery.new_complete")));
    }
}
