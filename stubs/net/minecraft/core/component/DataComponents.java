// Stand-in for Minecraft's DataComponents: the item data component types used here.
package net.minecraft.core.component;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    private DataComponents() {}
    public static final DataComponentType<CustomData> CUSTOM_DATA = reg("custom_data");
    public static final DataComponentType<Integer> MAX_STACK_SIZE = reg("max_stack_size");
    public static final DataComponentType<Integer> MAX_DAMAGE = reg("max_damage");
    public static final DataComponentType<Integer> DAMAGE = reg("damage");
    /**
     * This is typed as Boolean here; in Minecraft 1.21 this component holds an Unbreakable record
     * that also carries a tooltip flag.
     */
    public static final DataComponentType<Boolean> UNBREAKABLE = reg("unbreakable");
    public static final DataComponentType<Component> CUSTOM_NAME = reg("custom_name");
    public static final DataComponentType<Component> ITEM_NAME = reg("item_name");
    public static final DataComponentType<Rarity> RARITY = reg("rarity");
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = reg("enchantments");
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS = reg("stored_enchantments");
    public static final DataComponentType<PotionContents> POTION_CONTENTS = reg("potion_contents");
    public static final DataComponentType<LodestoneTracker> LODESTONE_TRACKER = reg("lodestone_tracker");
    /**
     * This is typed as Boolean here; Minecraft 1.21 types it as Unit, so being present alone marks
     * the item fire resistant.
     */
    public static final DataComponentType<Boolean> FIRE_RESISTANT = reg("fire_resistant");
    public static final DataComponentType<Boolean> ENCHANTMENT_GLINT_OVERRIDE = reg("enchantment_glint_override");

    private static <T> DataComponentType<T> reg(String name) { return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, "minecraft:" + name, DataComponentType.<T>builder().build()); }
}
