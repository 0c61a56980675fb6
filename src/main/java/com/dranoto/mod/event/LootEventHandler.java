/*
 * Drops spin token items when a mob dies, on the server only. Entities of the three boss classes
 * always drop 5 normal, 1 legendary and 2 epic tokens. Other Enemy entities roll separately for a
 * normal token at 7% and an epic token at 5%.
 */
package com.dranoto.mod.event;

import com.dranoto.mod.registry.ModItems;

import java.util.Random;
import java.util.Set;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dranoto")
public class LootEventHandler {
    /**
     * One shared generator serves every roll.
     */
    private static final Random RANDOM = new Random();
    /**
     * isInstance also matches subclasses of these bosses.
     */
    private static final Set<Class<? extends LivingEntity>> BOSS_CLASSES = Set.of(
        WitherBoss.class,
        EnderDragon.class,
        Warden.class
    );

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // Cancelled deaths and client-side calls drop nothing.
        if (event.isCanceled() || event.getEntity().m_9236_().f_46443_) return;

        LivingEntity entity = event.getEntity();
        boolean isBoss = BOSS_CLASSES.stream().anyMatch(c -> c.isInstance(entity));
        if (isBoss) {
            dropItems(entity, ModItems.SPIN_TOKEN.get(), 5);
            dropItems(entity, ModItems.LEGENDARY_SPIN_TOKEN.get(), 1);
            dropItems(entity, ModItems.EPIC_SPIN_TOKEN.get(), 2);
            // Returning here stops bosses that are also Enemy from rolling normal drops as well.
            return;
        }

        if (entity instanceof Enemy) {
            // The two rolls are independent, so a mob can drop both tokens; both happen with
            // chance 0.07 × 0.05 = 0.0035.
            if (normalDrop(RANDOM.nextDouble()))
                dropItems(entity, ModItems.SPIN_TOKEN.get(), 1);
            if (epicDrop(RANDOM.nextDouble()))
                dropItems(entity, ModItems.EPIC_SPIN_TOKEN.get(), 1);
        }
    }

    /**
     * Since nextDouble gives values in [0, 1), a roll below 0.07 passes 7% of the time; negative
     * rolls always fail.
     */
    public static boolean normalDrop(double roll) {
        return roll >= 0 && roll < 0.07;
    }

    /**
     * Same rule with a 0.05 bound, for a 5% chance.
     */
    public static boolean epicDrop(double roll) {
        return roll >= 0 && roll < 0.05;
    }

    private static void dropItems(LivingEntity entity, Item item, int count) {
        ItemStack stack = new ItemStack(item, count);

        // Spawns the stack at the entity's coordinates with the second one raised by 0.5.
        ItemEntity itemEntity = new ItemEntity(
            entity.m_9236_(),
            entity.m_20185_(),
            entity.m_20186_() + 0.5,
            entity.m_20189_(),
            stack
        );

        entity.m_9236_().m_7967_(itemEntity);
    }
}
