// Stand-in for Tensura's mob effects: Magicule Regeneration (the host adds Magicules each second while it lasts).
package io.github.manasmods.tensura.registry.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public final class TensuraMobEffects {
    public static final Holder<MobEffect> MAGICULE_REGENERATION = BuiltInRegistries.MOB_EFFECT.register(
            ResourceLocation.fromNamespaceAndPath("tensura", "magicule_regeneration"),
            new MobEffect(MobEffectCategory.BENEFICIAL, 0x4FB3FF) {});

    public static Holder<MobEffect> getReference(Holder<MobEffect> effect) { return effect; }

    public static void init() {}

    private TensuraMobEffects() {}
}
