// Stand-in for Minecraft's CreativeModeTab: a named creative tab whose contents are gathered from BuildCreativeModeTabContentsEvent.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private final List<ItemStack> displayItems = new ArrayList<>();

    CreativeModeTab(Component displayName, Supplier<ItemStack> icon, DisplayItemsGenerator gen) { this.displayName = displayName; this.iconGenerator = icon; this.displayItemsGenerator = gen; }
    public static Builder builder() { return new Builder(); }
    public Component getDisplayName() { return displayName; }
    public ItemStack getIconItem() { return iconGenerator.get(); }
    /** What the tab currently shows (filled by whoever builds the contents). */
    public List<ItemStack> getDisplayItems() { return displayItems; }
    /**
     * Passes null as the display parameters and never fills getDisplayItems, while Minecraft
     * builds its display and search lists from the generator with real parameters.
     */
    public void buildContents(Output output) { displayItemsGenerator.accept(null, output); }

    @FunctionalInterface public interface Output {
        void accept(ItemStack stack);
        default void accept(net.minecraft.world.level.ItemLike item) { accept(new ItemStack(item)); }
        default void acceptAll(Collection<ItemStack> stacks) { stacks.forEach(this::accept); }
    }
    @FunctionalInterface public interface DisplayItemsGenerator { void accept(Object parameters, Output output); }

    public static class Builder {
        private Component title = Component.empty();
        private Supplier<ItemStack> icon = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator gen = (p, o) -> { };
        public Builder title(Component c) { title = c; return this; }
        public Builder icon(Supplier<ItemStack> s) { icon = s; return this; }
        public Builder displayItems(DisplayItemsGenerator g) { gen = g; return this; }
        public CreativeModeTab build() { return new CreativeModeTab(title, icon, gen); }
    }
}
