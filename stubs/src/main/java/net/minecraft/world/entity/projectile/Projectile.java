// Stand-in for Minecraft's Projectile: only what the mod calls, plus straight-line flight.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

public abstract class Projectile extends Entity {
    private UUID ownerId;
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void m_5602_(Entity owner) {
        this.owner = owner;
        this.ownerId = owner == null ? null : owner.m_20148_();
    }

    public Entity m_19749_() {
        // Finds the owner only among entities within 256 blocks, where Minecraft looks the saved
        // UUID up on the whole server level.
        if (owner == null && ownerId != null)
            owner = m_9236_().m_6443_(Entity.class, m_20191_().m_82400_(256.0), e -> ownerId.equals(e.m_20148_()))
                    .stream().findFirst().orElse(null);
        return owner;
    }

    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        // Ignores inaccuracy; Minecraft adds random spread scaled by it before scaling to
        // velocity.
        Vec3 motion = new Vec3(x, y, z).m_82541_().m_82490_(velocity);
        m_20256_(motion);
        double horizontal = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
        m_146922_((float) (Math.atan2(motion.f_82479_, motion.f_82481_) * 180.0 / Math.PI));
        setXRot((float) (Math.atan2(motion.f_82480_, horizontal) * 180.0 / Math.PI));
    }

    protected boolean m_5603_(Entity entity) {
        // Never hits its owner, where Minecraft allows that once the projectile has left the
        // owner's box.
        return !entity.m_5833_() && entity.m_6084_() && entity != m_19749_();
    }

    protected void m_6532_(HitResult result) {
        if (result instanceof EntityHitResult entityHit) m_5790_(entityHit);
        else if (result instanceof BlockHitResult blockHit) m_8060_(blockHit);
    }

    protected void m_5790_(EntityHitResult result) { }
    protected void m_8060_(BlockHitResult result) { }

    protected float gravity() { return 0.03F; }

    /** One step of flight: the first block or entity on the way is hit, otherwise the projectile moves on. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 from = m_20182_(), motion = m_20184_(), to = from.m_82549_(motion);
        HitResult hit = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() != HitResult.Type.MISS) to = hit.m_82450_();
        EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(this, from, to,
                m_20191_().m_82369_(motion).m_82400_(1.0), this::m_5603_, Double.MAX_VALUE);
        if (entityHit != null) hit = entityHit;
        // An impact is announced first; a cancelled ProjectileImpactEvent stops it.
        if (hit.m_6662_() != HitResult.Type.MISS && !m_213877_()
                && !MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit))) m_6532_(hit);
        if (m_213877_()) return;
        Vec3 next = m_20182_().m_82549_(m_20184_());
        m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
        m_20256_(m_20184_().m_82490_(0.99));
        if (!isNoGravity()) m_20256_(m_20184_().m_82520_(0.0, -gravity(), 0.0));
    }

    @Override protected void m_8097_() { }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerId != null) tag.m_128362_("Owner", ownerId);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) ownerId = tag.m_128342_("Owner");
        owner = null;
    }
}
