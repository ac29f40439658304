/*
 * Drives the reincarnation screen through the launcher to check that the Fast Start reward is
 * claimed once per character and that the NO_UNIQUE_START game rule blocks it. Each test builds a
 * fresh Game, feeds it click and tick input, and compares the printed chat and screen lines. The
 * helper reopen clears the race and posts the join event again, so the screen prints its Fast
 * Start label once more. The helper held counts how many of FastStartManager.REWARDS the player
 * now owns.
 */
package net.dravalix;

import static org.junit.jupiter.api.Assertions.*;

import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.world.TensuraGameRules;
import launcher.Output;
import net.dravalix.faststart.FastStartManager;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import org.junit.jupiter.api.Test;

class FastStartTest {
    /**
     * Output is cleared just before the event is posted, so the returned text holds only what this
     * rejoin printed; the tests match its last line against the Fast Start label.
     */
    static String reopen(Game g) {
        RaceAPI.getRaceFrom(g.launcher.player).setRace(null);
        Output.clear();
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(g.launcher.player, g.launcher.level));
        return String.join("\n", Output.lines());
    }

    static long held(Game g) {
        // Counting every reward id, rather than checking each one, lets the tests tell a full
        // claim (4) from a claim with one resistance forgotten (3) or from none (0).
        return FastStartManager.REWARDS.stream().filter(id -> SkillAPI.getSkillsFrom(g.launcher.player).getSkill(id).isPresent()).count();
    }

    @Test
    void toggleThenSubmitClaimsOncePerCharacter() {
        Game g = new Game();
        // The asserted output shows these two clicks choosing Goblin and switching Fast Start on;
        // nothing is committed until the submit click and a tick.
        String out = g.run("click 165 86", "click 30 66");
        assertTrue(out.contains("> Goblin") && out.endsWith("[Fast Start: ON]\n[screen] 42,54: Commit your race and gain Insightful Elder plus heat, pain and pierce resistance."), out);
        out = g.run("click 170 203", "tick");
        assertTrue(out.contains("[chat] You have been reincarnated as a Goblin.\n[chat] Fast Start claimed: Insightful Elder and three resistances."), out);
        assertEquals("tensura:goblin", RaceAPI.getRaceFrom(g.launcher.player).getRace().get().getRaceId().toString());
        // Four owned rewards: Insightful Elder plus the three resistances named in the screen
        // text.
        assertEquals(4, held(g));
        out = reopen(g);
        // For the same character, the claimed toggle is shown as Claimed and inactive.
        assertTrue(out.endsWith("[Fast Start: Claimed] (inactive)"), out);
        // Dropping one reward checks that a second submit does not grant it again: the count must
        // stay at 3 and not return to 4.
        SkillAPI.getSkillsFrom(g.launcher.player).forgetSkill(ResourceLocation.parse("tensura:heat_resistance"), null);
        out = g.run("click 30 66", "click 170 203", "tick");
        assertFalse(out.contains("Fast Start claimed"), out);
        assertTrue(out.contains("You have been reincarnated as a Human."), "the host's own submit");
        assertEquals(3, held(g));
        out = g.run("reset", "click 30 66", "click 170 203", "tick"); // a new character claims anew
        assertTrue(out.contains("recognized a full Character Reset") && out.contains("Fast Start claimed"), out);
        assertEquals(4, held(g));
    }

    @Test
    void submitWithoutToggleAndDisabledByGameRule() {
        Game g = new Game();
        String out = g.run("click 170 203", "tick");
        // Exact equality shows that a submit without the toggle prints no Fast Start line at all,
        // only the default Human reincarnation and the screen closing.
        assertEquals("[chat] You have been reincarnated as a Human.\n[screen] closed ReincarnationScreen", out);
        assertEquals(0, held(g));
        // With NO_UNIQUE_START set to true, the toggle reads Unavailable, and clicking it and then
        // submitting still grants none of the rewards.
        g.launcher.level.getGameRules().getRule(TensuraGameRules.NO_UNIQUE_START).set(true, g.launcher.server);
        out = reopen(g);
        assertTrue(out.endsWith("[Fast Start: Unavailable] (inactive)"), out);
        g.run("click 30 66", "click 170 203", "tick");
        assertEquals(0, held(g));
    }
}
