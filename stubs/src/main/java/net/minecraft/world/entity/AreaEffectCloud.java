// Stand-in for Minecraft's AreaEffectCloud: only what the mod calls; keeps its settings.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

public class AreaEffectCloud extends Entity {
    private static final EntityType<AreaEffectCloud> TYPE =
            EntityType.Builder.<AreaEffectCloud>m_20704_(AreaEffectCloud::new, MobCategory.MISC).m_20699_(6.0F, 0.5F).m_20712_("area_effect_cloud");

    private final List<MobEffectInstance> effects = new ArrayList<>();
    private ParticleOptions particle;
    private LivingEntity owner;
    private float radius = 3.0F, radiusPerTick;
    private int duration = 600;

    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) { super(type, level); }

    /** Host-only: a cloud of this particle left by owner at x, y, z. */
    public AreaEffectCloud(Level level, double x, double y, double z, ParticleOptions particle, LivingEntity owner) {
        this(TYPE, level);
        m_6034_(x, y, z);
        this.particle = particle;
        this.owner = owner;
    }

    public ParticleOptions m_19745_() { return particle; }
    public LivingEntity m_19749_() { return owner; }
    public void m_19712_(float radius) { this.radius = radius; }
    public void m_19734_(int duration) { this.duration = duration; }
    public void m_19738_(float radiusPerTick) { this.radiusPerTick = radiusPerTick; }
    public void m_19716_(MobEffectInstance effect) { effects.add(effect); }
    /** Host-only: the current radius and effects. */
    public float radius() { return radius; }
    public List<MobEffectInstance> effects() { return effects; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        radius += radiusPerTick;
        // Unlike Minecraft, no wait time is added to the duration and the effects never reach
        // nearby entities.
        if (f_19797_ >= duration || radius < 0.5F) m_146870_();
    }

    @Override protected void m_8097_() { }
    /**
     * Nothing is saved or loaded, where Minecraft keeps the radius, duration, owner and effects.
     */
    @Override protected void m_7378_(CompoundTag tag) { }
    @Override protected void m_7380_(CompoundTag tag) { }
}
