// Stand-in for Minecraft's ProjectileUtil: the nearest entity whose box a segment crosses.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() { }

    public static EntityHitResult getEntityHitResult(Entity self, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, double maxDistSqr) {
        EntityHitResult best = null;
        double bestDist = maxDistSqr;
        for (Entity e : self.m_9236_().m_6443_(Entity.class, box, e -> e != self && filter.test(e))) {
            // Uses each entity's box as is; Minecraft first grows it by the entity's pick radius.
            AABB target = e.m_20191_();
            Optional<Vec3> at = target.m_82390_(from) ? Optional.of(from) : target.m_82371_(from, to);
            if (at.isEmpty()) continue;
            double dist = from.m_82557_(at.get());
            if (dist < bestDist) {
                best = new EntityHitResult(e, at.get());
                bestDist = dist;
            }
        }
        return best;
    }
}
