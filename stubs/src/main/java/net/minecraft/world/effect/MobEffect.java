// Stand-in for Minecraft's MobEffect: only what the mod calls.
package net.minecraft.world.effect;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    /** Every effect made, in order: the index is the id saved in NBT (host-only). */
    static final List<MobEffect> ALL = new ArrayList<>();
    private final MobEffectCategory category;
    final int id;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        synchronized (ALL) {
            id = ALL.size();
            ALL.add(this);
        }
    }

    public MobEffectCategory m_19483_() { return category; }

    public boolean m_8093_() { return false; }

    /** Applies an instant effect at once; lasting effects do nothing here. */
    public void m_19461_(@Nullable Entity source, @Nullable Entity indirect, LivingEntity target, int amplifier, double scale) {
    }
}
