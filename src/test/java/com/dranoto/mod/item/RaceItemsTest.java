/*
 * Checks the race-bound items in a running game. It covers the shulker reinforcement plates, the
 * spider abdomen armour, the depths crown and its drop, the End Fang and its infection, the dragon
 * bone reward, spin token pickup and the creative tab's contents. The helpers set a race by
 * command, put a stack in the main hand and use it, spawn mobs at 0, 0, 2 from an ad-hoc entity
 * type, and match a translated message. Most tests first show the item failing without its race,
 * then set the race and check the effect.
 */
package com.dranoto.mod.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranoto.mod.GameTest;
import com.dranoto.mod.capability.IRaceData;
import com.dranoto.mod.event.CapabilityEventHandler;
import com.dranoto.mod.event.DepthsCrownHandler;
import com.dranoto.mod.event.ShulkerHandler;
import com.dranoto.mod.registry.ModCreativeTabs;
import com.dranoto.mod.registry.ModEffects;
import com.dranoto.mod.registry.ModItems;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.Test;

class RaceItemsTest extends GameTest {
    /**
     * Takes the pending messages after the race change so that said() only sees messages from
     * later steps.
     */
    private IRaceData race(String race) {
        game.command("/race set Dev " + race);
        game.tick(1);
        player.takeMessages();
        return CapabilityEventHandler.get(player);
    }

    /** Puts the stack in the main hand and uses it there; the result the server gives. */
    private InteractionResult use(ItemStack stack) {
        player.m_8061_(EquipmentSlot.MAINHAND, stack);
        // Calls the item's use method directly on the server level, so no client input is
        // involved.
        return stack.m_41720_().m_7203_(game.overworld(), player, InteractionHand.MAIN_HAND).m_19089_();
    }

    private <T extends LivingEntity> T spawn(EntityType.EntityFactory<T> factory) {
        // Builds a new MISC EntityType, 1 by 2 and named "mob", on every call. Each mob is placed
        // at 0, 0, 2 before it is added to the level.
        EntityType<T> type = EntityType.Builder.<T>m_20704_(factory, MobCategory.MISC).m_20699_(1F, 2F).m_20712_("mob");
        T mob = type.m_20615_(game.overworld());
        mob.m_6034_(0, 0, 2);
        game.overworld().m_7967_(mob);
        return mob;
    }

    private boolean said(String key) {
        // Matches resolved text, not component objects. Because it takes the messages, each
        // message can be matched only once.
        return player.takeMessages().stream().anyMatch(c -> c.getString().equals(Component.m_237115_(key).getString()));
    }

    @Test
    void anOpenShulkerReinforcesEachPartOnceAndUsesTheItemUp() {
        ItemStack plate = new ItemStack(ModItems.SHULKER_CHEST_REINFORCEMENT.get());
        // Without the SHULKER race the plate fails.
        assertEquals(InteractionResult.FAIL, use(plate));
        IRaceData data = race("SHULKER");
        // Armour is read before reinforcing, to show the chest plate raises it.
        double armour = player.m_21133_(Attributes.f_22284_);

        // As SHULKER the plate is consumed, and the maximum of part 1 becomes 300.
        assertEquals(InteractionResult.CONSUME, use(plate));
        assertTrue(plate.m_41619_() && said("dranoto.shulker.reinforced"));
        assertEquals(300, ShulkerHandler.load(data).maximum(1));
        assertTrue(player.m_21133_(Attributes.f_22284_) > armour);

        ItemStack second = new ItemStack(ModItems.SHULKER_CHEST_REINFORCEMENT.get());
        // A second chest plate fails, keeps its count of 1 and sends already_reinforced, so each
        // part takes a plate only once.
        assertEquals(InteractionResult.FAIL, use(second));
        assertTrue(second.m_41613_() == 1 && said("dranoto.shulker.already_reinforced"));

        ItemStack helmet = new ItemStack(ModItems.SHULKER_HELMET_REINFORCEMENT.get());
        // While sneaking, the helmet plate fails; the stack stays at 1 and part 0 keeps its
        // maximum of 85.
        player.setShiftKeyDown(true);
        assertEquals(InteractionResult.FAIL, use(helmet));
        assertEquals(1, helmet.m_41613_());
        assertEquals(85, ShulkerHandler.load(data).maximum(0));
    }

    @Test
    void onlyASpiderPutsOnTheAbdomenArmourAndItStaysOnWhereOtherLegArmourComesOff() {
        ItemStack abdomen = new ItemStack(ModItems.SPIDER_ABDOMEN_IRON.get());
        // Without ARANA the abdomen fails and the legs slot stays empty.
        assertEquals(InteractionResult.FAIL, use(abdomen));
        assertTrue(player.m_6844_(EquipmentSlot.LEGS).m_41619_());

        race("ARANA");
        use(abdomen);
        assertTrue(player.m_6844_(EquipmentSlot.LEGS).m_150930_(ModItems.SPIDER_ABDOMEN_IRON.get()));
        // A different item goes in the feet slot. One tick later it must be back in the inventory,
        // while the abdomen stays on the legs.
        player.m_8061_(EquipmentSlot.FEET, new ItemStack(Items.f_42416_));
        game.tick(1);
        assertTrue(player.m_6844_(EquipmentSlot.LEGS).m_150930_(ModItems.SPIDER_ABDOMEN_IRON.get()));
        assertTrue(player.m_6844_(EquipmentSlot.FEET).m_41619_());
        assertEquals(1, player.m_150109_().m_18947_(Items.f_42416_));
    }

    @Test
    void theDepthsCrownLiftsTheDrownedLandPenaltyAndTheElderGuardianDropsIt() {
        race("AHOGADO");
        // Ticks until the land penalty is active, up to 200, so the test does not depend on
        // exactly when it starts.
        for (int i = 0; i < 200 && !DepthsCrownHandler.hasLandDamagePenalty(player); i++) game.tick(1);
        Zombie weak = spawn(Zombie::new), full = spawn(Zombie::new);
        // Both zombies start at 20, so 11 means a call of 10 lands as 9 while the penalty holds.
        weak.m_6469_(player.m_269291_().m_269075_(player), 10);
        assertEquals(11, weak.m_21223_(), 1e-4);

        ItemStack crown = new ItemStack(ModItems.DEPTHS_CROWN.get());
        // The crown goes on by use. After one tick the penalty is gone and the full 10 lands: 20 −
        // 10 = 10.
        use(crown);
        assertTrue(DepthsCrownHandler.worn(player));
        game.tick(1);
        assertFalse(DepthsCrownHandler.hasLandDamagePenalty(player));
        full.m_6469_(player.m_269291_().m_269075_(player), 10);
        assertEquals(10, full.m_21223_(), 1e-4);

        // A call of 1000 on an elder guardian must leave a crown item entity in the world.
        spawn(ElderGuardian::new).m_6469_(player.m_269291_().m_269075_(player), 1000);
        assertTrue(game.overworld().entities().stream().anyMatch(e -> e instanceof ItemEntity item
                && item.m_32055_().m_150930_(ModItems.DEPTHS_CROWN.get())));
    }

    @Test
    void onlyADragonStrikesWithTheEndFangAndEveryFifthHitInfects() {
        Zombie victim = spawn(Zombie::new);
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.END_FANG.get()));
        // Without DRAGON, the fang's call returns false and the zombie keeps 20.
        assertFalse(victim.m_6469_(player.m_269291_().m_269075_(player), 1));
        assertEquals(20, victim.m_21223_(), 1e-4);

        race("DRAGON");
        // Hits 1 to 4 leave no infection and hit 5 adds it, with m_19557_ 1200.
        for (int hit = 1; hit <= 5; hit++) {
            assertTrue(victim.m_6469_(player.m_269291_().m_269075_(player), 1));
            assertEquals(hit == 5, victim.m_21023_(ModEffects.DRAGON_INFECTION.get()));
        }
        assertEquals(1200, victim.m_21124_(ModEffects.DRAGON_INFECTION.get()).m_19557_());

        // With infection on, the call with 4 leaves the player's value at 10, so infection blocks
        // that gain.
        player.m_21153_(10);
        player.m_7292_(new MobEffectInstance(ModEffects.DRAGON_INFECTION.get(), 100));
        player.m_5634_(4);
        assertEquals(10, player.m_21223_(), 1e-4);
    }

    @Test
    void aDragonGetsTwoBonesOnceForSlayingTheEnderDragon() {
        race("DRAGON");
        // The tick lets the reward arrive. The first dragon kill gives 2 bones and the reward
        // message.
        spawn(EnderDragon::new).m_6469_(player.m_269291_().m_269075_(player), 1000);
        game.tick(1);
        assertEquals(2, player.m_150109_().m_18947_(ModItems.DRAGON_BONE.get()));
        assertTrue(said("dranoto.dragon.bones.reward"));
        // A second dragon kill leaves the count at 2, so the reward comes only once.
        spawn(EnderDragon::new).m_6469_(player.m_269291_().m_269075_(player), 1000);
        game.tick(1);
        assertEquals(2, player.m_150109_().m_18947_(ModItems.DRAGON_BONE.get()));
    }

    @Test
    void spinTokensPickedUpBecomeSpinsAndOtherItemsAreLeftToThePickup() {
        IRaceData data = CapabilityEventHandler.get(player);
        int spins = data.getSpins();
        ItemEntity tokens = new ItemEntity(game.overworld(), 0, 0, 0, new ItemStack(ModItems.SPIN_TOKEN.get(), 3));
        game.overworld().m_7967_(tokens);
        // True means the pickup was cancelled. The 3 tokens must become 3 spins and the item
        // entity must be gone.
        assertTrue(MinecraftForge.EVENT_BUS.post(new EntityItemPickupEvent(player, tokens)));
        assertEquals(spins + 3, data.getSpins());
        assertTrue(tokens.m_213877_());

        ItemEntity bone = new ItemEntity(game.overworld(), 0, 0, 0, new ItemStack(ModItems.DRAGON_BONE.get()));
        // Any other item leaves the event uncancelled, so the normal pickup goes ahead.
        assertFalse(MinecraftForge.EVENT_BUS.post(new EntityItemPickupEvent(player, bone)));
    }

    @Test
    void theCreativeTabListsEveryItemOfTheModByItsId() {
        // With the sizes equal and every registered item present, the tab lists each item exactly
        // once.
        List<Item> listed = ModCreativeTabs.DRANOTO.get().items().stream().map(ItemStack::m_41720_).toList();
        assertEquals(ModItems.ITEMS.getEntries().size(), listed.size());
        assertTrue(ModItems.ITEMS.getEntries().stream().map(RegistryObject::get).allMatch(listed::contains));
        // The order is fixed at both ends: the staff comes first and the spin token last.
        assertEquals(ModItems.WITCH_STAFF.get(), listed.get(0));
        assertEquals(ModItems.SPIN_TOKEN.get(), listed.get(listed.size() - 1));
    }
}
