// Stand-in for Minecraft's ParticleOptions: what a particle spawn call takes.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
