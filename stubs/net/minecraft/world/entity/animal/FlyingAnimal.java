// Stand-in for Minecraft's FlyingAnimal: marks flying animals.
package net.minecraft.world.entity.animal;

public interface FlyingAnimal {}
