// Stand-in for Minecraft's Structure: only used as the type of structure tags and keys.
package net.minecraft.world.level.levelgen.structure;

public abstract class Structure {
}
