/*
 * Checks the Companion's Tome. Inscribing needs 200 indexed skills in the Registry, and a blank
 * Tome in hand takes the player's Bestiary dossiers and 10 skill records. A second player who uses
 * the signed Tome imports it, gains the shared Wolf dossier and has the Tome used up.
 */
package net.dravalix;

import static org.junit.jupiter.api.Assertions.*;

import net.dravalix.skills.CatalogSkillCatalog;
import net.minecraft.world.InteractionHand;
import org.junit.jupiter.api.Test;

class CompanionTomeTest {
    @Test
    void tomeInscribedAndImportedByAnotherPlayer() {
        Game g = new Game();
        // The first use, with nothing indexed, is refused. The wolf is then analysed with the
        // Spyglass so there is a dossier to carry.
        String out = g.run("give dravalix:companion_tome", "use", "give minecraft:spyglass", "sneak on", "spawn minecraft:wolf", "interact", "sneak off", "give dravalix:companion_tome");
        assertTrue(out.startsWith("[chat] A Companion's Tome requires 200 indexed skills; your Registry has 0."), out);
        // Granting the first 200 catalog skills and waiting 20 ticks fills the Registry, though
        // the Tome still carries only 10 skill records.
        CatalogSkillCatalog.all().stream().limit(200).forEach(d -> g.run("/dravalix skill grant Player " + d.resourceId()));
        // The second create finds the held Tome already signed, and using one's own Tome keeps it.
        out = g.run("tick 20", "/dravalix tome create", "/dravalix tome create", "use", "/dravalix tome list");
        assertTrue(out.contains("[chat] The Tome now carries 1 Bestiary entries, 10 skill records, 0 lore entries, and 0 temporary Skill Echoes."), out);
        assertTrue(out.contains("[chat] Hold a blank Companion's Tome to inscribe it."), out);
        assertTrue(out.contains("[chat] Your own signed Tome remains available to give to another player."), out);
        assertTrue(out.contains("Created with 10 skills and 0 Echoes; recipient pending"), out);
        var tome = g.launcher.player.getMainHandItem();
        assertEquals("Companion's Tome of Player", tome.getHoverName().getString());
        g.run("join Friend"); // the Tome is handed over as the game's item toss would
        // Only a copy reaches the friend, and importing consumes it, which empties the hand.
        g.launcher.player.setItemInHand(InteractionHand.MAIN_HAND, tome.copy());
        out = g.run("use", "/dravalix tome list") + g.run(java.util.Collections.nCopies(20, "click 285 242").toArray(String[]::new))
                + g.run("/dravalix bestiary"); // the COMPANIONS rows come in map order, so scroll through all of them
        assertTrue(out.contains("[chat] Imported a securely signed Companion's Tome from Player."), out);
        assertTrue(out.contains("Received from Player with 10 skills and 0 Echoes"), out);
        assertTrue(out.contains("Wolf (minecraft:wolf) - Research level 2"), out); // the shared dossier
        assertTrue(g.launcher.player.getMainHandItem().isEmpty());
    }
}
