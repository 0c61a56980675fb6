// Stand-in for Minecraft's MobEffects: only what the mod calls.
package net.minecraft.world.effect;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class MobEffects {
    private static final MobEffectCategory GOOD = MobEffectCategory.BENEFICIAL, BAD = MobEffectCategory.HARMFUL;
    public static final MobEffect f_19596_ = new MobEffect(GOOD, 0) {};
    public static final MobEffect f_19597_ = new MobEffect(BAD, 0) {};
    public static final MobEffect f_19598_ = new MobEffect(GOOD, 0) {};
    public static final MobEffect f_19599_ = new MobEffect(BAD, 0) {};
    public static final MobEffect f_19600_ = new MobEffect(GOOD, 0) {};
    public static final MobEffect f_19601_ = new MobEffect(GOOD, 0) {
        @Override public boolean m_8093_() { return true; }
        @Override public void m_19461_(Entity source, Entity indirect, LivingEntity target, int amplifier, double scale) {
            // Unlike Minecraft, the amount is not rounded to a whole number, and undead targets
            // are healed where Minecraft hurts them.
            target.m_5634_((float) ((4 << amplifier) * scale));
        }
    };
    public static final MobEffect f_19602_ = new MobEffect(BAD, 0) {
        @Override public boolean m_8093_() { return true; }
        @Override public void m_19461_(Entity source, Entity indirect, LivingEntity target, int amplifier, double scale) {
            // Minecraft uses indirect magic when a source is given and heals undead targets, but
            // this stub always uses plain magic.
            target.m_6469_(target.m_269291_().m_269425_(), (float) ((6 << amplifier) * scale));
        }
    };
    public static final MobEffect f_19603_ = new MobEffect(GOOD, 0) {};
    public static final MobEffect f_19604_ = new MobEffect(BAD, 0) {};
    public static final MobEffect f_19605_ = new MobEffect(GOOD, 0) {};
    public static final MobEffect f_19606_ = new MobEffect(GOOD, 0) {};
    public static final MobEffect f_19608_ = new MobEffect(GOOD, 0) {};
    public static final MobEffect f_19610_ = new MobEffect(BAD, 0) {};
    public static final MobEffect f_19611_ = new MobEffect(GOOD, 0) {};
    public static final MobEffect f_19613_ = new MobEffect(BAD, 0) {};
    public static final MobEffect f_19614_ = new MobEffect(BAD, 0) {};
    public static final MobEffect f_19615_ = new MobEffect(BAD, 0) {};
    public static final MobEffect f_19617_ = new MobEffect(GOOD, 0) {};
    public static final MobEffect f_19620_ = new MobEffect(BAD, 0) {};
    public static final MobEffect f_19593_ = new MobEffect(GOOD, 0) {};
    public static final MobEffect f_19595_ = new MobEffect(GOOD, 0) {};

    private MobEffects() {}
}
