// Stand-in for Minecraft's ProjectileUtil: the nearest entity whose bounding box a ray segment crosses.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    /** Tests the ray from..to against the boxes of the entities in the search box; null when none is hit within maxDistSqr. */
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, double maxDistSqr) {
        double best = maxDistSqr;
        EntityHitResult result = null;
        for (Entity e : shooter.level().getEntitiesOfClass(Entity.class, box, c -> c != shooter && filter.test(c))) {
            Vec3 hit = clip(e.getBoundingBox(), from, to);
            if (hit == null) continue;
            double d = from.distanceToSqr(hit);
            if (d < best) {
                best = d;
                result = new EntityHitResult(e, hit);
            }
        }
        return result;
    }

    /** Slab test: the first point of the segment inside the box (the start itself when it begins inside), else null. */
    static Vec3 clip(AABB b, Vec3 from, Vec3 to) {
        double[] o = {from.x, from.y, from.z}, d = {to.x - from.x, to.y - from.y, to.z - from.z};
        double[] min = {b.minX, b.minY, b.minZ}, max = {b.maxX, b.maxY, b.maxZ};
        double t0 = 0, t1 = 1;
        for (int i = 0; i < 3; i++) {
            if (d[i] == 0) {
                if (o[i] < min[i] || o[i] > max[i]) return null;
                continue;
            }
            double a = (min[i] - o[i]) / d[i], c = (max[i] - o[i]) / d[i];
            t0 = Math.max(t0, Math.min(a, c));
            t1 = Math.min(t1, Math.max(a, c));
            if (t0 > t1) return null;
        }
        return new Vec3(o[0] + d[0] * t0, o[1] + d[1] * t0, o[2] + d[2] * t0);
    }
}
