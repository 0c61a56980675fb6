// Stand-in for Minecraft's MobEffectInstance: only what the mod calls.
package net.minecraft.world.effect;

import net.minecraft.nbt.CompoundTag;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;
    private final boolean ambient, visible, showIcon;

    public MobEffectInstance(MobEffect effect) {
        this(effect, 0, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    public MobEffect m_19544_() { return effect; }
    public int m_19557_() { return duration; }
    public int m_19564_() { return amplifier; }
    public boolean m_19571_() { return ambient; }
    public boolean m_19572_() { return visible; }
    public boolean m_19575_() { return showIcon; }
    public boolean m_267577_() { return duration == -1; }

    /** Host-only: one tick passes; false once the effect has run out. */
    public boolean tickDown() {
        if (m_267577_()) return true;
        if (duration > 0) duration--;
        return duration > 0;
    }

    /** Host-only: writes this effect into tag (save). */
    public CompoundTag m_82719_(CompoundTag tag) {
        // The id is this stub's creation index, not Minecraft's registry id, and no hidden effect
        // is written as Minecraft does.
        tag.m_128405_("Id", effect.id);
        tag.m_128405_("Duration", duration);
        tag.m_128405_("Amplifier", amplifier);
        tag.m_128379_("Ambient", ambient);
        tag.m_128379_("ShowParticles", visible);
        tag.m_128379_("ShowIcon", showIcon);
        return tag;
    }

    /** Host-only: reads an effect written by m_82719_, or null for an unknown id (load). */
    public static MobEffectInstance m_82722_(CompoundTag tag) {
        int id = tag.m_128451_("Id");
        if (id < 0 || id >= MobEffect.ALL.size()) return null;
        return new MobEffectInstance(MobEffect.ALL.get(id), tag.m_128451_("Duration"), tag.m_128451_("Amplifier"),
                tag.m_128471_("Ambient"), tag.m_128471_("ShowParticles"), tag.m_128471_("ShowIcon"));
    }

    @Override
    public String toString() {
        return "MobEffectInstance[" + effect.id + " x" + (amplifier + 1) + ", " + duration + "]";
    }
}
