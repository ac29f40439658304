// Stand-in for Minecraft's Enchantment: an enchantment with its max level and the ones it excludes.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import java.util.HashSet;
import java.util.Set;

public class Enchantment {
    private final Component description;
    private final int maxLevel;
    private final Set<Object> exclusiveSet = new HashSet<>();
    public Enchantment(Component description, int maxLevel) { this.description = description; this.maxLevel = maxLevel; }
    public Component description() { return description; }
    public int getMaxLevel() { return maxLevel; }
    public int getMinLevel() { return 1; }
    /** Marks another enchantment (by holder or value) as incompatible with this one. */
    public Enchantment exclusiveWith(Holder<Enchantment> other) { exclusiveSet.add(other.value()); return this; }
    private boolean excludes(Holder<Enchantment> other) { return exclusiveSet.contains(other.value()); }
    public static boolean areCompatible(Holder<Enchantment> a, Holder<Enchantment> b) {
        return !a.equals(b) && a.value() != b.value() && !a.value().excludes(b) && !b.value().excludes(a);
    }
    @Override public String toString() { return "Enchantment " + description.getString(); }
}
