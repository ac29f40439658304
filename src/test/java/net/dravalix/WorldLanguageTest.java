/*
 * Tests the World Language background features: the per-second registry sync, milestones and
 * resonance alerts, acknowledgment, voice personalities, alert settings, omens and the registry
 * screen search. learn grants catalogue skills directly through the acquisition permit, without
 * command output, so the sync alone decides what gets reported. Tests combine input lines with
 * direct manager calls and assert on the returned text.
 */
package net.dravalix;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.dravalix.acquisition.CatalogAcquisitionPermit;
import net.dravalix.worldlanguage.WorldLanguageManager;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

/** World Language jobs 16-18, 29, 30: per-second sync, voice, alerts, omens, the registry screen. */
class WorldLanguageTest {
    static void learn(Game g, String... paths) {
        // Skills are granted in code, not by command, so they are held before the sync sees them.
        for (String p : paths) CatalogAcquisitionPermit.grant(g.launcher.player, ResourceLocation.fromNamespaceAndPath("dravalix", p), false);
    }

    @Test
    void perSecondSyncIndexesSkillsAlreadyHeld() {
        Game g = new Game();
        learn(g, "keen_sight", "iron_will");
        // Twenty ticks is one second, enough for the first sync to index the two skills already
        // held.
        String out = g.run("tick 20", "/dravalix registry", "tick 80");
        assertTrue(out.contains("[actionbar] [Codex / Analysis] 1/3 Living Skill Registry synchronized:\n"), out);
        assertTrue(out.contains("[actionbar] [Codex / Analysis] 2/3 2 known skills indexed."), out);
        // Skills present at the first sync are recorded as existing, from an unknown prior owner.
        assertTrue(out.contains("dravalix:keen_sight - existing from Prior owner unknown"), out);
    }

    @Test
    void laterSyncsCreditTheVesselMilestonesAndResonanceOnce() {
        Game g = new Game();
        // Running the first sync before learning makes keen_sight count as a new skill learned
        // from Player on the next sync.
        g.run("tick 20");
        learn(g, "keen_sight");
        // The two clicks change the player's vessel, which the later sync reports.
        String out = g.run("tick 80", "click 165 98", "click 170 205", "tick 300", "/dravalix registry keen");
        assertTrue(out.contains("1/3 Novel result detected.\n") && out.contains("2/3 1 new skill entered the Registry."), out);
        assertTrue(out.contains("dravalix:keen_sight - learned from Player"), out);
        assertTrue(out.contains("Your spiritual vessel has changed."), out);
        // Nine grants plus keen_sight make 10 skills, reaching the milestone. The elemental ones
        // among them also cross the five-skill threshold for Resonance Tier 1.
        out = g.run("/dravalix alerts channel resonance chat", "/dravalix skill grant @s dravalix:frost_dart", "/dravalix skill grant @s dravalix:ice_dart",
                "/dravalix skill grant @s dravalix:wind_snare", "/dravalix skill grant @s dravalix:water_rush",
                "/dravalix skill grant @s dravalix:earth_dart", "/dravalix skill grant @s dravalix:frost_call",
                "/dravalix skill grant @s dravalix:water_ward", "/dravalix skill grant @s dravalix:ice_guard",
                "/dravalix skill grant @s dravalix:wind_ward", "tick 20", "/dravalix attunement");
        assertTrue(out.contains("[chat] [Codex / Analysis] Registry milestone reached: 10 skills."), out);
        assertTrue(out.contains("[chat] [Codex / Resonance] Resonance Tier 1 achieved."), out);
        assertTrue(out.contains("primary=elemental (Dragon), resonance tier=I"), out);
        // An eleventh skill and ten more seconds of syncs must not announce the milestone or tier
        // again.
        out = g.run("/dravalix skill grant @s dravalix:earth_step", "tick 200");
        assertFalse(out.contains("Resonance Tier") || out.contains("milestone reached"), out);
    }

    @Test
    void acknowledgmentFollowsFiftyIndexedSkillsOfOneSide() {
        Game g = new Game();
        g.run("tick 20");
        // Fifty synthetic "holy_" ids are recorded directly so the acknowledgment threshold is
        // reached without catalogue skills.
        for (int i = 0; i < 50; i++)
            WorldLanguageManager.recordAcquisition(g.launcher.player, ResourceLocation.fromNamespaceAndPath("test", "holy_" + i), "test", null, false);
        String out = g.run("tick 20", "/dravalix attunement");
        assertTrue(out.contains("[chat] [Codex / Analysis] World's Acknowledgment bestowed: Heaven's Hand."), out);
        assertTrue(out.contains("acknowledgment=Heaven's Hand"), out);
    }

    @Test
    void lightningSkillIsIndexedAsElemental() {
        Game g = new Game();
        // The id is recorded directly and then found under the elemental registry filter.
        WorldLanguageManager.recordAcquisition(g.launcher.player, ResourceLocation.fromNamespaceAndPath("test", "lightning_spear"), "test", null, false);
        String out = g.run("/dravalix registry elemental");
        assertTrue(out.contains("test:lightning_spear - test from Unknown"), out);
    }

    @Test
    void languagePersonalityAndToggle() {
        Game g = new Game();
        String out = g.run("/dravalix language", "/dravalix language sarcastic", "/dravalix language", "tick 20");
        assertTrue(out.contains("World Language personality: analytical."), out);
        assertTrue(out.contains("World Language personality: sarcastic."), out);
        assertTrue(out.contains("[actionbar] [Codex / Aside] 1/3 Sarcastic voice engaged."), out);
        // The silenced voice drops the sarcastic aside within 100 ticks. An explicit preview still
        // speaks, and an unknown personality is a command error.
        out = g.run("/dravalix language off", "tick 100", "/dravalix language preview", "tick 20", "/dravalix language bogus");
        assertTrue(out.contains("World Language silenced."), out);
        assertFalse(out.contains("At last, a setting"), out);
        assertTrue(out.contains("[actionbar] [Codex / Aside] 1/3 World Language preview."), out);
        assertTrue(out.contains("[error] Incorrect argument for command"), out);
        out = g.run("/dravalix language reverent", "tick 300");
        // The reverent voice is labelled Oracle instead of Aside.
        assertTrue(out.contains("[Codex / Oracle] 1/3 Reverent voice engaged."), out);
    }

    @Test
    void alertsSettingsAndDelivery() {
        Game g = new Game();
        // Three valid settings are followed by three invalid ones: an unknown filter category, an
        // unknown channel "smoke" and an unknown sound category. Each must report its own error.
        String out = g.run("/dravalix alerts channel resonance chat", "/dravalix alerts filter pursuit off",
                "/dravalix alerts sound resonance on", "/dravalix alerts", "/dravalix alerts filter nonsense off",
                "/dravalix alerts channel resonance smoke", "/dravalix alerts sound bogus on");
        assertTrue(out.contains(" - pursuit: off, action_bar, sound off, cooldown 5s"), out);
        assertTrue(out.contains(" - resonance: on, chat, sound on, cooldown 10s"), out);
        assertTrue(out.contains("Unknown Codex Alert category: nonsense"), out);
        assertTrue(out.contains("Unknown category or channel. Channels: action_bar, chat, title."), out);
        assertTrue(out.contains("Unknown Codex Alert category: bogus"), out);
        learn(g, "keen_sight", "iron_will", "night_eyes", "wool_coat", "shell_guard");
        out = g.run("tick 20");
        // The tier alert goes to chat because the resonance channel was changed above.
        assertTrue(out.contains("[chat] [Codex / Resonance] Resonance Tier 1 achieved."), out);
    }

    @Test
    void alertsFollowOffSwitchTitleChannelAndPersonality() {
        Game g = new Game();
        learn(g, "keen_sight", "iron_will", "night_eyes", "wool_coat", "shell_guard");
        // With alerts off, the listing shows every category off and the Resonance Tier alert is
        // not delivered.
        String out = g.run("/dravalix alerts off", "/dravalix alerts", "tick 20");
        assertTrue(out.contains("Codex Alerts: OFF") && out.contains(" - system: off, action_bar"), out);
        assertFalse(out.contains("Resonance Tier"), out);
        g = new Game();
        learn(g, "keen_sight", "iron_will", "night_eyes", "wool_coat", "shell_guard");
        // The reverent voice changes the subtitle wording, and the title channel prints a title
        // line followed by a subtitle line.
        out = g.run("/dravalix language reverent", "/dravalix alerts channel resonance title", "tick 20");
        assertTrue(out.contains("[title] Resonance\n[subtitle] The World bears witness: Resonance Tier 1 has awakened."), out);
    }

    @Test
    void omenWarnsOfTheStrongestPresenceThenWaits() {
        Game g = new Game();
        // A pig raises no omen within 320 ticks, while an iron golem raises a Major omen within
        // 300.
        String out = g.run("spawn minecraft:pig", "tick 320");
        assertFalse(out.contains("Omen"), out);
        out = g.run("spawn minecraft:iron_golem", "tick 300");
        assertTrue(out.contains("[actionbar] [Codex / Analysis] 1/3 Analysis complete. Omen — Major presence:"), out);
        // The Extreme warning for the wither does not come in the first 900 ticks, only in the 300
        // ticks after that.
        out = g.run("spawn minecraft:wither", "tick 900");
        assertFalse(out.contains("Extreme"), out);
        out = g.run("tick 300");
        assertTrue(out.contains("Warning. Omen — Extreme presence:"), out);
        g = new Game();
        // Silencing the voice also suppresses omens, even for a wither.
        out = g.run("/dravalix language off", "spawn minecraft:wither", "tick 320");
        assertFalse(out.contains("Omen"), out);
    }

    @Test
    void registryScreenSearchesKnownSkills() {
        Game g = new Game();
        // The "iron" filter lists both iron skills but not keen_sight, and "zzz" matches nothing.
        String out = g.run("/dravalix skill grant @s dravalix:keen_sight", "/dravalix skill grant @s dravalix:iron_will",
                "/dravalix skill grant @s dravalix:iron_hide", "/dravalix registry iron", "/dravalix registry zzz");
        assertTrue(out.contains("[screen] SkillRegistryScreen"), out);
        assertTrue(out.contains("dravalix:iron_hide - Oozy Codex operator command from Unknown"), out);
        assertTrue(out.contains("dravalix:iron_will - Oozy Codex operator command"), out);
        assertFalse(out.contains("keen_sight - Oozy"), out);
        assertTrue(out.contains("No skills recorded yet."), out);
    }
}
