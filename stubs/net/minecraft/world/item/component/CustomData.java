// Stand-in for Minecraft's CustomData: an item's free-form NBT component (kept as a private copy).
package net.minecraft.world.item.component;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import java.util.function.Consumer;

public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());
    private final CompoundTag tag;
    private CustomData(CompoundTag tag) { this.tag = tag; }
    public static CustomData of(CompoundTag tag) { return new CustomData(tag.copy()); }
    public static void update(DataComponentType<CustomData> type, ItemStack stack, Consumer<CompoundTag> op) {
        CompoundTag t = stack.getOrDefault(type, EMPTY).copyTag();
        op.accept(t);
        stack.set(type, t.isEmpty() ? null : of(t));
    }
    public CompoundTag copyTag() { return tag.copy(); }
    /** The stored tag itself; callers must not change it. */
    public CompoundTag getUnsafe() { return tag; }
    public boolean contains(String key) { return tag.contains(key); }
    public boolean isEmpty() { return tag.isEmpty(); }
    public CustomData update(Consumer<CompoundTag> op) { CompoundTag t = copyTag(); op.accept(t); return new CustomData(t); }
    @Override public boolean equals(Object o) { return o instanceof CustomData c && c.tag.equals(tag); }
    @Override public int hashCode() { return tag.hashCode(); }
    @Override public String toString() { return tag.toString(); }
}
