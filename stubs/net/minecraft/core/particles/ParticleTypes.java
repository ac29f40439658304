// Stand-in for Minecraft's ParticleTypes: the particle kinds used here, registered as minecraft:<name>.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class ParticleTypes {
    private ParticleTypes() {}
    public static final SimpleParticleType FLAME = reg("flame");
    public static final SimpleParticleType SNOWFLAKE = reg("snowflake");
    public static final SimpleParticleType SPLASH = reg("splash");
    public static final SimpleParticleType WITCH = reg("witch");
    public static final SimpleParticleType TOTEM_OF_UNDYING = reg("totem_of_undying");
    public static final SimpleParticleType PORTAL = reg("portal");
    public static final SimpleParticleType HAPPY_VILLAGER = reg("happy_villager");
    public static final SimpleParticleType ENCHANT = reg("enchant");
    public static final SimpleParticleType ASH = reg("ash");
    public static final SimpleParticleType CLOUD = reg("cloud");
    public static final SimpleParticleType END_ROD = reg("end_rod");
    public static final SimpleParticleType SOUL = reg("soul");
    public static final SimpleParticleType SOUL_FIRE_FLAME = reg("soul_fire_flame");
    public static final SimpleParticleType SMOKE = reg("smoke");
    public static final SimpleParticleType LARGE_SMOKE = reg("large_smoke");
    public static final SimpleParticleType HEART = reg("heart");
    public static final SimpleParticleType CRIT = reg("crit");
    public static final SimpleParticleType ENCHANTED_HIT = reg("enchanted_hit");
    public static final SimpleParticleType EXPLOSION = reg("explosion");
    public static final SimpleParticleType GLOW = reg("glow");
    public static final SimpleParticleType DRAGON_BREATH = reg("dragon_breath");
    public static final SimpleParticleType REVERSE_PORTAL = reg("reverse_portal");
    public static final SimpleParticleType ANGRY_VILLAGER = reg("angry_villager");
    public static final SimpleParticleType ELECTRIC_SPARK = reg("electric_spark");
    public static final SimpleParticleType WAX_ON = reg("wax_on");
    public static final SimpleParticleType WAX_OFF = reg("wax_off");
    public static final SimpleParticleType SCRAPE = reg("scrape");
    public static final SimpleParticleType NOTE = reg("note");
    public static final SimpleParticleType SCULK_SOUL = reg("sculk_soul");

    /**
     * Every type is made with overrideLimiter false; in Minecraft some, such as explosion, are
     * registered with true.
     */
    private static SimpleParticleType reg(String name) { return Registry.register(BuiltInRegistries.PARTICLE_TYPE, "minecraft:" + name, new SimpleParticleType(false)); }
}
