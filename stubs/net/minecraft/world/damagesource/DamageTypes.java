// Stand-in for Minecraft's DamageTypes: the vanilla damage type keys, each registered with its type.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DamageTypes {
    private DamageTypes() {}
    public static final ResourceKey<DamageType> IN_FIRE = reg("in_fire", "inFire");
    public static final ResourceKey<DamageType> CAMPFIRE = reg("campfire", "campfire");
    public static final ResourceKey<DamageType> LIGHTNING_BOLT = reg("lightning_bolt", "lightningBolt");
    public static final ResourceKey<DamageType> ON_FIRE = reg("on_fire", "onFire");
    public static final ResourceKey<DamageType> LAVA = reg("lava", "lava");
    public static final ResourceKey<DamageType> HOT_FLOOR = reg("hot_floor", "hotFloor");
    public static final ResourceKey<DamageType> IN_WALL = reg("in_wall", "inWall");
    public static final ResourceKey<DamageType> CRAMMING = reg("cramming", "cramming");
    public static final ResourceKey<DamageType> DROWN = reg("drown", "drown");
    public static final ResourceKey<DamageType> STARVE = reg("starve", "starve");
    public static final ResourceKey<DamageType> CACTUS = reg("cactus", "cactus");
    public static final ResourceKey<DamageType> FALL = reg("fall", "fall");
    public static final ResourceKey<DamageType> FLY_INTO_WALL = reg("fly_into_wall", "flyIntoWall");
    /**
     * The game's id for this key is out_of_world; only the msgId matches here.
     */
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = reg("fell_out_of_world", "outOfWorld");
    public static final ResourceKey<DamageType> GENERIC = reg("generic", "generic");
    public static final ResourceKey<DamageType> MAGIC = reg("magic", "magic");
    public static final ResourceKey<DamageType> WITHER = reg("wither", "wither");
    public static final ResourceKey<DamageType> DRAGON_BREATH = reg("dragon_breath", "dragonBreath");
    public static final ResourceKey<DamageType> DRY_OUT = reg("dry_out", "dryout");
    public static final ResourceKey<DamageType> SWEET_BERRY_BUSH = reg("sweet_berry_bush", "sweetBerryBush");
    public static final ResourceKey<DamageType> FREEZE = reg("freeze", "freeze");
    public static final ResourceKey<DamageType> STALAGMITE = reg("stalagmite", "stalagmite");
    public static final ResourceKey<DamageType> FALLING_BLOCK = reg("falling_block", "fallingBlock");
    public static final ResourceKey<DamageType> FALLING_ANVIL = reg("falling_anvil", "anvil");
    public static final ResourceKey<DamageType> FALLING_STALACTITE = reg("falling_stalactite", "fallingStalactite");
    public static final ResourceKey<DamageType> STING = reg("sting", "sting");
    public static final ResourceKey<DamageType> MOB_ATTACK = reg("mob_attack", "mob");
    public static final ResourceKey<DamageType> MOB_ATTACK_NO_AGGRO = reg("mob_attack_no_aggro", "mob");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = reg("player_attack", "player");
    public static final ResourceKey<DamageType> ARROW = reg("arrow", "arrow");
    public static final ResourceKey<DamageType> TRIDENT = reg("trident", "trident");
    public static final ResourceKey<DamageType> MOB_PROJECTILE = reg("mob_projectile", "mob");
    public static final ResourceKey<DamageType> SPIT = reg("spit", "spit");
    public static final ResourceKey<DamageType> FIREWORKS = reg("fireworks", "fireworks");
    public static final ResourceKey<DamageType> FIREBALL = reg("fireball", "fireball");
    public static final ResourceKey<DamageType> UNATTRIBUTED_FIREBALL = reg("unattributed_fireball", "onFire");
    public static final ResourceKey<DamageType> WITHER_SKULL = reg("wither_skull", "witherSkull");
    public static final ResourceKey<DamageType> THROWN = reg("thrown", "thrown");
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = reg("indirect_magic", "indirectMagic");
    public static final ResourceKey<DamageType> THORNS = reg("thorns", "thorns");
    public static final ResourceKey<DamageType> EXPLOSION = reg("explosion", "explosion");
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = reg("player_explosion", "explosion.player");
    public static final ResourceKey<DamageType> SONIC_BOOM = reg("sonic_boom", "sonic_boom");
    public static final ResourceKey<DamageType> BAD_RESPAWN_POINT = reg("bad_respawn_point", "badRespawnPoint");
    public static final ResourceKey<DamageType> OUTSIDE_BORDER = reg("outside_border", "outsideBorder");
    public static final ResourceKey<DamageType> GENERIC_KILL = reg("generic_kill", "genericKill");
    public static final ResourceKey<DamageType> WIND_CHARGE = reg("wind_charge", "mob");

    /**
     * Puts each type in a built-in registry at class load with 0.1 exhaustion, while in the game
     * damage types are data-driven and several, such as starve and magic, cost no exhaustion.
     */
    private static ResourceKey<DamageType> reg(String id, String msgId) {
        ResourceLocation rl = ResourceLocation.withDefaultNamespace(id);
        Registry.register(BuiltInRegistries.DAMAGE_TYPE, rl, new DamageType(msgId));
        return ResourceKey.create(Registries.DAMAGE_TYPE, rl);
    }
}
