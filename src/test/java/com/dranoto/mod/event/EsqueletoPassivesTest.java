/*
 * Tests ESQUELETO race behaviour through the PassiveGameTest fixture: arrow damage while the
 * certero timer runs, extra damage from explosions and fire-aspect weapons, and healing with
 * bones. Arrows come from the local shoot helper, so spawn-time handlers see the player as owner.
 * Damage checks use health left after a hit from 20.
 */
package com.dranoto.mod.event;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.Test;

class EsqueletoPassivesTest extends PassiveGameTest {

    /**
     * The owner is set before the arrow is added to the level, so join handlers can read the
     * owner's race and timers.
     */
    Arrow shoot() {
        Arrow arrow = make(Arrow::new);
        arrow.m_5602_(player);
        game.overworld().m_7967_(arrow);
        return arrow;
    }

    @Test
    void certeroArrowsHitForTenHeartsOnlyWhileTheTimerRuns() {
        // With the certero timer 100 ticks ahead, a shot has base damage 20 and is critical.
        race("ESQUELETO").setTimer("esqueleto_certero_active", now() + 100);
        Arrow arrow = shoot();
        assertEquals(20.0, arrow.baseDamage());
        assertTrue(arrow.crit());

        // A timer equal to now() already counts as expired, so the next arrow is back to 2.0.
        CapabilityEventHandler.get(player).setTimer("esqueleto_certero_active", now());
        assertEquals(2.0, shoot().baseDamage());
    }

    @Test
    void explosionsAndFireAspectWeaponsEachHitHalfAgainHarder() {
        race("ESQUELETO");
        player.m_6469_(source("explosion", null, null, DamageTypeTags.f_268415_), 4);
        // 4 explosion damage × 1.5 = 6, which leaves 14.
        assertEquals(14, player.m_21223_(), 1e-4);

        Zombie zombie = spawn(Zombie::new, 1, 0);
        // The zombie's sword has only f_44978_; the hit is still 6 (14 left), so that enchantment
        // adds nothing.
        ItemStack sword = new ItemStack(new Item(new Item.Properties()));
        sword.m_41663_(Enchantments.f_44978_, 1);
        zombie.m_8061_(EquipmentSlot.MAINHAND, sword);
        player.m_21153_(20);
        player.m_6469_(source("explosion", zombie, zombie, DamageTypeTags.f_268415_), 4);
        assertEquals(14, player.m_21223_(), 1e-4);

        // Adding f_44981_ makes the same hit cost 9 (11 left): 4 × 1.5 × 1.5 = 9, so the explosion
        // and weapon bonuses multiply.
        sword.m_41663_(Enchantments.f_44981_, 1);
        player.m_21153_(20);
        player.m_6469_(source("explosion", zombie, zombie, DamageTypeTags.f_268415_), 4);
        assertEquals(11, player.m_21223_(), 1e-4);
    }

    @Test
    void bonesHealOnlyAHurtSkeleton() {
        race("ESQUELETO");
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42500_, 2));
        PlayerInteractEvent.RightClickItem full = new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND);
        // At full health the click is not cancelled and both bones remain.
        assertFalse(MinecraftForge.EVENT_BUS.post(full));
        assertEquals(2, player.m_21205_().m_41613_());

        player.m_21153_(10);
        // At 10 health the click is cancelled, heals 4 and uses one bone.
        assertTrue(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND)));
        assertEquals(14, player.m_21223_(), 1e-4);
        assertEquals(1, player.m_21205_().m_41613_());

        // Using f_42049_ instead then brings health to 20.
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42049_));
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND));
        assertEquals(20, player.m_21223_(), 1e-4);
    }
}
