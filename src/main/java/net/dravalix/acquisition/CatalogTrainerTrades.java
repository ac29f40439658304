/*
 * Adds archive trades to villagers while NeoForge builds their trade tables. onVillagerTrades
 * looks up the event's profession, and only the librarian and cleric paths gain entries, each
 * appended to the list for a single trade level.
 */
package net.dravalix.acquisition;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.common.BasicItemListing;
import net.neoforged.neoforge.event.village.VillagerTradesEvent;
import net.dravalix.potion.ModItems;

// Adds Skill Archive trades to librarians and clerics.
public final class CatalogTrainerTrades {

    public static void onVillagerTrades(VillagerTradesEvent event) {
        // The profession is matched by registry path alone, so a profession from any namespace
        // whose path is librarian or cleric also receives these trades.
        ResourceLocation profession = BuiltInRegistries.VILLAGER_PROFESSION.getKey(event.getType());
        if (profession == null) {
            return;
        }

        switch (profession.getPath()) {
            case "librarian" -> {
                // BasicItemListing takes two prices, the result, the maximum uses, the villager XP
                // and the price multiplier. This level 1 trade costs 10 emeralds and a book, can
                // be used 4 times and gives 8 XP.
                event.getTrades().get(1).add(new BasicItemListing(
                        new ItemStack(Items.EMERALD, 10),
                        new ItemStack(Items.BOOK),
                        new ItemStack(ModItems.COMMON_SKILL_ARCHIVE.get()),
                        4, 8, 0.08F));
                event.getTrades().get(3).add(new BasicItemListing(
                        new ItemStack(Items.EMERALD, 24),
                        new ItemStack(Items.SPYGLASS),
                        new ItemStack(ModItems.INTRINSIC_SKILL_ARCHIVE.get()),
                        2, 20, 0.12F));
            }
            case "cleric" -> {
                event.getTrades().get(4).add(new BasicItemListing(
                        new ItemStack(Items.EMERALD, 38),
                        new ItemStack(Items.EXPERIENCE_BOTTLE, 4),
                        new ItemStack(ModItems.EXTRA_SKILL_ARCHIVE.get()),
                        1, 30, 0.15F));
            }
            default -> {
            }
        }
    }

    private CatalogTrainerTrades() {
    }
}
