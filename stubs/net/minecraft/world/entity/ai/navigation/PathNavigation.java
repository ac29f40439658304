// Stand-in for Minecraft's PathNavigation: a straight-line walk toward a target at the mob's movement speed.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Vec3 target;
    private double speed;

    public PathNavigation(Mob mob) { this.mob = mob; }

    /**
     * Always returns true, while Minecraft returns false when no path to the point can be found.
     */
    public boolean moveTo(double x, double y, double z, double speedModifier) {
        target = new Vec3(x, y, z);
        speed = speedModifier;
        return true;
    }

    public void tick() {
        if (target == null) return;
        Vec3 offset = target.subtract(mob.position());
        double step = speed * mob.getAttributeValue(Attributes.MOVEMENT_SPEED), dist = offset.length();
        if (dist <= step) {
            mob.setPos(target);
            target = null;
        } else {
            mob.setPos(mob.position().add(offset.scale(step / dist)));
            mob.setYRot((float) Math.toDegrees(Math.atan2(-offset.x, offset.z)));
        }
    }
}
