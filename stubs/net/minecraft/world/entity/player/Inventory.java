// Stand-in for Minecraft's Inventory: 36 main slots (0-8 hotbar), 4 armor slots and the offhand, with a selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.*;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final List<ItemStack> items = filled(36), armor = filled(4), offhand = filled(1);
    public int selected;
    public final Player player;

    public Inventory(Player player) { this.player = player; }

    private static List<ItemStack> filled(int n) { return new ArrayList<>(Collections.nCopies(n, ItemStack.EMPTY)); }

    public ItemStack getSelected() { return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY; }

    private List<ItemStack> part(int slot) { return slot < 36 ? items : slot < 40 ? armor : offhand; }
    private int index(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40; }

    public int getContainerSize() { return 41; }
    public ItemStack getItem(int slot) { return slot >= 0 && slot < 41 ? part(slot).get(index(slot)) : ItemStack.EMPTY; }
    public void setItem(int slot, ItemStack stack) { if (slot >= 0 && slot < 41) part(slot).set(index(slot), stack); }
    public void setChanged() {}

    /** Merges into matching stacks (selected, offhand, then main), then fills free main slots; shrinks the argument.
     *  True only when all of it was taken (a creative player takes everything). */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        List<Integer> order = new ArrayList<>(List.of(selected, 40));
        for (int i = 0; i < 36; i++) order.add(i);
        for (int slot : order) {
            ItemStack have = getItem(slot);
            if (!have.isEmpty() && ItemStack.isSameItemSameComponents(have, stack)) {
                int move = Math.min(stack.getCount(), have.getMaxStackSize() - have.getCount());
                if (move > 0) { have.grow(move); stack.shrink(move); }
            }
            if (stack.isEmpty()) return true;
        }
        for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
            if (!items.get(i).isEmpty()) continue;
            int move = Math.min(stack.getCount(), stack.getMaxStackSize());
            items.set(i, stack.copyWithCount(move));
            stack.shrink(move);
        }
        if (!stack.isEmpty() && player.getAbilities().instabuild) stack.setCount(0);
        return stack.isEmpty();
    }

    /** Adds what fits and drops the rest at the player's feet. */
    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack) && !stack.isEmpty()) player.drop(stack, false);
    }
}
