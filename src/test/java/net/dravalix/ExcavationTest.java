/*
 * Tests the Spiritual Divining Rod. Each use pulses toward a Memory Node in range. Standing close
 * to one starts a five-second excavation that adds its lore to the World Lore Registry and gives a
 * Memory Echo, and End lore from a stronghold makes ender pearls fly faster. Discovery alerts are
 * routed to chat so that run's output shows them. The excavation channel counts wall-clock time,
 * so the tests sleep for real before ticking.
 */
package net.dravalix;

import static org.junit.jupiter.api.Assertions.*;

import net.dravalix.potion.ModItems;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import org.junit.jupiter.api.Test;

class ExcavationTest {
    @Test
    void divingRodPulsesTowardNodesAndExcavates() throws InterruptedException {
        Game g = new Game();
        var p = g.launcher.player;
        // The excavate fails with no rod held. The rod's use with no structure placed finds
        // nothing, yet still costs one durability.
        String out = g.run("/dravalix alerts channel discovery chat", "/dravalix excavate", "give dravalix:spiritual_divining_rod", "use", "tick 60");
        assertTrue(out.contains("[chat] Hold a Spiritual Divining Rod to use /dravalix excavate."), out);
        assertTrue(out.endsWith("[chat] [Codex / Discovery] The Divining Rod finds no Memory Node within range."), out);
        assertEquals(1, p.getMainHandItem().getDamageValue());
        g.run("structure minecraft:ancient_city 100 64 0"); // a node exists where the seed roll passes its chance, as here
        // A node 100 blocks along +x is reported as east at that distance.
        assertTrue(g.run("use", "tick 60").contains("[chat] [Codex / Discovery] The Divining Rod shines toward east: 100 blocks to a Echo of the Deep Dark."));
        g.run("structure minecraft:ancient_city 3 64 0");
        // At 3 blocks the command finds the node and starts the hold. Two uses and this excavate
        // have each cost one durability, for damage 3.
        assertTrue(g.run("/dravalix excavate", "tick 60").contains("[chat] [Codex / Discovery] Memory Node found. Hold position for five seconds"));
        assertEquals(3, p.getMainHandItem().getDamageValue());
        Thread.sleep(5100); // the channel runs on the wall clock
        out = g.run("tick 20", "/dravalix transcribed", "use");
        assertTrue(out.contains("[chat] [Codex / Discovery] Echo of the Deep Dark excavated. The Warden's Lament has entered the World Lore Registry."), out);
        assertTrue(out.contains("The Warden's Lament — The Warden did not begin as a hunter."), out);
        assertEquals(1, p.getInventory().countItem(ModItems.MEMORY_ECHO_DEEP_DARK.get()));
        // A node already excavated gives no second Echo.
        assertTrue(g.run("tick 60", "use").contains("This Memory Node has already yielded its Echo."));
    }

    @Test
    void nodeAtItsBaseHeightExcavatesBesideThePlayer() {
        Game g = new Game(); // the game gives a structure's position at a fixed base height, not the player's
        // The node sits at y 0, three blocks away, and the assertions show the height gap neither
        // blocks the find nor interrupts the hold.
        String out = g.run("/dravalix alerts channel discovery chat", "give dravalix:spiritual_divining_rod", "structure minecraft:ancient_city 3 0 0", "use", "tick 20");
        assertTrue(out.contains("[chat] [Codex / Discovery] Memory Node found. Hold position for five seconds"), out);
        assertFalse(out.contains("Excavation interrupted"), out);
    }

    @Test
    void enderPearlFliesFartherWithEndLore() throws InterruptedException {
        Game g = new Game();
        // The base speed of 1.5 becomes 1.575 after the stronghold's lore is excavated, five
        // percent faster.
        assertEquals(1.5, throwPearl(g), 1e-9);
        g.run("structure minecraft:stronghold 3 64 0");
        g.run("give dravalix:spiritual_divining_rod", "use");
        Thread.sleep(5100);
        g.run("tick 20");
        assertEquals(1.575, throwPearl(g), 1e-9);
    }

    /**
     * Throws a pearl and discards it before any later tick can land it, then returns its launch
     * speed.
     */
    private static double throwPearl(Game g) {
        g.run("give minecraft:ender_pearl", "use");
        var pearl = g.launcher.level.getAllEntities().stream().filter(e -> e instanceof ThrownEnderpearl).findFirst().orElseThrow();
        pearl.discard();
        return pearl.getDeltaMovement().length();
    }
}
