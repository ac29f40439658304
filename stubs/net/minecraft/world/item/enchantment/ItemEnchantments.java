// Stand-in for Minecraft's ItemEnchantments: enchantment holders with their levels on an item.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import java.util.*;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new LinkedHashMap<>());
    /**
     * Levels keep insertion order, so iteration follows the order they were added; Minecraft backs
     * this with a hash map that has no set order.
     */
    private final Map<Holder<Enchantment>, Integer> levels;
    private ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) { this.levels = levels; }

    public int getLevel(Holder<Enchantment> e) { return levels.getOrDefault(e, 0); }
    public Set<Holder<Enchantment>> keySet() { return Collections.unmodifiableSet(levels.keySet()); }
    /**
     * Builds a new set on each call that can be changed without touching the levels; Minecraft's
     * version returns an unmodifiable view instead.
     */
    public Set<Entry> entrySet() {
        Set<Entry> out = new LinkedHashSet<>();
        levels.forEach((k, v) -> out.add(new Entry(k, v)));
        return out;
    }
    public int size() { return levels.size(); }
    public boolean isEmpty() { return levels.isEmpty(); }
    @Override public boolean equals(Object o) { return o instanceof ItemEnchantments e && e.levels.equals(levels); }
    @Override public int hashCode() { return levels.hashCode(); }
    @Override public String toString() { return "ItemEnchantments" + levels; }

    /** One (enchantment, level) pair; a Map.Entry that also offers getIntValue like fastutil's Object2IntMap.Entry. */
    public record Entry(Holder<Enchantment> key, int level) implements Map.Entry<Holder<Enchantment>, Integer> {
        @Override public Holder<Enchantment> getKey() { return key; }
        @Override public Integer getValue() { return level; }
        public int getIntValue() { return level; }
        @Override public Integer setValue(Integer v) { throw new UnsupportedOperationException(); }
    }

    public static class Mutable {
        private final Map<Holder<Enchantment>, Integer> levels;
        public Mutable(ItemEnchantments from) { levels = new LinkedHashMap<>(from.levels); }
        public void set(Holder<Enchantment> e, int level) { if (level <= 0) levels.remove(e); else levels.put(e, Math.min(level, 255)); }
        /** Keeps the higher of the current and the given level. */
        public void upgrade(Holder<Enchantment> e, int level) { if (level > 0) levels.merge(e, Math.min(level, 255), Math::max); }
        public int getLevel(Holder<Enchantment> e) { return levels.getOrDefault(e, 0); }
        public Set<Holder<Enchantment>> keySet() { return levels.keySet(); }
        public ItemEnchantments toImmutable() { return new ItemEnchantments(new LinkedHashMap<>(levels)); }
    }
}
