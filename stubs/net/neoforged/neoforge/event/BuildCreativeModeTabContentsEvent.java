// Stand-in for NeoForge's BuildCreativeModeTabContentsEvent (mod bus), posted once per creative tab; records what each tab receives.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    /** Every stack each tab has received, across all posted events, in order. */
    public static final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> RECEIVED = new LinkedHashMap<>();
    private final ResourceKey<CreativeModeTab> tabKey;

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey) { this.tabKey = tabKey; }

    public ResourceKey<CreativeModeTab> getTabKey() { return tabKey; }

    public void accept(ItemLike item) { accept(new ItemStack(item)); }

    public void accept(ItemStack stack) {
        if (stack.isEmpty()) throw new IllegalArgumentException("The stack added to tab " + tabKey.location() + " is empty");
        RECEIVED.computeIfAbsent(tabKey, k -> new ArrayList<>()).add(stack);
    }
}
