/*
 * Tests five supply and management ultimates through the shared helpers in UltimatesTest. Each
 * test grants the skill, or the skill plus one it works with, sets up blocks, items or mobs with
 * input lines, presses the modes, and checks the messages together with inventory, Magicule, crop
 * or effect state.
 */
package net.dravalix;

import static net.dravalix.UltimatesTest.*;
import static org.junit.jupiter.api.Assertions.*;

import io.github.manasmods.tensura.storage.TensuraStorages;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.CropBlock;
import org.junit.jupiter.api.Test;

/** Jobs 53-65 (cont.): Cornucopia, Maestro, Demeter, Mnemosyne, Camelot. */
class UltimatesSupplyTest {
    @Test
    void cornucopia() {
        Game g = game("cornucopia");
        var p = g.launcher.player;
        run(g, "give minecraft:iron_sword");
        // Damaging the sword first makes the repair, and later the passive mending, visible.
        p.getMainHandItem().setDamageValue(100);
        // Mode 4 is pressed twice so the second press hits the 60-second cooldown.
        String out = run(g, "cornucopia 0;cornucopia 1;cornucopia 2;cornucopia 3;cornucopia 4;cornucopia 4");
        has(out, "Mana Supply restored 500 Magicule.", "Endless Feast supplied Magicule", "Supply King Cornucopia is on cooldown for 60s.");
        assertEquals(0, p.getMainHandItem().getDamageValue());
        assertTrue(p.getInventory().countItem(Items.ARROW) == 64 && p.getInventory().countItem(Items.BREAD) == 8);
        // Starting from 1e6: four modes at 75 each and one mode 4 at 900 are paid, and 2500 is
        // restored in total. The refused second mode 4 costs nothing, and the tolerance is one
        // Magicule.
        assertEquals(1e6 - 75 * 4 - 900 + 2500, TensuraStorages.getExistenceFrom(p).getMagicule(), 1.0);
        p.getMainHandItem().setDamageValue(5);
        run(g, "tick 40");
        // Forty ticks are two seconds, so the damage drops from 5 to 3.
        assertEquals(3, p.getMainHandItem().getDamageValue()); // passive: one point per second
    }

    @Test
    void maestro() {
        Game g = game("maestro", "euclid");
        // Only 60 ticks (3 seconds) pass between the two euclid presses, which is less than
        // euclid's 5-second cooldown. The second press succeeds only because the passive doubles
        // the timer's speed.
        String out = run(g, "euclid 2;tick 60;euclid 2;maestro 1");
        assertFalse(out.contains("on cooldown"), out); // passive: the other skill's timer ran twice as fast
        has(out, "Shared Buffs distributed 0 active effects.");
        // The cow is a target for buffs. The ally ends up with euclid mode 2 cooling down, which
        // gives Cooldown Sync one allied timer to refresh.
        run(g, "spawn minecraft:cow;join Ally;/dravalix skill grant @s slimeylegacy:euclid;tick 100;euclid 2;join Player");
        // The 25 ticks at the end give the queued abilities time to fire.
        out = run(g, "maestro 0;maestro 1;maestro 2;maestro 3;tick 25");
        has(out, "Cooldown Sync refreshed 1 allied skill timers.", "Shared Buffs distributed ", "Ability Queue scheduled three", "Harmony Pulse cleared disruption");
        assertFalse(out.contains("distributed 0"), out);
        var cow = g.launcher.level.getEntitiesOfClass(Animal.class, g.launcher.player.getBoundingBox().inflate(8)).getFirst();
        assertTrue(cow.hasEffect(MobEffects.REGENERATION) && cow.hasEffect(MobEffects.DAMAGE_RESISTANCE));
        has(run(g, "maestro 4"), "Perfect Orchestra synchronized the entire group.");
    }

    @Test
    void demeter() {
        Game g = game("demeter");
        // The first mode 0 runs before any crops exist. Then three crops and two farm animals are
        // placed before modes 2, 1 and 3, and after 100 ticks mode 0 harvests and mode 4 is used.
        String out = run(g, "demeter 0;setblock 2 64 2 minecraft:wheat;setblock 3 64 2 minecraft:carrots;setblock 1 63 1 minecraft:potatoes;spawn minecraft:cow;spawn minecraft:sheep;demeter 2;demeter 1;demeter 3;tick 100;demeter 0;demeter 4");
        // Splitting on "Harvested" gives one more piece than the number of occurrences, so this
        // asserts that only the second harvest printed a line.
        assertEquals(1, out.split("Harvested").length - 1, out); // nothing ripe on the first harvest
        has(out, "Accelerated 3 crops.", "Harvested 3 crops.", "Guided 2 farm animals.", "Eternal Harvest blesses the surrounding land.");
        var state = g.launcher.level.getBlockState(new BlockPos(2, 64, 2));
        assertTrue(state.getBlock() instanceof CropBlock crop && crop.isMaxAge(state)); // replanted by mode 1, ripened by mode 4
        assertTrue(g.launcher.player.hasEffect(MobEffects.LUCK));
    }

    @Test
    void mnemosyne() {
        Game g = game("mnemosyne");
        // Modes 0 and 3 are first queried with nothing recorded. Then a zombie is discovered, a
        // memory and a journey are recorded, the player dies to 1000 damage, and 1200 ticks pass
        // before the modes are queried again.
        String out = run(g, "mnemosyne 0;mnemosyne 3;spawn minecraft:zombie;mnemosyne 1;mnemosyne 2;hurt minecraft:generic 1000;tick 1200;mnemosyne 0;mnemosyne 3;mnemosyne 4");
        has(out, "Death Replay location: No death recorded.", "Search History: No chronicle entries recorded.", "Journey Archive: Journey: 0, 64, 0 [minecraft:overworld]",
                "Discovery Log recorded Zombie.", "Death Replay location: 0, 64, 0",
                "Search History: Journey: 0, 64, 0 [minecraft:overworld] | Discovery: Zombie at 0, 64, 0 | Death: 0, 64, 0 [minecraft:overworld] | Memory: 0, 64, 0",
                "| Eternal Chronicle: Ultimate snapshot at 0, 64, 0");
        assertTrue(g.launcher.player.hasEffect(MobEffects.NIGHT_VISION));
    }

    @Test
    void camelot() {
        Game g = game("camelot", "mercury");
        // Camelot mode 2 is pressed once at the start, then twice after the 100 ticks. The second
        // of that pair hits the 5-second cooldown. Mercury links the chest and stores ten stone in
        // it so Resource Management has something to sort.
        String out = run(g, "camelot 2;spawn minecraft:villager;spawn minecraft:villager;setblock 2 64 2 minecraft:wheat;setblock 0 65 3 minecraft:chest;mercury 0;give minecraft:stone 10;mercury 1;"
                + "tick 100;camelot 0;camelot 1;camelot 2;camelot 2;camelot 3;camelot 4");
        has(out, "Resource Management sorted 0 linked stores containing 0 items.", "Workforce Assignment rallied 2 villagers.", "Infrastructure Planning saved Territory: 0, 0 (radius 32)",
                "Resource Management sorted 1 linked stores containing 10 items.", "Civilization King Camelot is on cooldown for 5s.", "Territory Expansion established Territory: 0, 0 (radius 64)",
                "Golden Age blessed the realm, its workers, and its fields.");
        var state = g.launcher.level.getBlockState(new BlockPos(2, 64, 2));
        assertTrue(state.getBlock() instanceof CropBlock crop && crop.isMaxAge(state));
        assertTrue(g.launcher.player.hasEffect(MobEffects.HERO_OF_THE_VILLAGE));
    }
}
