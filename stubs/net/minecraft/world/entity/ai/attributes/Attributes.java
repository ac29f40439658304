// Stand-in for Minecraft's Attributes: the vanilla attributes, registered in BuiltInRegistries.ATTRIBUTE.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only thirteen attributes are registered here; Minecraft also has others, such as gravity, scale
 * and step height, which this stub lacks.
 */
public final class Attributes {
    public static final Holder<Attribute> ARMOR = reg("generic.armor", 0, 0, 30);
    public static final Holder<Attribute> ARMOR_TOUGHNESS = reg("generic.armor_toughness", 0, 0, 20);
    public static final Holder<Attribute> ATTACK_DAMAGE = reg("generic.attack_damage", 2, 0, 2048);
    public static final Holder<Attribute> ATTACK_SPEED = reg("generic.attack_speed", 4, 0, 1024);
    public static final Holder<Attribute> BLOCK_BREAK_SPEED = reg("player.block_break_speed", 1, 0, 1024);
    public static final Holder<Attribute> BLOCK_INTERACTION_RANGE = reg("player.block_interaction_range", 4.5, 0, 64);
    public static final Holder<Attribute> ENTITY_INTERACTION_RANGE = reg("player.entity_interaction_range", 3, 0, 64);
    public static final Holder<Attribute> FOLLOW_RANGE = reg("generic.follow_range", 32, 0, 2048);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = reg("generic.knockback_resistance", 0, 0, 1);
    public static final Holder<Attribute> LUCK = reg("generic.luck", 0, -1024, 1024);
    public static final Holder<Attribute> MAX_ABSORPTION = reg("generic.max_absorption", 0, 0, 2048);
    public static final Holder<Attribute> MAX_HEALTH = reg("generic.max_health", 20, 1, 1024);
    public static final Holder<Attribute> MOVEMENT_SPEED = reg("generic.movement_speed", 0.7, 0, 1024);

    private Attributes() {}

    private static Holder<Attribute> reg(String id, double def, double min, double max) {
        return BuiltInRegistries.ATTRIBUTE.register(ResourceLocation.withDefaultNamespace(id),
                new RangedAttribute("attribute.name." + id, def, min, max));
    }
}
