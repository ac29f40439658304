package net.dravalix.potion;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.alchemy.Potion;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Potion registry. Four escalating tiers of Potion of Adaptation, each applying the
 * Adaptation Trial effect with a higher amplifier (0 through 3).
 *
 * Brewing chain: Awkward Potion + Adaptation Catalyst -> Tier I,
 *   then Glowstone Dust escalates the tier each step.
 */
public final class ModPotions {
    /**
     * Potion registry for the dravalix namespace.
     */
    public static final DeferredRegister<Potion> POTIONS =
            DeferredRegister.create(Registries.POTION, "dravalix");

    /** Effect duration in ticks, shared by all tiers. */
    private static final int DURATION_TICKS = 1;

    /**
     * The effect is instantaneous, so the amplifier alone separates the tiers. Each potion's name
     * string matches its registry id.
     */
    public static final DeferredHolder<Potion, Potion> ADAPTATION_TRIAL =
            POTIONS.register("adaptation_trial", () -> new Potion(
                    "adaptation_trial",
                    new MobEffectInstance(ModEffects.ADAPTATION_TRIAL, DURATION_TICKS, 0)
            ));

    public static final DeferredHolder<Potion, Potion> ADAPTATION_TRIAL_2 =
            POTIONS.register("adaptation_trial_2", () -> new Potion(
                    "adaptation_trial_2",
                    new MobEffectInstance(ModEffects.ADAPTATION_TRIAL, DURATION_TICKS, 1)
            ));

    /**
     * Brewed from Tier II with glowstone dust; the amplifier is 2.
     */
    public static final DeferredHolder<Potion, Potion> ADAPTATION_TRIAL_3 =
            POTIONS.register("adaptation_trial_3", () -> new Potion(
                    "adaptation_trial_3",
                    new MobEffectInstance(ModEffects.ADAPTATION_TRIAL, DURATION_TICKS, 2)
            ));

    /**
     * The top tier, brewed from Tier III with glowstone dust; the amplifier is 3.
     */
    public static final DeferredHolder<Potion, Potion> ADAPTATION_TRIAL_4 =
            POTIONS.register("adaptation_trial_4", () -> new Potion(
                    "adaptation_trial_4",
                    new MobEffectInstance(ModEffects.ADAPTATION_TRIAL, DURATION_TICKS, 3)
            ));

    private ModPotions() {}
}
