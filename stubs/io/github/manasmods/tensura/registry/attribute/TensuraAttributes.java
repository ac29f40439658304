// Stand-in for Tensura's attributes: ability learning / mastery gain multipliers, registered so every living entity has them.
package io.github.manasmods.tensura.registry.attribute;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public final class TensuraAttributes {
    public static final Holder<Attribute> ABILITY_LEARNING_GAIN = reg("ability_learning_gain");
    public static final Holder<Attribute> ABILITY_MASTERY_GAIN = reg("ability_mastery_gain");

    private static Holder<Attribute> reg(String path) {
        return BuiltInRegistries.ATTRIBUTE.register(ResourceLocation.fromNamespaceAndPath("tensura", path),
                new RangedAttribute("attribute.name.tensura." + path, 1.0, 0.0, 1024.0));
    }

    public static void init() {}

    private TensuraAttributes() {}
}
