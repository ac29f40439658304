// Stand-in for Minecraft's DamageTypeTags: damage type tags with their vanilla members.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    private DamageTypeTags() {}
    /**
     * Each tag gets its members from the bind call here, while the game's DamageTypeTags holds
     * only keys and tag contents load from data packs.
     */
    public static final TagKey<DamageType> IS_FIRE = tag("is_fire").bind("in_fire", "campfire", "on_fire", "lava", "hot_floor", "unattributed_fireball", "fireball");
    public static final TagKey<DamageType> IS_PROJECTILE = tag("is_projectile").bind("arrow", "trident", "mob_projectile", "unattributed_fireball", "fireball", "wither_skull", "thrown");
    public static final TagKey<DamageType> IS_EXPLOSION = tag("is_explosion").bind("fireworks", "explosion", "player_explosion", "bad_respawn_point");
    public static final TagKey<DamageType> IS_FALL = tag("is_fall").bind("fall", "stalagmite");
    public static final TagKey<DamageType> IS_DROWNING = tag("is_drowning").bind("drown");
    public static final TagKey<DamageType> IS_FREEZING = tag("is_freezing").bind("freeze");
    public static final TagKey<DamageType> IS_LIGHTNING = tag("is_lightning").bind("lightning_bolt");
    public static final TagKey<DamageType> BYPASSES_ARMOR = tag("bypasses_armor").bind("on_fire", "in_wall", "cramming", "drown", "fly_into_wall", "generic", "wither", "dragon_breath", "starve", "fall", "freeze", "stalagmite", "magic", "indirect_magic", "out_of_world", "generic_kill", "sonic_boom", "outside_border");
    public static final TagKey<DamageType> WITCH_RESISTANT_TO = tag("witch_resistant_to").bind("magic", "indirect_magic", "sonic_boom", "thorns");
    private static TagKey<DamageType> tag(String p) { return TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(p)); }
}
