// Stand-in for Forge's PlayLevelSoundEvent: a sound played at an entity.
package net.minecraftforge.event;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

/**
 * Unlike Forge's event, this one is not cancelable and has no setters for sound or volume.
 */
public class PlayLevelSoundEvent extends Event {
    private final Level level;
    private final SoundEvent sound;
    private final float newVolume;

    protected PlayLevelSoundEvent(Level level, SoundEvent sound, float newVolume) {
        this.level = level;
        this.sound = sound;
        this.newVolume = newVolume;
    }

    public Level getLevel() { return level; }
    public SoundEvent getSound() { return sound; }
    public float getNewVolume() { return newVolume; }

    public static class AtEntity extends PlayLevelSoundEvent {
        private final Entity entity;

        public AtEntity(Entity entity, SoundEvent sound, float newVolume) {
            super(entity.m_9236_(), sound, newVolume);
            this.entity = entity;
        }

        public Entity getEntity() { return entity; }
    }
}
