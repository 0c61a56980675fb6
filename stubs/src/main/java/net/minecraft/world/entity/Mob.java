// Stand-in for Minecraft's Mob: only what the mod calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

/**
 * Unlike Minecraft's Mob, goals are registered at construction on either side, an attack deals
 * only the attack-damage attribute with no knockback or enchantment bonus, and random teleport
 * always succeeds without seeking ground.
 */
public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation();
    private final MoveControl moveControl = new MoveControl();
    private final LookControl lookControl = new LookControl();
    protected int f_21364_ = 5;
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean noAi;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        m_8099_();
    }

    protected void m_8099_() { }

    public LivingEntity m_5448_() { return target; }
    public void m_6710_(LivingEntity target) { this.target = target; }
    public PathNavigation m_21573_() { return navigation; }
    public MoveControl m_21566_() { return moveControl; }
    public LookControl m_21563_() { return lookControl; }
    public void m_21530_() { persistenceRequired = true; }
    public boolean m_21525_() { return noAi; }
    public void m_21557_(boolean noAi) { this.noAi = noAi; }
    public void m_21409_(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }

    public boolean m_7327_(Entity target) {
        Registry<DamageType> types = m_9236_().m_9598_().m_175515_(Registries.f_268580_);
        Holder<DamageType> type;
        try {
            type = types.m_246971_(DamageTypes.f_268566_);
        } catch (IllegalStateException missing) {
            type = types.register(DamageTypes.f_268566_.location(), new DamageType());
        }
        return target.m_6469_(new DamageSource(type, this, this), (float) m_21133_(Attributes.f_22281_));
    }

    public boolean m_20984_(double x, double y, double z, boolean effects) {
        m_6021_(x, y, z);
        navigation.m_26573_();
        return true;
    }
}
