// Stand-in for Minecraft's MobEffects: the vanilla effects as registered holders; regeneration, poison, wither and instant health/damage act.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class MobEffects {
    private MobEffects() {}
    public static final Holder<MobEffect> MOVEMENT_SPEED = reg("speed", new Vanilla(MobEffectCategory.BENEFICIAL, 0x33EBFF, Kind.PLAIN));
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = reg("slowness", new Vanilla(MobEffectCategory.HARMFUL, 0x8BAFE0, Kind.PLAIN));
    public static final Holder<MobEffect> DIG_SPEED = reg("haste", new Vanilla(MobEffectCategory.BENEFICIAL, 0xD9C043, Kind.PLAIN));
    public static final Holder<MobEffect> DIG_SLOWDOWN = reg("mining_fatigue", new Vanilla(MobEffectCategory.HARMFUL, 0x4A4217, Kind.PLAIN));
    public static final Holder<MobEffect> DAMAGE_BOOST = reg("strength", new Vanilla(MobEffectCategory.BENEFICIAL, 0xFFC700, Kind.PLAIN));
    public static final Holder<MobEffect> HEAL = reg("instant_health", new Vanilla(MobEffectCategory.BENEFICIAL, 0xF82423, Kind.HEAL));
    public static final Holder<MobEffect> HARM = reg("instant_damage", new Vanilla(MobEffectCategory.HARMFUL, 0xA9656A, Kind.HARM));
    public static final Holder<MobEffect> JUMP = reg("jump_boost", new Vanilla(MobEffectCategory.BENEFICIAL, 0xFDFF84, Kind.PLAIN));
    public static final Holder<MobEffect> CONFUSION = reg("nausea", new Vanilla(MobEffectCategory.HARMFUL, 0x551D4A, Kind.PLAIN));
    public static final Holder<MobEffect> REGENERATION = reg("regeneration", new Vanilla(MobEffectCategory.BENEFICIAL, 0xCD5CAB, Kind.REGEN));
    public static final Holder<MobEffect> DAMAGE_RESISTANCE = reg("resistance", new Vanilla(MobEffectCategory.BENEFICIAL, 0x9146F0, Kind.PLAIN));
    public static final Holder<MobEffect> FIRE_RESISTANCE = reg("fire_resistance", new Vanilla(MobEffectCategory.BENEFICIAL, 0xFF9900, Kind.PLAIN));
    public static final Holder<MobEffect> WATER_BREATHING = reg("water_breathing", new Vanilla(MobEffectCategory.BENEFICIAL, 0x98DAC0, Kind.PLAIN));
    public static final Holder<MobEffect> INVISIBILITY = reg("invisibility", new Vanilla(MobEffectCategory.BENEFICIAL, 0xF6F6F6, Kind.PLAIN));
    public static final Holder<MobEffect> BLINDNESS = reg("blindness", new Vanilla(MobEffectCategory.HARMFUL, 0x1F1F23, Kind.PLAIN));
    public static final Holder<MobEffect> NIGHT_VISION = reg("night_vision", new Vanilla(MobEffectCategory.BENEFICIAL, 0xC2FF66, Kind.PLAIN));
    public static final Holder<MobEffect> HUNGER = reg("hunger", new Vanilla(MobEffectCategory.HARMFUL, 0x587653, Kind.PLAIN));
    public static final Holder<MobEffect> WEAKNESS = reg("weakness", new Vanilla(MobEffectCategory.HARMFUL, 0x484D48, Kind.PLAIN));
    public static final Holder<MobEffect> POISON = reg("poison", new Vanilla(MobEffectCategory.HARMFUL, 0x87A363, Kind.POISON));
    public static final Holder<MobEffect> WITHER = reg("wither", new Vanilla(MobEffectCategory.HARMFUL, 0x736156, Kind.WITHER));
    public static final Holder<MobEffect> HEALTH_BOOST = reg("health_boost", new Vanilla(MobEffectCategory.BENEFICIAL, 0xF87D23, Kind.PLAIN));
    public static final Holder<MobEffect> ABSORPTION = reg("absorption", new Vanilla(MobEffectCategory.BENEFICIAL, 0x2552A5, Kind.PLAIN));
    public static final Holder<MobEffect> SATURATION = reg("saturation", new Vanilla(MobEffectCategory.BENEFICIAL, 0xF82423, Kind.PLAIN));
    public static final Holder<MobEffect> GLOWING = reg("glowing", new Vanilla(MobEffectCategory.NEUTRAL, 0x94A061, Kind.PLAIN));
    public static final Holder<MobEffect> LEVITATION = reg("levitation", new Vanilla(MobEffectCategory.HARMFUL, 0xCEFFFF, Kind.PLAIN));
    public static final Holder<MobEffect> LUCK = reg("luck", new Vanilla(MobEffectCategory.BENEFICIAL, 0x59C106, Kind.PLAIN));
    public static final Holder<MobEffect> UNLUCK = reg("unluck", new Vanilla(MobEffectCategory.HARMFUL, 0xC0A44D, Kind.PLAIN));
    public static final Holder<MobEffect> SLOW_FALLING = reg("slow_falling", new Vanilla(MobEffectCategory.BENEFICIAL, 0xF3CFB9, Kind.PLAIN));
    public static final Holder<MobEffect> CONDUIT_POWER = reg("conduit_power", new Vanilla(MobEffectCategory.BENEFICIAL, 0x1DC2D1, Kind.PLAIN));
    public static final Holder<MobEffect> DOLPHINS_GRACE = reg("dolphins_grace", new Vanilla(MobEffectCategory.BENEFICIAL, 0x88A3BE, Kind.PLAIN));
    public static final Holder<MobEffect> BAD_OMEN = reg("bad_omen", new Vanilla(MobEffectCategory.NEUTRAL, 0x0B6138, Kind.PLAIN));
    public static final Holder<MobEffect> HERO_OF_THE_VILLAGE = reg("hero_of_the_village", new Vanilla(MobEffectCategory.BENEFICIAL, 0x44FF44, Kind.PLAIN));
    public static final Holder<MobEffect> DARKNESS = reg("darkness", new Vanilla(MobEffectCategory.HARMFUL, 0x292721, Kind.PLAIN));

    private static Holder<MobEffect> reg(String id, MobEffect e) { return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, ResourceLocation.withDefaultNamespace(id), e); }

    enum Kind { PLAIN, REGEN, POISON, WITHER, HEAL, HARM }

    static final class Vanilla extends MobEffect {
        private final Kind kind;
        Vanilla(MobEffectCategory category, int color, Kind kind) { super(category, color); this.kind = kind; }
        @Override public boolean isInstantenous() { return kind == Kind.HEAL || kind == Kind.HARM; }
        @Override public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            // Plain kinds never tick here, so effects such as hunger, saturation and speed do
            // nothing, while in the game they act each tick or through attribute modifiers.
            int interval = switch (kind) { case REGEN -> 50; case POISON -> 25; case WITHER -> 40; case HEAL, HARM -> 1; default -> 0; } >> amplifier;
            return kind != Kind.PLAIN && (interval <= 0 || duration % interval == 0);
        }
        @Override public boolean applyEffectTick(LivingEntity e, int amp) {
            switch (kind) {
                case REGEN -> { if (e.getHealth() < e.getMaxHealth()) e.heal(1.0F); }
                case POISON -> { if (e.getHealth() > 1.0F) e.hurt(e.damageSources().magic(), 1.0F); }
                case WITHER -> e.hurt(e.damageSources().wither(), 1.0F);
                // Heals any target here, while the game swaps heal and harm for entities with
                // inverted healing, such as undead.
                case HEAL -> e.heal((float) Math.max(4 << amp, 0));
                case HARM -> e.hurt(e.damageSources().magic(), (float) (6 << amp));
                default -> { }
            }
            return true;
        }
        @Override public void applyInstantenousEffect(Entity source, Entity indirect, LivingEntity target, int amp, double health) {
            // Always deals plain magic damage, ignores source and indirect, and never inverts for
            // undead, while the game uses indirect magic damage when a source is given.
            if (kind == Kind.HEAL) target.heal((float) (int) (health * (4 << amp) + 0.5));
            else if (kind == Kind.HARM) target.hurt(target.damageSources().magic(), (float) (int) (health * (6 << amp) + 0.5));
            else applyEffectTick(target, amp);
        }
    }
}
