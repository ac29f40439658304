/*
 * Checks Legacy Ultimate awakening both through the awaken script command and through the
 * grimoire's choice screen. The grimoire tests check that the server checks a choice again when it
 * is clicked. The helpers grant tensura skills by command and look skills up by full id.
 */
package net.dravalix;

import static org.junit.jupiter.api.Assertions.*;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

class AwakeningTest {
    /**
     * Looks a skill up by its full id, namespace included.
     */
    static boolean has(Game g, String id) {
        return SkillAPI.getSkillsFrom(g.launcher.player).getSkill(ResourceLocation.parse(id)).isPresent();
    }

    static void grant(Game g, String... ids) {
        for (String id : ids) g.run("/dravalix skill grant @s tensura:" + id);
    }

    @Test
    void awakeningGrantsTheFirstUltimateWhoseUniquesAreHeld() {
        Game g = new Game();
        // Without the required Uniques, awaken prints nothing.
        assertEquals("", g.run("awaken"));
        grant(g, "musician", "tuner", "healer");
        // With musician, tuner and healer held, plain awaken grants Maestro rather than Euphonia.
        assertTrue(g.run("awaken").contains("Maestro"));
        assertTrue(has(g, "slimeylegacy:maestro") && !has(g, "slimeylegacy:euphonia"));
        // awaken hero grants Euphonia, after which plain awaken is silent again.
        assertTrue(g.run("awaken hero").contains("Euphonia"));
        assertEquals("", g.run("awaken"));
    }

    @Test
    void grimoireOpensTheChoiceAndIsUsedByTheClick() {
        Game g = new Game();
        String out = g.run("give dravalix:legacy_awakening_grimoire", "use");
        // With nothing eligible, the grimoire explains why and stays in hand.
        assertEquals("[chat] No Legacy Ultimate currently qualifies. The Grimoire remains intact.", out);
        grant(g, "musician", "tuner", "healer");
        out = g.run("use");
        // The choice screen lists Maestro and ends with Euphonia.
        assertTrue(out.contains("[screen] LegacyGrimoireScreen") && out.contains(": Maestro\n") && out.endsWith(": Euphonia"), out);
        // The click at y 162 chooses Euphonia, and the tick lets the server act on it.
        out = g.run("click 240 162", "tick");
        assertTrue(out.contains("[chat] The grimoire awakened Harmony Queen Euphonia!"), out);
        // Euphonia replaces Maestro, and the grimoire is used up.
        assertTrue(has(g, "slimeylegacy:euphonia") && !has(g, "slimeylegacy:maestro"));
        assertTrue(g.launcher.player.getMainHandItem().isEmpty());
    }

    @Test
    void grimoireChoiceIsCheckedAgainOnTheServer() {
        Game g = new Game();
        grant(g, "musician", "tuner");
        // Tuner is forgotten after the screen opens, so the server's check at click time refuses
        // the choice.
        g.run("give dravalix:legacy_awakening_grimoire", "use", "/dravalix skill forget @s tensura:tuner");
        assertTrue(g.run("click 240 152", "tick").contains("That Legacy awakening is no longer eligible. The Grimoire remains intact."));
        grant(g, "tuner");
        // Giving a stick before confirming means the grimoire is no longer held, so the click is
        // refused.
        g.run("use", "give minecraft:stick");
        assertTrue(g.run("click 240 152", "tick").contains("Hold the Legacy Awakening Grimoire while confirming a choice."));
        // Neither refused click granted Maestro.
        assertFalse(has(g, "slimeylegacy:maestro"));
    }
}
