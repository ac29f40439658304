/*
 * Drives one Game through scripted commands to check the Bestiary. Sneak-using a Spyglass on a
 * creature creates or updates its dossier, kills are recorded as defeats, and the bestiary command
 * filters dossiers by species. The second test raises a zombie dossier to research level V and
 * measures the extra damage the stored record then grants. A Game keeps its state between run
 * calls, so later commands see the dossiers that earlier ones built.
 */
package net.dravalix;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.Test;

class BestiaryTest {
    @Test
    void spyglassDossiersDefeatsAndSearch() {
        Game g = new Game();
        // The first interact comes before sneaking and so analyses nothing. The second, while
        // sneaking, opens the zombie dossier. The attack then records one defeat before the
        // skeleton is analysed.
        String out = g.run("give minecraft:spyglass", "spawn minecraft:zombie", "interact", "/dravalix bestiary research zombie",
                "sneak on", "interact", "attack", "spawn minecraft:skeleton", "interact", "/dravalix bestiary zomb",
                "/dravalix bestiary research minecraft:zombie", "/dravalix bestiary research creeper");
        assertTrue(out.startsWith("[chat] No Bestiary dossier exists yet."), out); // no sneak: no analysis
        assertTrue(out.contains("[screen] SkillRegistryScreen"), out);
        assertTrue(out.contains("Zombie (minecraft:zombie) - Research level 0"), out);
        assertTrue(out.contains(":   Distinct specimens: 1/10\n"), out); // each progress entry on its own screen line
        // The filter 'zomb' keeps the skeleton dossier, made just before, off this screen.
        assertFalse(out.contains("Skeleton (minecraft:skeleton)"), out);
        assertTrue(out.contains("[chat] Zombie — Research 0/V\n[chat]  - Distinct specimens: 1/10"), out);
        assertTrue(out.contains("Defeats recorded: 1/5"), out);
        // A namespaced id finds the zombie like the bare name does, while the never-analysed
        // creeper gets the refusal.
        assertTrue(out.endsWith("[chat] No Bestiary dossier exists yet. Sneak-use a Spyglass on that creature."), out);
        // Matching ignores case and accepts part of a namespaced id, so MINECRAFT:SKEL lists only
        // the skeleton, and no filter lists both.
        out = g.run("/dravalix bestiary MINECRAFT:SKEL");
        assertTrue(out.contains("Skeleton (minecraft:skeleton)") && !out.contains("Zombie ("), out);
        out = g.run("/dravalix bestiary");
        assertTrue(out.contains("Skeleton (minecraft:skeleton)") && out.contains("Zombie ("), out);
    }

    @Test
    void speciesDamageBonusOnlyAtResearchFive() {
        Game g = new Game();
        g.run("give minecraft:spyglass", "sneak on");
        // Ten distinct zombies are analysed while sneaking, which fills the 10/10 specimen count.
        // The first nine are attacked and the tenth is left alive by ticking instead, so it can
        // serve as the damage target.
        for (int i = 0; i < 10; i++) g.run("spawn minecraft:zombie", "interact", i < 9 ? "attack" : "tick");
        var p = g.launcher.player;
        // Takes the first living entity within eight blocks that is not the player, here the
        // surviving zombie.
        LivingEntity zombie = g.launcher.level.getEntitiesOfClass(LivingEntity.class, p.getBoundingBox().inflate(8), e -> e != p).get(0);
        for (int i = 0; i < 3; i++) g.run("hit 1", "tick 20"); // three skills witnessed
        String out = g.run("/dravalix skill grant Player tensura:pain_resistance", "/dravalix skill master Player tensura:pain_resistance",
                "/dravalix skill grant Player tensura:poison_resistance", "/dravalix skill master Player tensura:poison_resistance",
                "/dravalix bestiary research zombie");
        assertTrue(out.contains("Research V/V") && out.contains("Skills witnessed: 3/3"), out);
        assertEquals(5f, hit(g, zombie), 1e-4); // the stored record is still at level 4
        g.run("interact");                       // the next analysis stores the mastered loadout
        assertEquals(5.1f, hit(g, zombie), 1e-4);
    }

    /**
     * Deals 5 points of player-attack damage and returns the health lost, so any species bonus
     * shows above 5. With a stored level V record, 5 becomes 5.1.
     */
    private static float hit(Game g, LivingEntity target) {
        float before = target.getHealth();
        target.hurt(g.launcher.player.damageSources().playerAttack(g.launcher.player), 5);
        return before - target.getHealth();
    }
}
