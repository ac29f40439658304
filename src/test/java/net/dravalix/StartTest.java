/*
 * Runs one scripted session that checks the status report and resistance data summary, the switch
 * to the sarcastic voice, the opening of the registry screen, and that the misspelled subcommand
 * "stauts" gives a command error.
 */
package net.dravalix;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void statusVoiceAndRegistryScreen() {
        String out = Game.play("/dravalix status", "/dravalix language sarcastic", "tick 40", "/dravalix registry", "/dravalix stauts");
        assertTrue(out.contains("skill bridge: active"), out);
        assertTrue(out.contains("Resistance data: 9 tracks, 0 rejected"), out);
        assertTrue(out.contains("[actionbar] [Codex / Aside] 1/3 Sarcastic voice engaged."), out);
        assertTrue(out.contains("[screen] SkillRegistryScreen"), out);
        assertTrue(out.contains("[error] Incorrect argument for command"), out);
    }
}
