package net.dravalix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

import io.github.manasmods.tensura.storage.TensuraStorages;
import net.dravalix.attachment.ModAttachments;

/** Job 47: a host character reset, seen by the per-second check, wipes the Codex's per-character state. */
class CharacterResetTest {
    static final String FULL = "[chat] Oozy Codex recognized a full Character Reset";

    /** Four skills and EP from, one second, then EP to and no skills, one second: was a reset reported? */
    static boolean drop(Game g, double from, double to, int progress) {
        var p = g.launcher.player;
        String[] skills = {"acid_dart", "acid_tap", "acid_focus", "aether_dart"};
        for (String s : skills) g.run("/dravalix skill grant @s dravalix:" + s);
        TensuraStorages.getExistenceFrom(p).setEP(from);
        TensuraStorages.getPlayerDataFrom(p).setInResetProgress(progress);
        g.run("tick 20");
        TensuraStorages.getExistenceFrom(p).setEP(to);
        for (String s : skills) g.run("/dravalix skill forget @s dravalix:" + s);
        return g.run("tick 20").contains(FULL);
    }

    @Test
    void resetCounterClearsPursuits() {
        Game g = new Game();
        var p = g.launcher.player;
        PursuitProgressTest.begin(g, "common", "acid_dart");
        assertFalse(g.run("tick 20").contains(FULL));
        assertEquals(1, p.getData(ModAttachments.CODEX_PURSUITS).size());
        String out = g.run("reset", "tick 20");
        assertTrue(out.contains(FULL + ": Pursuits, completed journeys, Legacy records, and Fast Start have been reset."), out);
        assertTrue(p.getData(ModAttachments.CODEX_PURSUITS).isEmpty());
        assertFalse(g.run("tick 40").contains(FULL), "one reset is reported once");
    }

    @Test
    void firstSightAndEpSkillDropHeuristic() {
        Game g = new Game();
        var p = g.launcher.player;
        // A reset already under way at the first observation (no baseline stored yet).
        p.setData(ModAttachments.CODEX_SETTINGS, new HashMap<>());
        TensuraStorages.getPlayerDataFrom(p).setInResetProgress(1);
        assertTrue(g.run("tick 20").contains("[chat] Oozy Codex recognized the active Character Reset"));
        TensuraStorages.getPlayerDataFrom(p).setInResetProgress(0);
        // A large EP and skill drop counts as a reset, except while progress is 2 (choosing).
        assertFalse(drop(g, 10000, 2500, 0), "EP above 20% is no reset");
        assertFalse(drop(g, 10000, 100, 2), "progress 2 suppresses the heuristic");
        assertTrue(drop(g, 10000, 100, 0));
    }
}
