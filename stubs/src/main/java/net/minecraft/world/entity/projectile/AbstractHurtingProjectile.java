// Stand-in for Minecraft's AbstractHurtingProjectile: flies straight, pushed by its power each tick.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class AbstractHurtingProjectile extends Projectile {
    public double f_36813_;
    public double f_36814_;
    public double f_36815_;

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) { super(type, level); }

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, LivingEntity owner,
            double x, double y, double z, Level level) {
        this(type, level);
        m_5602_(owner);
        m_7678_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_(), owner.m_146908_(), owner.m_146909_());
        double length = Math.sqrt(x * x + y * y + z * z);
        if (length != 0.0) {
            f_36813_ = x / length * 0.1;
            f_36814_ = y / length * 0.1;
            f_36815_ = z / length * 0.1;
        }
    }

    @Override protected float gravity() { return 0.0F; }

    @Override
    public void m_8119_() {
        // Drag here is only Projectile's 0.99 per tick, where Minecraft slows these projectiles by
        // 0.95, or 0.8 in water.
        m_20256_(m_20184_().m_82520_(f_36813_, f_36814_, f_36815_));
        super.m_8119_();
    }
}
