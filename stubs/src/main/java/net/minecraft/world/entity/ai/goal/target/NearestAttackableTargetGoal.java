// Stand-in for Minecraft's NearestAttackableTargetGoal: a real nearest-match search when asked.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * Unlike Minecraft, searches on every check within a fixed 16-block box, ignoring mustSee and the
 * follow-range attribute.
 */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    private final Predicate<LivingEntity> selector;
    protected LivingEntity target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> type, boolean mustSee, Predicate<LivingEntity> selector) {
        super(mob, mustSee);
        this.targetType = type;
        this.selector = selector;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        target = mob.m_9236_().m_6443_(targetType, mob.m_20191_().m_82400_(16.0),
                e -> e != mob && e.m_6084_() && (selector == null || selector.test(e)))
                .stream().min(Comparator.comparingDouble(mob::m_20280_)).orElse(null);
        return target != null;
    }

    @Override public void m_8056_() { mob.m_6710_(target); }
}
