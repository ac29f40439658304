// Stand-in for Minecraft's CreativeModeTabs: the vanilla tab keys (interned, so == works), each registered with a tab.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    private CreativeModeTabs() {}
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = reg("building_blocks");
    public static final ResourceKey<CreativeModeTab> COLORED_BLOCKS = reg("colored_blocks");
    public static final ResourceKey<CreativeModeTab> NATURAL_BLOCKS = reg("natural_blocks");
    public static final ResourceKey<CreativeModeTab> FUNCTIONAL_BLOCKS = reg("functional_blocks");
    public static final ResourceKey<CreativeModeTab> REDSTONE_BLOCKS = reg("redstone_blocks");
    public static final ResourceKey<CreativeModeTab> HOTBAR = reg("hotbar");
    public static final ResourceKey<CreativeModeTab> SEARCH = reg("search");
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = reg("tools_and_utilities");
    public static final ResourceKey<CreativeModeTab> COMBAT = reg("combat");
    public static final ResourceKey<CreativeModeTab> FOOD_AND_DRINKS = reg("food_and_drinks");
    public static final ResourceKey<CreativeModeTab> INGREDIENTS = reg("ingredients");
    public static final ResourceKey<CreativeModeTab> SPAWN_EGGS = reg("spawn_eggs");
    public static final ResourceKey<CreativeModeTab> OP_BLOCKS = reg("op_blocks");
    public static final ResourceKey<CreativeModeTab> INVENTORY = reg("inventory");

    /**
     * Registers each tab at class load with only a title, so it has an empty icon and no contents,
     * while Minecraft gives the vanilla tabs icons and items in its bootstrap.
     */
    private static ResourceKey<CreativeModeTab> reg(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, id, CreativeModeTab.builder().title(Component.translatable("itemGroup." + name)).build());
        return ResourceKey.create(Registries.CREATIVE_MODE_TAB, id);
    }
}
