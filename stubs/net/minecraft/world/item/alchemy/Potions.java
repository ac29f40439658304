// Stand-in for Minecraft's Potions: the vanilla potions as registered holders.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public final class Potions {
    /**
     * Only part of the vanilla potions is registered; there is no long regeneration, long poison,
     * long invisibility, long swiftness or turtle master, for example.
     */
    private Potions() {}
    public static final Holder<Potion> WATER = reg("water", new Potion("water"));
    public static final Holder<Potion> MUNDANE = reg("mundane", new Potion("mundane"));
    public static final Holder<Potion> THICK = reg("thick", new Potion("thick"));
    public static final Holder<Potion> AWKWARD = reg("awkward", new Potion("awkward"));
    public static final Holder<Potion> NIGHT_VISION = reg("night_vision", new Potion("night_vision", new MobEffectInstance(MobEffects.NIGHT_VISION, 3600, 0)));
    public static final Holder<Potion> LONG_NIGHT_VISION = reg("long_night_vision", new Potion("night_vision", new MobEffectInstance(MobEffects.NIGHT_VISION, 9600, 0)));
    public static final Holder<Potion> INVISIBILITY = reg("invisibility", new Potion("invisibility", new MobEffectInstance(MobEffects.INVISIBILITY, 3600, 0)));
    public static final Holder<Potion> LEAPING = reg("leaping", new Potion("leaping", new MobEffectInstance(MobEffects.JUMP, 3600, 0)));
    public static final Holder<Potion> STRONG_LEAPING = reg("strong_leaping", new Potion("leaping", new MobEffectInstance(MobEffects.JUMP, 1800, 1)));
    public static final Holder<Potion> FIRE_RESISTANCE = reg("fire_resistance", new Potion("fire_resistance", new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 3600, 0)));
    public static final Holder<Potion> LONG_FIRE_RESISTANCE = reg("long_fire_resistance", new Potion("fire_resistance", new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 9600, 0)));
    public static final Holder<Potion> SWIFTNESS = reg("swiftness", new Potion("swiftness", new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 3600, 0)));
    public static final Holder<Potion> STRONG_SWIFTNESS = reg("strong_swiftness", new Potion("swiftness", new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 1800, 1)));
    public static final Holder<Potion> SLOWNESS = reg("slowness", new Potion("slowness", new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 1800, 0)));
    public static final Holder<Potion> WATER_BREATHING = reg("water_breathing", new Potion("water_breathing", new MobEffectInstance(MobEffects.WATER_BREATHING, 3600, 0)));
    public static final Holder<Potion> HEALING = reg("healing", new Potion("healing", new MobEffectInstance(MobEffects.HEAL, 1, 0)));
    public static final Holder<Potion> STRONG_HEALING = reg("strong_healing", new Potion("healing", new MobEffectInstance(MobEffects.HEAL, 1, 1)));
    public static final Holder<Potion> HARMING = reg("harming", new Potion("harming", new MobEffectInstance(MobEffects.HARM, 1, 0)));
    public static final Holder<Potion> STRONG_HARMING = reg("strong_harming", new Potion("harming", new MobEffectInstance(MobEffects.HARM, 1, 1)));
    public static final Holder<Potion> POISON = reg("poison", new Potion("poison", new MobEffectInstance(MobEffects.POISON, 900, 0)));
    public static final Holder<Potion> STRONG_POISON = reg("strong_poison", new Potion("poison", new MobEffectInstance(MobEffects.POISON, 432, 1)));
    public static final Holder<Potion> REGENERATION = reg("regeneration", new Potion("regeneration", new MobEffectInstance(MobEffects.REGENERATION, 900, 0)));
    public static final Holder<Potion> STRONG_REGENERATION = reg("strong_regeneration", new Potion("regeneration", new MobEffectInstance(MobEffects.REGENERATION, 450, 1)));
    public static final Holder<Potion> STRENGTH = reg("strength", new Potion("strength", new MobEffectInstance(MobEffects.DAMAGE_BOOST, 3600, 0)));
    public static final Holder<Potion> LONG_STRENGTH = reg("long_strength", new Potion("strength", new MobEffectInstance(MobEffects.DAMAGE_BOOST, 9600, 0)));
    public static final Holder<Potion> STRONG_STRENGTH = reg("strong_strength", new Potion("strength", new MobEffectInstance(MobEffects.DAMAGE_BOOST, 1800, 1)));
    public static final Holder<Potion> WEAKNESS = reg("weakness", new Potion("weakness", new MobEffectInstance(MobEffects.WEAKNESS, 1800, 0)));
    public static final Holder<Potion> LUCK = reg("luck", new Potion("luck", new MobEffectInstance(MobEffects.LUCK, 6000, 0)));
    public static final Holder<Potion> SLOW_FALLING = reg("slow_falling", new Potion("slow_falling", new MobEffectInstance(MobEffects.SLOW_FALLING, 1800, 0)));

    private static Holder<Potion> reg(String id, Potion p) { return Registry.registerForHolder(BuiltInRegistries.POTION, ResourceLocation.withDefaultNamespace(id), p); }
}
