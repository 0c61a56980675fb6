// Stand-in for Minecraft's EvokerFangs: after its warmup it bites living entities in its box once.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;

public class EvokerFangs extends Entity {
    private static final EntityType<EvokerFangs> TYPE =
            EntityType.Builder.<EvokerFangs>m_20704_(EvokerFangs::new, MobCategory.MISC).m_20699_(0.5F, 0.8F).m_20712_("evoker_fangs");

    private int warmupDelayTicks;
    private int lifeTicks = 22;
    private LivingEntity owner;
    private UUID ownerId;

    public EvokerFangs(EntityType<? extends EvokerFangs> type, Level level) { super(type, level); }

    public EvokerFangs(Level level, double x, double y, double z, float yRot, int warmup, LivingEntity owner) {
        this(TYPE, level);
        this.warmupDelayTicks = warmup;
        this.owner = owner;
        this.ownerId = owner == null ? null : owner.m_20148_();
        m_146922_(yRot * (180F / (float) Math.PI));
        m_6034_(x, y, z);
    }

    /**
     * Returns only the owner given at construction, so after loading from a tag it is null, where
     * Minecraft looks the saved UUID up on the server.
     */
    public LivingEntity m_19749_() { return owner; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        if (--warmupDelayTicks == -8) {
            for (LivingEntity target : m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82377_(0.2, 0.0, 0.2),
                    e -> e.m_6084_() && e != owner && (owner == null || !owner.m_7307_(e)))) {
                target.m_6469_(m_269291_().m_269104_(this, owner), 6.0F);
            }
        }
        if (warmupDelayTicks < 0 && --lifeTicks < 0) m_146870_();
    }

    @Override protected void m_8097_() { }
    @Override protected void m_7378_(CompoundTag tag) { warmupDelayTicks = tag.m_128451_("Warmup"); if (tag.m_128403_("Owner")) ownerId = tag.m_128342_("Owner"); }
    @Override protected void m_7380_(CompoundTag tag) { tag.m_128405_("Warmup", warmupDelayTicks); if (ownerId != null) tag.m_128362_("Owner", ownerId); }
}
