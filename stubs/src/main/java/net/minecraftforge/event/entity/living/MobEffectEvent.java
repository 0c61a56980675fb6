// Stand-in for Forge's MobEffectEvent: an effect being applied (result DENY refuses it) and added.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectEvent extends LivingEvent {
    private final MobEffectInstance effectInstance;

    protected MobEffectEvent(LivingEntity entity, MobEffectInstance effectInstance) {
        super(entity);
        this.effectInstance = effectInstance;
    }

    public MobEffectInstance getEffectInstance() { return effectInstance; }

    public static class Applicable extends MobEffectEvent {
        public Applicable(LivingEntity entity, MobEffectInstance effectInstance) { super(entity, effectInstance); }
    }

    public static class Added extends MobEffectEvent {
        private final MobEffectInstance oldEffectInstance;
        private final Entity effectSource;

        public Added(LivingEntity entity, MobEffectInstance effectInstance, MobEffectInstance oldEffectInstance, Entity effectSource) {
            super(entity, effectInstance);
            this.oldEffectInstance = oldEffectInstance;
            this.effectSource = effectSource;
        }

        public MobEffectInstance getOldEffectInstance() { return oldEffectInstance; }
        public Entity getEffectSource() { return effectSource; }
    }
}
