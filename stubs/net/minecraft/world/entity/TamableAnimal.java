// Stand-in for Minecraft's TamableAnimal: an animal that can be tamed by an owner.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class TamableAnimal extends Animal {
    private UUID owner;

    public TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }

    public boolean isTame() { return owner != null; }

    public void setOwnerUUID(UUID owner) { this.owner = owner; }
}
