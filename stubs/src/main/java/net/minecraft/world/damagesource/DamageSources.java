// Stand-in for Minecraft's DamageSources: only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Makes damage sources whose types are looked up in the given registries (a missing type is registered). */
public class DamageSources {
    private final Registry<DamageType> types;

    public DamageSources(RegistryAccess registries) {
        types = registries.m_175515_(Registries.f_268580_);
    }

    private DamageSource of(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        Holder<DamageType> type;
        try {
            // Minecraft fails on a damage type missing from the registry, but this stub registers
            // it here and goes on.
            type = types.m_246971_(key);
        } catch (IllegalStateException missing) {
            type = types.register(key.location(), new DamageType());
        }
        return new DamageSource(type, direct, causing);
    }

    /**
     * Each call builds a new source, whereas Minecraft hands back one cached instance for sources
     * with no entity.
     */
    public DamageSource m_269425_() { return of(DamageTypes.f_268515_, null, null); }
    public DamageSource m_269104_(Entity direct, Entity causing) { return of(DamageTypes.f_268530_, direct, causing); }
    public DamageSource m_269075_(Player player) { return of(DamageTypes.f_268464_, player, player); }
    public DamageSource m_269063_() { return of(DamageTypes.key("drown"), null, null); }
    public DamageSource m_269264_() { return of(DamageTypes.key("generic"), null, null); }
    public DamageSource m_269285_(Entity causing) { return of(DamageTypes.key("sonic_boom"), causing, causing); }
    public DamageSource m_269390_(Entity direct, LivingEntity causing) { return of(DamageTypes.key("mob_projectile"), direct, causing); }
    public DamageSource m_269453_(Entity fireball, Entity causing) { return of(DamageTypes.key("fireball"), fireball, causing); }
    public DamageSource m_269036_(Entity direct, Entity causing) { return of(DamageTypes.key("explosion"), direct, causing); }
    /** Host-only: standing in fire. */
    public DamageSource inFire() { return of(DamageTypes.key("in_fire"), null, null); }
}
