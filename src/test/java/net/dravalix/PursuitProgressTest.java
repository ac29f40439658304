/*
 * Checks Codex pursuits: objectives that advance from game events, the claim, recall and ascend
 * rows of the registry screen, Codex Ink, and damage changes from stored revelation and lore. The
 * helper begin gives a tier's Archive and sends the same PursuitActionPayload a screen click
 * sends, and the helper progress reads the objective counts from CatalogPursuitManager.snapshots.
 * Counts are compared as one string, so the order of the objectives matters. The multiplier test
 * changes a static config value and resets it in finally.
 */
package net.dravalix;

import static net.dravalix.ArchivePursuitTest.clickRow;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.PacketDistributor;
import net.dravalix.acquisition.CatalogPursuitManager;
import net.dravalix.acquisition.CatalogPursuitProgress;
import net.dravalix.attachment.ModAttachments;
import net.dravalix.compat.tensura.TensuraCompat;
import net.dravalix.config.DravaLixConfig;
import net.dravalix.network.PursuitActionPayload;
import net.dravalix.revelation.MemoryEchoType;

/** Jobs 43, 44, 46: pursuit progress from game events, claim / recall / ascend from the screen, Codex Ink, combat multipliers. */
class PursuitProgressTest {
    /** Holds a tier's Archive and confirms a pursuit, as the screen's click does. */
    static void begin(Game g, String tier, String skill) {
        g.run("give dravalix:" + tier + "_skill_archive");
        PacketDistributor.sendToServer(new PursuitActionPayload("archive", "dravalix:" + skill));
    }

    /** Objective counts of a pursuit, e.g. "1/1 3/8". */
    static String progress(Game g, String skill) {
        // orElseThrow fails the test when the skill has no active or stored pursuit.
        return CatalogPursuitManager.snapshots(g.launcher.player).stream()
            .filter(s -> s.skillId().equals("dravalix:" + skill)).findFirst().orElseThrow().objectives().stream()
            .map(o -> o.progress() + "/" + o.required()).collect(Collectors.joining(" "));
    }

    static void craft(Game g, int times) {
        // Each call to run crafts one book, so times is the number of craft events sent.
        for (int i = 0; i < times; i++) g.run("craft minecraft:book");
    }

    @Test
    void killsDamageCraftingThenClaimRecallAscendFromScreen() {
        Game g = new Game();
        begin(g, "common", "acid_tap");   // defeat 16
        begin(g, "common", "acid_focus"); // survive 16
        begin(g, "common", "acid_dart");  // craft 8
        // One zombie killed, one hit survived and three books crafted each move only the pursuit
        // that counts that event. The leading 1/1 is the knowledge objective, which an Archive
        // start completes at once.
        g.run("spawn minecraft:zombie", "attack", "hurt minecraft:generic 2");
        craft(g, 3);
        assertEquals("1/1 1/16", progress(g, "acid_tap"));
        assertEquals("1/1 1/16", progress(g, "acid_focus"));
        assertEquals("1/1 3/8", progress(g, "acid_dart"));
        // The 3 earlier crafts plus 9 more would make 12, but the count stops at the required 8.
        craft(g, 9);
        assertEquals("1/1 8/8", progress(g, "acid_dart"));

        g.run("/dravalix registry");
        String out = clickRow(g, "[ Claim Acid Dart ]");
        assertTrue(out.contains("[chat] Pursuit complete. Acid Dart has awakened!"), out);
        ResourceLocation id = ResourceLocation.parse("dravalix:acid_dart");
        assertEquals(Boolean.TRUE, TensuraCompat.hasSkill(g.launcher.player, id));
        // Once the skill is forgotten, its completed pursuit offers Recall instead of Claim.
        g.run("/dravalix skill forget @s dravalix:acid_dart", "/dravalix registry");
        out = clickRow(g, "[ Recall Acid Dart ]");
        assertTrue(out.contains("[chat] Reawakened Acid Dart from its completed Pursuit."), out);
        assertEquals(Boolean.TRUE, TensuraCompat.hasSkill(g.launcher.player, id));
        out = clickRow(g, "[ Ascend ]");
        // Ascend is refused here because the player lacks ten skills matching the primary
        // attunement.
        assertTrue(out.contains("[chat] Ascension requires ten skills matching your primary attunement."), out);
    }

    @Test
    void travelBiomesDimensionAndAnalysis() {
        Game g = new Game();
        begin(g, "common", "blaze_dart");     // travel 8
        begin(g, "extra", "trail_mapping");   // travel 12, discover 3
        begin(g, "intrinsic", "thermal_hide"); // analyze 3 specimens, 2 species
        // The first second of ticks discovers the starting plains biome, which gives 1/3.
        g.run("tick 20");
        assertEquals("0/12 1/3", progress(g, "trail_mapping"), "plains discovered");
        g.run("tp 3.5 64 4.5", "tick 20", "tp 403.5 64 4.5", "tick 20"); // the second jump is a teleport, not travel
        // Moving 3 blocks along x and 4 along z from the spawn point is 5 blocks of travel; the
        // teleport of 400 blocks adds nothing.
        assertEquals("1/1 5/8", progress(g, "blaze_dart"));
        g.run("biome minecraft:forest", "tick 40");
        // Trail Mapping shows the same 5 blocks of travel, and entering the forest is its second
        // discovery.
        assertEquals("5/12 2/3", progress(g, "trail_mapping"));
        g.run("tp 0.5 64 0.5 minecraft:the_nether");
        // Changing dimension completes the travel objectives of both pursuits and gives the third
        // discovery.
        assertEquals("12/12 3/3", progress(g, "trail_mapping"));
        assertEquals("1/1 8/8", progress(g, "blaze_dart"));

        // Specimens count distinct individuals, species distinct types; repeats add nothing.
        g.run("give minecraft:spyglass", "sneak on", "spawn minecraft:cow", "interact", "interact");
        // Interacting twice with the same cow counts one specimen and one species.
        assertEquals("1/3 1/2", progress(g, "thermal_hide"));
        // Each animal is attacked before the next one spawns. The second cow adds a specimen but
        // no new species, and the pig adds both, reaching 3/3 and 2/2.
        g.run("attack", "spawn minecraft:cow", "interact", "attack", "spawn minecraft:pig", "interact");
        assertEquals("3/3 2/2", progress(g, "thermal_hide"));
    }

    @Test
    void progressMultiplierScalesCountsOnly() {
        Game g = new Game();
        DravaLixConfig.PURSUIT_PROGRESS_MULTIPLIER.set(0.5);
        try {
            begin(g, "common", "acid_dart");
            begin(g, "common", "blaze_dart");
            begin(g, "intrinsic", "thermal_hide");
            craft(g, 3); // each raw 1 still counts at least 1
            assertEquals("1/1 3/8", progress(g, "acid_dart"));
            g.run("tick 20", "tp 6.5 64 8.5", "tick 20"); // 10 blocks at 0.5 -> 5
            assertEquals("1/1 5/8", progress(g, "blaze_dart"));
            g.run("give minecraft:spyglass", "sneak on", "spawn minecraft:cow", "interact");
            assertEquals("1/3 1/2", progress(g, "thermal_hide"), "evidence is exact");
        } finally {
            DravaLixConfig.PURSUIT_PROGRESS_MULTIPLIER.set(1.0);
        }
    }

    @Test
    void codexInkAnnotatesUnfinishedKnowledge() {
        Game g = new Game();
        // With no pursuit active, the ink is refused.
        String out = g.run("give dravalix:codex_ink 2", "use");
        assertTrue(out.contains("[chat] Codex Ink needs an active Common training Pursuit with unfinished knowledge."), out);
        // Archive and fragment starts complete knowledge at once; a stored fresh pursuit has none yet.
        g.launcher.player.setData(ModAttachments.CODEX_PURSUITS,
            new HashMap<>(Map.of("dravalix:acid_tap", CatalogPursuitProgress.fresh("archive").encode())));
        // One ink fills the knowledge objective of the stored fresh pursuit, 0/1 to 1/1, and is
        // used up, leaving 1 of the 2.
        out = g.run("use");
        assertTrue(out.contains("[chat] The Codex Ink annotates the knowledge objective"), out);
        assertEquals("1/1 0/16", progress(g, "acid_tap"));
        assertEquals(1, g.launcher.player.getMainHandItem().getCount());
        // Knowledge is now finished, so a second use is refused and the remaining ink is kept.
        assertTrue(g.run("use").contains("Codex Ink needs an active Common training Pursuit"));
        assertEquals(1, g.launcher.player.getMainHandItem().getCount());
    }

    @Test
    void combatDamageMultipliers() {
        Game g = new Game();
        var p = g.launcher.player;
        g.run("spawn minecraft:zombie");
        LivingEntity zombie = g.launcher.level.getEntitiesOfClass(LivingEntity.class, p.getBoundingBox().inflate(8), e -> e != p).getFirst();
        zombie.hurt(p.damageSources().playerAttack(p), 4);
        // A plain 4-damage player attack takes the zombie from 20 to 16.
        assertEquals(16, zombie.getHealth(), 1e-4);
        p.setData(ModAttachments.CODEX_REVELATION, new HashMap<>(Map.of("excavation_set:overworld", "true")));
        zombie.hurt(p.damageSources().playerAttack(p), 4); // +5% in the Overworld
        // With the overworld revelation stored, 4 damage becomes 4.2, taking the zombie from 16 to
        // 11.8.
        assertEquals(11.8, zombie.getHealth(), 1e-4);
        p.setData(ModAttachments.CODEX_WORLD_LORE, new ArrayList<>(List.of(MemoryEchoType.NETHER.loreTitle() + " — ash")));
        g.run("hurt minecraft:in_fire 10"); // nether lore: -3% fire damage taken
        // 10 fire damage becomes 9.7, so the player drops from 20 to 10.3.
        assertEquals(10.3, p.getHealth(), 1e-4);
        g.run("hurt minecraft:generic 5");
        // Generic damage is not reduced: 5 takes the player from 10.3 to 5.3.
        assertEquals(5.3, p.getHealth(), 1e-4);
    }
}
