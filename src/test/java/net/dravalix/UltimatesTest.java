/*
 * Holds shared helpers for the ultimate tests, which the sibling test classes import statically,
 * and tests euclid, athena, daedalus, mercury, polaris and the cost of heavy modes. game builds a
 * world with a granted skill and enough Magicule, and run turns a semicolon script into launcher
 * input. ally captures a second player, and has asserts substrings with the full output as the
 * failure message.
 */
package net.dravalix;

import static org.junit.jupiter.api.Assertions.*;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;
import java.util.Arrays;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Jobs 53-65: the legacy ultimates' modes and passives, pressed from the launcher. */
class UltimatesTest {
    /** A fresh world whose player holds the given ultimates and Magicules for every mode. */
    static Game game(String... ids) {
        Game g = new Game();
        // With a million Magicule, no mode in these tests is refused for cost.
        TensuraStorages.getExistenceFrom(g.launcher.player).setMagicule(1e6);
        for (String id : ids) g.run("/dravalix skill grant @s slimeylegacy:" + id);
        return g;
    }

    /** Runs ';'-separated input lines; "id N" stands for "press slimeylegacy:id N". */
    static String run(Game g, String script) {
        // String.matches tests the whole line: a lowercase word that is not "tick", a space, then
        // digits. So "euclid 2" becomes "press slimeylegacy:euclid 2", while "tick 100", "join
        // Ally" and any line with a colon are passed through unchanged. Script lines cannot
        // contain ';'.
        return g.run(Arrays.stream(script.split(";")).map(l -> l.matches("(?!tick)[a-z]+ \\d+") ? "press slimeylegacy:" + l : l).toArray(String[]::new));
    }

    /** A second player, "Ally", joins beside the player; later lines act as the player again. */
    static ServerPlayer ally(Game g) {
        // While Ally is the joined player, launcher.player refers to Ally. It must be captured
        // before "join Player" switches back.
        g.run("join Ally");
        ServerPlayer a = g.launcher.player;
        g.run("join Player");
        return a;
    }

    static void has(String out, String... parts) { for (String p : parts) assertTrue(out.contains(p), p + " missing in\n" + out); }

    @Test
    void euclid() {
        Game g = game("euclid");
        String out = run(g, "euclid 0;euclid 1;euclid 2");
        assertFalse(out.contains("Library of Truth"), out); // issue 12: modes 0 and 1 without a target do nothing
        has(out, "[actionbar] Analyze", "Material Deconstruction: Air");
        // Waiting 100 ticks clears the earlier cooldowns. The repeated euclid 0 then hits the
        // 5-second cooldown, and the final 20 ticks let mode 4's effect be checked.
        out = run(g, "tick 100;spawn minecraft:zombie;spawn minecraft:skeleton;setblock 0 65 5 minecraft:chest;euclid 0;euclid 0;euclid 1;euclid 2;euclid 3;euclid 4;tick 20");
        has(out, "Zombie - HP: 20/20, Armor: 0", "Research King Euclid is on cooldown for 5s.", "Reverse Engineering: ChestBlockEntity",
                "Material Deconstruction: Chest | hardness 2.5", "Innovation recorded: Chest at 0, 65, 5", "Library of Truth added 2 nearby hostile entries");
        assertTrue(g.launcher.player.hasEffect(MobEffects.NIGHT_VISION));
    }

    @Test
    void athena() {
        Game g = game("athena");
        String out = run(g, "athena 3;athena 2;spawn minecraft:zombie;spawn minecraft:cow;tick 100;athena 0;athena 1;athena 3;athena 4");
        has(out, "Formation Shift synchronized 0 allies.", "Priority Target designated: Zombie.", "Grand Strategy revealed every threat");
        // Splitting on the phrase counts its occurrences, so exactly one Priority Target line
        // appeared.
        assertEquals(1, out.split("Priority Target designated").length - 1, out);
        var zombie = g.launcher.level.getEntitiesOfClass(Monster.class, g.launcher.player.getBoundingBox().inflate(8)).getFirst();
        assertTrue(zombie.hasEffect(MobEffects.GLOWING) && zombie.hasEffect(MobEffects.WEAKNESS));
    }

    @Test
    void daedalus() {
        Game g = game("daedalus");
        // Mode 1 is pressed before any blueprint exists and is refused. After the 100-tick wait,
        // only three oak planks are given to pay for placing the blueprint, so blocks that need
        // dirt stay empty.
        String out = run(g, "daedalus 1;daedalus 2;setblock 1 63 0 minecraft:oak_planks;setblock 0 63 1 minecraft:dirt;tick 100;daedalus 0;give minecraft:oak_planks 3;daedalus 1");
        has(out, "No blueprint has been captured yet.", "Blueprint captured: 3 x 3 x 3 block snapshot.", "Structure Copy placed the saved blueprint.");
        var level = g.launcher.level;
        assertTrue(level.getBlockState(new BlockPos(1, 64, 0)).is(Blocks.OAK_PLANKS) && level.getBlockState(new BlockPos(0, 64, 1)).isAir()); // no dirt to pay with
        out = run(g, "daedalus 2;setblock 0 64 3 minecraft:stone;daedalus 3;daedalus 4;tick 620");
        has(out, "Mirror Build placed the saved blueprint across its X axis.", "Instant Scaffolding raised 6 temporary blocks for 30 seconds.", "Heavenly Blueprint constructed");
        // The mirrored copy puts the plank at x = -1. The scaffold at 0, 66, 3 is gone because 620
        // ticks is longer than its 30 seconds (600 ticks).
        assertTrue(level.getBlockState(new BlockPos(-1, 64, 0)).is(Blocks.OAK_PLANKS) && level.getBlockState(new BlockPos(0, 66, 3)).isAir());
        assertTrue(g.launcher.player.hasEffect(MobEffects.DIG_SPEED));
    }

    @Test
    void mercury() {
        Game g = game("mercury");
        // Modes 0 and 1 are refused with no container targeted and no link. Then the chest at z =
        // 3 is linked, removed, and a second chest at z = 5 is linked. The chest at z = 3 is
        // placed again before stone is stored and mode 2 sorts.
        String out = run(g, "mercury 0;mercury 1;setblock 0 65 3 minecraft:chest;tick 100;mercury 0;setblock 0 65 3 minecraft:air;setblock 0 65 5 minecraft:chest;tick 100;mercury 0;setblock 0 65 3 minecraft:chest;give minecraft:stone 10;mercury 1;mercury 2");
        has(out, "Target a storage container to link it.", "No linked storage is available in this dimension.", "Storage container linked and the supply network sorted.");
        var far = (Container) g.launcher.level.getBlockEntity(new BlockPos(0, 65, 5));
        assertEquals(10, far.getItem(0).getCount()); // inserted into the first store, moved to the second by mode 2
        has(run(g, "mercury 4;tick 100;mercury 3"), "Infinite Supply Network synchronized 2 linked storage containers.");
        // The far chest is empty and the player holds all ten stone again.
        assertTrue(far.getItem(0).isEmpty() && g.launcher.player.getInventory().countItem(Items.STONE) == 10); // sorted back to the first, then recalled
        assertTrue(g.launcher.player.hasEffect(MobEffects.MOVEMENT_SPEED));
    }

    @Test
    void mercuryRecallKeepsWhatDidNotFit() {
        Game g = game("mercury");
        // Dirt 2240 fills 35 slots of 64, and 60 stone leaves one slot with room for 4. Recall can
        // therefore return only 4 of the 10 stored stone.
        String out = run(g, "setblock 0 65 3 minecraft:chest;mercury 0;give minecraft:stone 10;mercury 1;craft minecraft:dirt 2240;craft minecraft:stone 60;tick 100;mercury 3");
        assertFalse(out.contains("No item could be recalled."), out);
        var chest = (Container) g.launcher.level.getBlockEntity(new BlockPos(0, 65, 3));
        assertEquals(6, chest.getItem(0).getCount()); // room for 4 of the 10
        // 60 stone already held plus the 4 recalled makes 64.
        assertEquals(64, g.launcher.player.getInventory().countItem(Items.STONE));
    }

    @Test
    void polaris() {
        Game g = game("polaris", "demeter");
        // Modes 1, 3 and 4 are first pressed with no waypoint, no dropped item and no ore. After
        // the 1200-tick wait, an iron ore block and wheat are placed, Demeter works the wheat, and
        // the Polaris modes run again.
        String out = run(g, "polaris 1;polaris 3;polaris 4;tick 1200;setblock 3 60 4 minecraft:iron_ore;setblock 2 64 2 minecraft:wheat;demeter 2;tick 100;demeter 0;polaris 0;polaris 1;polaris 2;polaris 3;polaris 4");
        has(out, "Set a waypoint with Waypoint Creation before using Safe Path.", "No dropped item was found nearby.", "World Compass found no nearby ore deposit.",
                "Waypoint set: 0, 64, 0 [minecraft:overworld]", "Safe Path compass points to 0, 64, 0", "Lost Item Tracking: Wheat Seeds", "World Compass points to an ore deposit at 3, 60, 4");
        Player p = g.launcher.player;
        // Two compasses are in the inventory after the second round of Polaris modes.
        assertEquals(2, p.getInventory().countItem(Items.COMPASS));
        assertTrue(p.hasEffect(MobEffects.NIGHT_VISION));
    }

    @Test
    void heavyModeCostsCooldownAndMastery() {
        Game g = game("hestia");
        var p = g.launcher.player;
        // The repeated mode 2 and mode 4 presses hit their 5-second and 60-second cooldowns.
        String out = run(g, "hestia 2;hestia 4;hestia 2;hestia 4");
        has(out, "Sanctuary Queen Hestia is on cooldown for 5s.", "Sanctuary Queen Hestia is on cooldown for 60s.");
        // Only the first mode 2 (150) and mode 4 (1800) are paid; the refused repeats cost
        // nothing.
        assertEquals(1e6 - 150 - 1800, TensuraStorages.getExistenceFrom(p).getMagicule(), 1e-6);
        assertEquals(2.25, SkillAPI.getSkillsFrom(p).getSkill(ResourceLocation.parse("slimeylegacy:hestia")).orElseThrow().getMastery(), 1e-6);
    }
}
