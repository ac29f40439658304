/*
 * Registers one mob effect in the dravalix namespace through a deferred register; ADAPTATION_TRIAL
 * resolves only after that register has fired.
 */
package net.dravalix.potion;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Mob effect registry. The Adaptation Trial effect is instantaneous.
 */
public final class ModEffects {
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "dravalix");

    /**
     * Packed RGB colour for the effect's tint.
     */
    private static final int ADAPTATION_CYAN = 0x10D7F4;

    public static final DeferredHolder<MobEffect, MobEffect> ADAPTATION_TRIAL =
            EFFECTS.register("adaptation_trial", () -> new MobEffect(MobEffectCategory.HARMFUL, ADAPTATION_CYAN) {
                // Reports the effect to the game as instantaneous rather than ticking over time;
                // ModPotions pairs it with a one-tick duration.
                @Override public boolean isInstantenous() { return true; }
            });

    private ModEffects() {}
}
