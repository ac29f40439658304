/*
 * Covers Codex Fragments and the five-stage pursuits. A mastered Common or Intrinsic skill is
 * written into a tradeable fragment once Codex Ink, a Book, an Echo Shard and a Netherite Ingot
 * are held, and a second player transcribes it or starts its Pursuit from it. Ultimate Echo and
 * Mastery pursuits track uses, defeats, adversity, biomes and a boss before a claim or a choice is
 * accepted. The 'join Friend' command makes the launcher's player a new one, so the fragment item
 * is moved between players by hand.
 */
package net.dravalix;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.world.InteractionHand;
import org.junit.jupiter.api.Test;

class CodexFragmentTest {
    /**
     * Both commands target the first player, named Player.
     */
    static final String EMBER = "/dravalix skill grant Player dravalix:ember_dart", MASTER = "/dravalix skill master Player dravalix:ember_dart";

    @Test
    void fragmentCreateUseAndTranscribe() {
        Game g = new Game();
        // The first create lacks the materials, and starseer is refused as not a mastered Common
        // or Intrinsic skill. After the four items are given, the create succeeds, and the
        // sneak-use is then refused because the creator already holds the transcription.
        String out = g.run(EMBER, MASTER, "/dravalix skill grant Player dravalix:thermal_hide", "/dravalix skill master Player dravalix:thermal_hide",
                "/dravalix fragment list", "/dravalix fragment create ember_dart", "/dravalix fragment create starseer",
                "give dravalix:codex_ink", "give minecraft:book", "give minecraft:echo_shard", "give minecraft:netherite_ingot",
                "/dravalix fragment create ember_dart", "sneak on", "use");
        assertTrue(out.contains("[chat] 2 mastered skill(s) eligible for Fragment creation:\n[chat]  - dravalix:thermal_hide (intrinsic)\n[chat]  - dravalix:ember_dart (common)"), out);
        assertTrue(out.contains("[chat] Fragment transcription requires Codex Ink, a Book, an Echo Shard, and a Netherite Ingot."), out);
        assertTrue(out.contains("[chat] Only mastered Common and Intrinsic skills can be fragmented."), out);
        assertTrue(out.contains("[chat] Created a tradeable Codex Fragment of Ember Dart."), out);
        assertTrue(out.endsWith("[chat] Ember Dart is already transcribed."), out); // the creator's registry holds it
        var fragment = g.launcher.player.getMainHandItem();
        // A second player receives the fragment (handed over as the game's item toss would): sneak-use transcribes it, a plain use starts its Pursuit.
        g.run("join Friend");
        var friend = g.launcher.player;
        // Two fragments go in hand. The sneak-use spends one on the transcription and the plain
        // use spends the other on the Pursuit, which leaves the hand empty.
        friend.setItemInHand(InteractionHand.MAIN_HAND, fragment.copyWithCount(2));
        out = g.run("sneak on", "use", "sneak off", "use", "/dravalix transcribed", "/dravalix registry", "click 150 31");
        assertTrue(out.contains("[chat] Ember Dart entered the permanent Transcribed Registry."), out);
        assertTrue(out.contains("[chat] Codex Pursuit begun: Ember Dart"), out);
        assertTrue(out.contains("[chat] The Fragment's knowledge has been safely imported."), out);
        assertTrue(out.contains(": Ember Dart - Permanent scholarly transcription\n") && out.contains(":   A mastered skill preserved through Codex Ink.\n"), out);
        assertTrue(out.contains("Practice the technique in real gameplay. 4/8"), out); // 50% head start
        assertTrue(friend.getMainHandItem().isEmpty());
        assertTrue(g.run("give dravalix:codex_fragment", "use").contains("[chat] This Codex Fragment contains no valid skill.")); // a blank fragment
    }

    @Test
    void ultimateEchoCompletesAndClaimsOnce() {
        Game g = new Game();
        // The status before mastering shows 0 of 50 uses. Spawning a Wither and drinking a poison
        // potion set up the boss encounter and the adversity use that the later presses complete.
        String out = g.run(EMBER, "/dravalix ultimateecho dravalix:ember_dart", MASTER, "spawn minecraft:wither", "give minecraft:potion minecraft:poison", "use");
        assertTrue(out.contains("[chat]  - Uses: 0/50"), out);
        String[] biomes = {"plains", "desert", "forest"};
        for (int i = 0; i < 50; i++) {
            // Switching biome at i = 0, 10 and 20 visits plains, desert and forest for the 3/3
            // count.
            if (i % 10 == 0 && i < 30) g.run("biome minecraft:" + biomes[i / 10]);
            // 130 ticks (6.5 seconds) outlast Ember Dart's cooldown, so each of the 50 presses
            // fires.
            g.run("press dravalix:ember_dart", "tick 130");
            // The zombies spawned and attacked in the first five rounds feed the 5/5 defeat stage.
            if (i < 5) g.run("spawn minecraft:zombie", "attack");
            // At i = 48, two uses short, the claim is still refused.
            if (i == 48) assertTrue(g.run("/dravalix ultimateecho ember_dart claim").contains("[chat] The five-stage Ultimate Echo Pursuit is not complete."));
        }
        // The first claim transforms the skill, raising damage from 2 to 4 and cutting the
        // cooldown from 5s to 3s. The second claim is refused, and the final status reads
        // transformed.
        out = g.run("attack", "/dravalix ultimateecho ember_dart", "/dravalix ultimateecho ember_dart claim", "/dravalix ultimateecho ember_dart claim", "/dravalix ultimateecho ember_dart");
        assertTrue(out.contains("Uses: 50/50\n[chat]  - Primary-skill defeats: 5/5\n[chat]  - Adversity use: complete\n[chat]  - Biomes/dimensions: 3/3\n[chat]  - Boss encounter: complete"), out);
        assertTrue(out.contains("[chat] Damage 2→4; cooldown 5s→3s\n[chat] Ember Dart is already an Ultimate Echo."), out);
        assertTrue(out.endsWith("Final state: transformed"), out);
    }

    @Test
    void masteryPursuitProgressAndRefusals() {
        Game g = new Game();
        String ult = "axiom_sovereign_caeloryx";
        // One press with the Wither alive and the player poisoned completes the boss and challenge
        // stages but gives only 1 of 25 uses, so choosing precise_law is refused. Ember Dart was
        // never granted in this Game, yet its pursuit still lists amplified_form.
        String out = g.run("/dravalix skill grant Player dravalix:" + ult, "/dravalix skill master Player dravalix:" + ult,
                "spawn minecraft:wither", "give minecraft:potion minecraft:poison", "use", "press dravalix:" + ult, "attack",
                "/dravalix mastery " + ult, "/dravalix mastery " + ult + " choose precise_law", "/dravalix mastery ember_dart");
        assertTrue(out.contains("Uses: 1/25\n[chat]  - Unique enemies: 1/10\n[chat]  - Boss survived: complete\n[chat]  - Unique challenge: complete"), out);
        assertTrue(out.contains("precise_law — Precise Law: Axiom Field radius 20→28 blocks"), out);
        assertTrue(out.contains("[chat] The five-stage Mastery Pursuit is not complete."), out);
        assertTrue(out.contains("[chat] Mastery Pursuit — Ember Dart") && out.contains("amplified_form — Amplified Form: +15% skill power"), out);
    }
}
