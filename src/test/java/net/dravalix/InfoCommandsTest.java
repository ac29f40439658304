/*
 * Checks the read-only /dravalix subcommands by running them on a fresh game and matching
 * fragments of the printed chat. The counts it asserts, such as 7 mob entities and 9 resistance
 * tracks, come from the data loaded at start with no extra datapack, so changing that data changes
 * these expectations. The config test sets static DravaLixConfig values and resets them to 1.0 and
 * true in finally, so that a failed assertion does not leave the altered values in place for later
 * tests.
 */
package net.dravalix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import net.dravalix.attachment.ModAttachments;
import net.dravalix.config.DravaLixConfig;
import org.junit.jupiter.api.Test;

/** Jobs 6-10: /dravalix status, query, mobs, resistances, progress. */
class InfoCommandsTest {
    @Test
    void status() {
        // Game.play starts a new game for each call, so the queue counts here start from zero.
        String out = Game.play("/dravalix status");
        assertTrue(out.contains("[chat] Oozy Codex 1.0.0 status:"), out);
        assertTrue(out.contains("Tensura: loaded; skill bridge: active"), out);
        // 7 entities and 16 unique rolls are the totals of the mob data available at start.
        assertTrue(out.contains("Mob data: 7 entities, 16 unique rolls, 0 rejected file(s)"), out);
        assertTrue(out.contains("Queue: 0 pending, 0 processed"), out);
    }

    @Test
    void query() {
        // The four queries cover a mob with rolls, a mob without rolls, an id that parses but is
        // not registered, and an id that fails to parse. The text "dravalix query " is 15
        // characters long, so the parse error points at position 15, the start of Bad:Id.
        String out = Game.play("/dravalix query minecraft:zombie", "/dravalix query minecraft:pig", "/dravalix query minecraft:nope", "/dravalix query Bad:Id");
        // With every chance multiplier at 1.0, the effective chance equals the base: 30% stays
        // 30%.
        assertTrue(out.contains("minecraft:zombie -> 3 skill roll(s), hostile multiplier:\n[chat]  - tensura:pain_resistance: 30% base, 30% effective"), out);
        assertTrue(out.contains("minecraft:pig has no authored random rolls"), out);
        assertTrue(out.contains("Unknown entity type: minecraft:nope")
                && out.contains("trailing data at position 15: dravalix query <--[HERE]"), out);
    }

    @Test
    void mobs() {
        // The filter ZOM matches minecraft:zombie, so matching ignores case; a filter that matches
        // nothing still prints the header with a count of 0.
        String out = Game.play("/dravalix mobs", "/dravalix mobs ZOM", "/dravalix mobs xyz");
        assertTrue(out.contains("7 configured mob type(s):\n[chat]  - minecraft:blaze (3 skill roll(s))"), out);
        assertTrue(out.contains("1 configured mob type(s) matching 'ZOM':\n[chat]  - minecraft:zombie (3 skill roll(s))"), out);
        assertTrue(out.contains("0 configured mob type(s) matching 'xyz':"), out);
    }

    @Test
    void resistances() {
        String out = Game.play("/dravalix resistances", "/dravalix resistances heat", "/dravalix resistances nothing");
        assertTrue(out.contains("9 resistance track(s):\n[chat]  - cold: tensura:cold_resistance -> tensura:cold_nullification (weight 1.0)"), out);
        assertTrue(out.contains("1 resistance track(s) matching 'heat':\n[chat]  - heat: tensura:heat_resistance -> tensura:heat_nullification"), out);
        assertTrue(out.contains("0 resistance track(s) matching 'nothing':"), out);
    }

    @Test
    void progress() {
        Game g = new Game();
        // A fresh player has no doses and owns no nullification, so no track is mastered or in
        // progress.
        assertTrue(g.run("/dravalix progress").contains("Player: 0/9 resistance tracks mastered.\n[chat]  - No partially progressed tracks."));
        // doses clamp to the threshold (5); an owned nullification skill masters its track at 0 doses
        g.launcher.player.setData(ModAttachments.RESISTANCE_DOSES, Map.of("heat", 2, "pain", 9, "cold", 4));
        // Granting magic_nullification masters the magic track with no doses. The 9 pain doses
        // clamp to 5, which masters pain as well, giving 2/9. Cold (4) and heat (2) stay below the
        // threshold and are listed as in progress.
        String out = g.run("/dravalix skill grant Player tensura:magic_nullification", "/dravalix progress");
        assertTrue(out.contains("Player: 2/9 resistance tracks mastered.\n[chat]  - In progress: cold 4/5, heat 2/5"), out);
    }

    @Test
    void chanceMultipliersAndFeatureSwitchesComeFromConfig() {
        try {
            // The config values are static, so they must be reset in finally to keep them from
            // leaking into other tests.
            DravaLixConfig.GLOBAL_CHANCE_MULTIPLIER.set(2.0);
            DravaLixConfig.PASSIVE_CHANCE_MULTIPLIER.set(3.0);
            DravaLixConfig.HOSTILE_CHANCE_MULTIPLIER.set(0.5);
            DravaLixConfig.MOB_SKILLS_ENABLED.set(false);
            String out = Game.play("/dravalix query minecraft:wolf", "/dravalix query minecraft:zombie", "/dravalix status");
            // For the wolf, 25% times global 2.0 times passive 3.0 is 150%, which is shown as
            // 100%, so the effective chance is capped at 100%.
            assertTrue(out.contains("minecraft:wolf -> 2 skill roll(s), passive multiplier:\n[chat]  - tensura:danger_sense: 25% base, 100% effective"), out);
            assertTrue(out.contains(" - tensura:strengthen_body: 20% base, 20% effective"), out); // zombie: 0.2 * 2 * 0.5
            // Turning off MOB_SKILLS_ENABLED changes the status line, while query still reports
            // the computed chances.
            assertTrue(out.contains("Features: mob skills disabled, adaptation enabled"), out);
        } finally {
            DravaLixConfig.GLOBAL_CHANCE_MULTIPLIER.set(1.0);
            DravaLixConfig.PASSIVE_CHANCE_MULTIPLIER.set(1.0);
            DravaLixConfig.HOSTILE_CHANCE_MULTIPLIER.set(1.0);
            DravaLixConfig.MOB_SKILLS_ENABLED.set(true);
        }
    }
}
