/*
 * Starts one shared game in @BeforeAll while capturing System.err, so the tests can check the
 * startup log as well as the registries, creative tab contents, brewing mixes and villager trades
 * the start produced. Every test reads the same static game and log, so a test that changed that
 * state would affect the others. The helper count tallies ids by namespace prefix.
 */
package net.dravalix;

import static org.junit.jupiter.api.Assertions.*;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import net.dravalix.potion.ModItems;
import net.dravalix.potion.ModPotions;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.neoforged.neoforge.common.BasicItemListing;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 1-4: the mod's start, its creative tab, brewing mixes and villager trades. */
class RegistrationTest {
    static Game game;
    static String log;

    @BeforeAll
    static void start() {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        // System.err is swapped only while the game starts and is put back in finally, so a failed
        // start still restores the stream; the captured text becomes the log checked below.
        try { game = new Game(); } finally { System.setErr(err); }
        log = captured.toString();
    }

    static long count(java.util.Collection<?> ids, String namespace) {
        // Matching on the namespace plus ':' keeps a namespace that only begins with the same
        // letters from being counted.
        return ids.stream().filter(id -> id.toString().startsWith(namespace + ":")).count();
    }

    @Test
    void modStartRegistersSkillsAndContent() {
        assertTrue(log.contains("Loaded and validated 248 authored Tensura addon skill definitions."), log);
        assertTrue(log.contains("Registered 248 catalog skills and 5 ascension skills"), log);
        var skills = SkillAPI.getSkillRegistry().getIds();
        // 253 dravalix skills is the 248 catalog skills plus the 5 ascension skills named in the
        // log.
        assertEquals(253, count(skills, "dravalix"));
        assertEquals(13, count(skills, "slimeylegacy"));
        assertEquals(19, count(NeoForgeRegistries.ATTACHMENT_TYPES.keySet(), "dravalix"));
        assertEquals(4, count(BuiltInRegistries.POTION.keySet(), "dravalix"));
        assertEquals(1, count(BuiltInRegistries.MOB_EFFECT.keySet(), "dravalix"));
        assertEquals(2, count(BuiltInRegistries.BLOCK.keySet(), "dravalix"));
    }

    @Test
    void creativeTabGetsTheCodexStacksOnlyInIngredients() {
        // RECEIVED holds the stacks each creative tab received during startup.
        var received = BuildCreativeModeTabContentsEvent.RECEIVED;
        List<ItemStack> ingredients = received.get(CreativeModeTabs.INGREDIENTS);
        assertEquals(34, ingredients.size());
        // Of the 34 ingredient stacks, 22 are dravalix items and 12 carry potion contents.
        assertEquals(22, ingredients.stream().filter(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).getNamespace().equals("dravalix")).count());
        assertEquals(12, ingredients.stream().filter(s -> s.has(DataComponents.POTION_CONTENTS)).count());
        // Only one entry in RECEIVED means no other tab was given stacks.
        assertEquals(1, received.size(), "no other tab receives stacks");
    }

    @Test
    void brewingClimbsFromAwkwardThroughTierFour() {
        var brewing = game.launcher.brewing;
        ItemStack potion = PotionContents.createItemStack(Items.POTION, Potions.AWKWARD);
        // The catalyst turns an Awkward potion into the first trial potion, and each glowstone
        // then raises it one tier, up to IV.
        potion = brewing.mix(new ItemStack(ModItems.ADAPTATION_CATALYST.get()), potion);
        assertTrue(potion.get(DataComponents.POTION_CONTENTS).is(ModPotions.ADAPTATION_TRIAL));
        for (var tier : List.of(ModPotions.ADAPTATION_TRIAL_2, ModPotions.ADAPTATION_TRIAL_3, ModPotions.ADAPTATION_TRIAL_4)) {
            potion = brewing.mix(new ItemStack(Items.GLOWSTONE_DUST), potion);
            assertTrue(potion.get(DataComponents.POTION_CONTENTS).is(tier));
        }
        assertTrue(brewing.mix(new ItemStack(Items.GLOWSTONE_DUST), potion).isEmpty(), "tier IV is the top");
        assertTrue(brewing.mix(new ItemStack(ModItems.ADAPTATION_CATALYST.get()),
                PotionContents.createItemStack(Items.POTION, Potions.WATER)).isEmpty(), "the catalyst needs an awkward base");
    }

    @Test
    void librariansAndClericsSellSkillArchives() {
        var trades = game.launcher.trades;
        // The trade lists are keyed by trade level: the librarian sells the Common archive at
        // level 1 and the Intrinsic archive at level 3.
        assertEquals(ModItems.COMMON_SKILL_ARCHIVE.get(), sold(trades.get(VillagerProfession.LIBRARIAN).get(1)).forSale().getItem());
        assertEquals(ModItems.INTRINSIC_SKILL_ARCHIVE.get(), sold(trades.get(VillagerProfession.LIBRARIAN).get(3)).forSale().getItem());
        BasicItemListing cleric = sold(trades.get(VillagerProfession.CLERIC).get(4));
        assertEquals(ModItems.EXTRA_SKILL_ARCHIVE.get(), cleric.forSale().getItem());
        // The cleric's level 4 trade sells the Extra archive for 38 of its price item.
        assertEquals(38, cleric.price().getCount());
        // Farmers receive no listings at any level.
        assertTrue(trades.get(VillagerProfession.FARMER).values().stream().allMatch(List::isEmpty));
    }

    static BasicItemListing sold(List<VillagerTrades.ItemListing> listings) {
        // Fails unless the level has exactly one listing, then casts it, which throws
        // ClassCastException if the listing is not a BasicItemListing.
        assertEquals(1, listings.size());
        return (BasicItemListing) listings.get(0);
    }
}
