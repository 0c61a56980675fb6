/*
 * Declares seven entity types on one DeferredRegister. Each supplier passes a constructor
 * reference and MobCategory.MISC to m_20704_, chains two or three calls with fixed numbers, and
 * ends with m_20712_ on the same string used as the registry path. Callers read the built types
 * through the RegistryObject fields once the register has fired. The fields share no state beyond
 * ENTITY_TYPES.
 */
package com.dranoto.mod.registry;

import com.dranoto.mod.entity.SpiderWebSnare;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Entity types for the "dranoto" namespace. Each builder runs inside its supplier, so nothing is
 * built until the deferred register fires, and reading a RegistryObject before then fails.
 */
public class ModEntities {
    /**
     * Static fields are initialized in the order they appear, so this register must stay above the
     * registrations below. Moving it below them makes each later use an illegal forward reference,
     * and the class no longer compiles.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "dranoto");

    /**
     * "spider_web_snare" is passed both as the registry path and to m_20712_. Changing one without
     * the other makes the two disagree. Its 0.1f pair is the smallest here.
     */
    public static final RegistryObject<EntityType<SpiderWebSnare>> SPIDER_WEB_SNARE =
            ENTITY_TYPES.register("spider_web_snare",
                    () -> EntityType.Builder.<SpiderWebSnare>m_20704_(SpiderWebSnare::new, MobCategory.MISC)
                            .m_20699_(0.1f, 0.1f)
                            .m_20702_(8)
                            .m_20717_(1)
                            .m_20712_("spider_web_snare"));

    /**
     * Has the same chain as SPIDER_WEB_SNARE but with 0.25f floats. SHULKER_BOLT uses identical
     * numbers.
     */
    public static final RegistryObject<EntityType<com.dranoto.mod.entity.WitchPotionProjectile>> WITCH_POTION =
            ENTITY_TYPES.register("witch_potion",
                    () -> EntityType.Builder.<com.dranoto.mod.entity.WitchPotionProjectile>m_20704_(
                                    com.dranoto.mod.entity.WitchPotionProjectile::new, MobCategory.MISC)
                            .m_20699_(0.25f, 0.25f)
                            .m_20702_(8)
                            .m_20717_(1)
                            .m_20712_("witch_potion"));

    /**
     * 0.7f is the largest pair of equal floats among the seven types, seven times the snare's
     * 0.1f.
     */
    public static final RegistryObject<EntityType<com.dranoto.mod.entity.SpiderWebProjectile>> SPIDER_WEB =
            ENTITY_TYPES.register("spider_web",
                    () -> EntityType.Builder.<com.dranoto.mod.entity.SpiderWebProjectile>m_20704_(
                                    com.dranoto.mod.entity.SpiderWebProjectile::new, MobCategory.MISC)
                            .m_20699_(0.7f, 0.7f)
                            .m_20702_(8)
                            .m_20717_(1)
                            .m_20712_("spider_web"));

    /**
     * This is the only entry that passes 2 to m_20717_; the others that call it pass 1. Its
     * 0.3125f pair equals 5/16.
     */
    public static final RegistryObject<EntityType<com.dranoto.mod.entity.BlazeFireball>> BLAZE_FIREBALL =
            ENTITY_TYPES.register("blaze_fireball",
                    () -> EntityType.Builder.<com.dranoto.mod.entity.BlazeFireball>m_20704_(
                                    com.dranoto.mod.entity.BlazeFireball::new, MobCategory.MISC)
                            .m_20699_(0.3125f, 0.3125f)
                            .m_20702_(8)
                            .m_20717_(2)
                            .m_20712_("blaze_fireball"));

    /**
     * Uses the same floats and integers as WITCH_POTION, so those two built types differ only in
     * class and id.
     */
    public static final RegistryObject<EntityType<com.dranoto.mod.entity.ShulkerBolt>> SHULKER_BOLT =
            ENTITY_TYPES.register("shulker_bolt",
                    () -> EntityType.Builder.<com.dranoto.mod.entity.ShulkerBolt>m_20704_(
                                    com.dranoto.mod.entity.ShulkerBolt::new, MobCategory.MISC)
                            .m_20699_(0.25f, 0.25f)
                            .m_20702_(8)
                            .m_20717_(1)
                            .m_20712_("shulker_bolt"));

    /**
     * Unlike the five types above, the ally types skip m_20717_, so whatever it sets stays at the
     * builder's own value. They also pass unequal floats: 0.4f then 0.8f here.
     */
    public static final RegistryObject<EntityType<com.dranoto.mod.entity.AllyVex>> ALLY_VEX =
            ENTITY_TYPES.register("ally_vex",
                    () -> EntityType.Builder.<com.dranoto.mod.entity.AllyVex>m_20704_(
                                    com.dranoto.mod.entity.AllyVex::new, MobCategory.MISC)
                            .m_20699_(0.4f, 0.8f)
                            .m_20702_(8)
                            .m_20712_("ally_vex"));

    /**
     * Follows the same shape as ALLY_VEX, with 0.6f and 1.95f. These two are the only entries
     * whose first and second floats differ.
     */
    public static final RegistryObject<EntityType<com.dranoto.mod.entity.AllyZombie>> ALLY_ZOMBIE =
            ENTITY_TYPES.register("ally_zombie",
                    () -> EntityType.Builder.<com.dranoto.mod.entity.AllyZombie>m_20704_(
                                    com.dranoto.mod.entity.AllyZombie::new, MobCategory.MISC)
                            .m_20699_(0.6f, 1.95f)
                            .m_20702_(8)
                            .m_20712_("ally_zombie"));
}
