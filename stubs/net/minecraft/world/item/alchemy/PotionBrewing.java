// Stand-in for Minecraft's PotionBrewing: the brewing mixes (potion + ingredient -> potion) and container changes.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import java.util.ArrayList;
import java.util.List;

public class PotionBrewing {
    public record Mix<T>(Holder<T> from, Item ingredient, Holder<T> to) {}
    public record ContainerMix(Item from, Item ingredient, Item to) {}
    private final List<Mix<Potion>> potionMixes;
    private final List<ContainerMix> containerMixes;
    private final List<Item> containers;

    PotionBrewing(List<Mix<Potion>> potionMixes, List<ContainerMix> containerMixes, List<Item> containers) {
        this.potionMixes = List.copyOf(potionMixes); this.containerMixes = List.copyOf(containerMixes); this.containers = List.copyOf(containers);
    }
    public List<Mix<Potion>> getPotionMixes() { return potionMixes; }
    public List<ContainerMix> getContainerMixes() { return containerMixes; }
    public boolean isContainer(ItemStack s) { return containers.contains(s.getItem()); }
    public boolean isIngredient(ItemStack s) {
        for (Mix<Potion> m : potionMixes) if (s.is(m.ingredient())) return true;
        for (ContainerMix m : containerMixes) if (s.is(m.ingredient())) return true;
        return false;
    }
    public boolean hasMix(ItemStack input, ItemStack ingredient) { return !mix(ingredient, input).isEmpty(); }
    /** The brewed result of an ingredient over a potion stack, or EMPTY when no mix fits. */
    public ItemStack mix(ItemStack ingredient, ItemStack potion) {
        // Each no-match path gives EMPTY here, whereas vanilla's mix returns the potion stack it
        // was given.
        if (potion.isEmpty()) return ItemStack.EMPTY;
        PotionContents c = potion.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
        if (c.potion().isEmpty()) return ItemStack.EMPTY;
        for (ContainerMix m : containerMixes) if (potion.is(m.from()) && ingredient.is(m.ingredient())) return PotionContents.createItemStack(m.to(), c.potion().get());
        for (Mix<Potion> m : potionMixes) if (c.is(m.from()) && ingredient.is(m.ingredient())) return PotionContents.createItemStack(potion.getItem(), m.to());
        return ItemStack.EMPTY;
    }

    public static class Builder {
        private final List<Mix<Potion>> potionMixes = new ArrayList<>();
        private final List<ContainerMix> containerMixes = new ArrayList<>();
        private final List<Item> containers = new ArrayList<>();
        public Builder() {}
        public void addMix(Holder<Potion> from, Item ingredient, Holder<Potion> to) { potionMixes.add(new Mix<>(from, ingredient, to)); }
        public void addContainerRecipe(Item from, Item ingredient, Item to) { containerMixes.add(new ContainerMix(from, ingredient, to)); }
        public void addContainer(Item container) { containers.add(container); }
        public void addStartMix(Item ingredient, Holder<Potion> to) { addMix(Potions.WATER, ingredient, Potions.MUNDANE); addMix(Potions.AWKWARD, ingredient, to); }
        /** The vanilla base mixes and containers. */
        public Builder addVanilla() {
            // Only part of the vanilla mixes is added, with none for, say, rabbit foot to leaping,
            // pufferfish to water breathing, swiftness with fermented spider eye to slowness, or
            // redstone on regeneration.
            addContainer(Items.POTION); addContainer(Items.SPLASH_POTION); addContainer(Items.LINGERING_POTION);
            addContainerRecipe(Items.POTION, Items.GUNPOWDER, Items.SPLASH_POTION);
            addContainerRecipe(Items.SPLASH_POTION, Items.DRAGON_BREATH, Items.LINGERING_POTION);
            addMix(Potions.WATER, Items.GLOWSTONE_DUST, Potions.THICK);
            addMix(Potions.WATER, Items.REDSTONE, Potions.MUNDANE);
            addMix(Potions.WATER, Items.NETHER_WART, Potions.AWKWARD);
            addStartMix(Items.BLAZE_POWDER, Potions.STRENGTH);
            addMix(Potions.STRENGTH, Items.GLOWSTONE_DUST, Potions.STRONG_STRENGTH);
            addMix(Potions.STRENGTH, Items.REDSTONE, Potions.LONG_STRENGTH);
            addStartMix(Items.GHAST_TEAR, Potions.REGENERATION);
            addMix(Potions.REGENERATION, Items.GLOWSTONE_DUST, Potions.STRONG_REGENERATION);
            addStartMix(Items.GOLDEN_CARROT, Potions.NIGHT_VISION);
            addMix(Potions.NIGHT_VISION, Items.REDSTONE, Potions.LONG_NIGHT_VISION);
            addStartMix(Items.MAGMA_CREAM, Potions.FIRE_RESISTANCE);
            addMix(Potions.FIRE_RESISTANCE, Items.REDSTONE, Potions.LONG_FIRE_RESISTANCE);
            addStartMix(Items.SUGAR, Potions.SWIFTNESS);
            addStartMix(Items.SPIDER_EYE, Potions.POISON);
            addStartMix(Items.GLISTERING_MELON_SLICE, Potions.HEALING);
            addMix(Potions.HEALING, Items.GLOWSTONE_DUST, Potions.STRONG_HEALING);
            addMix(Potions.WATER, Items.FERMENTED_SPIDER_EYE, Potions.WEAKNESS);
            return this;
        }
        public PotionBrewing build() { return new PotionBrewing(potionMixes, containerMixes, containers); }
    }
}
