/*
 * Drives the adaptation potion through the Game harness, whose run executes scripted commands and
 * returns their text output, and reads skills straight from the player's SkillAPI storage. The
 * tests check that drinking opens a window in which damage trains a resistance track toward
 * nullification. They also check when that window opens, stays open and closes.
 */
package net.dravalix;

import static org.junit.jupiter.api.Assertions.*;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

class AdaptationPotionTest {
    /**
     * Returns null when the player lacks the tensura skill, so a test can use assertNull for a
     * skill not yet gained.
     */
    static ManasSkillInstance skill(Game g, String id) {
        return SkillAPI.getSkillsFrom(g.launcher.player).getSkill(ResourceLocation.parse("tensura:" + id)).orElse(null);
    }

    @Test
    void drinkThenDamageTrainsResistanceUpToNullification() {
        Game g = new Game();
        // Drinks the trial 2 potion, waits 100 ticks, then takes 3 fire damage inside the window.
        String out = g.run("give minecraft:potion dravalix:adaptation_trial_2", "use", "tick 100",
                "hurt minecraft:in_fire 3", "/dravalix progress");
        assertTrue(out.contains("Reactive Adaptation is listening"), out);
        // After one fire exposure under this potion, heat stands at 2/5, with resistance granted
        // but not nullification.
        assertTrue(out.contains("[chat]  - In progress: heat 2/5"), out);
        assertNotNull(skill(g, "heat_resistance"));
        assertNull(skill(g, "heat_nullification"));
        // A trial 4 potion and a second fire source carry the same heat track on to a mastered
        // nullification.
        out = g.run("give minecraft:potion dravalix:adaptation_trial_4", "use", "tick 100", "hurt minecraft:on_fire 3",
                "/dravalix progress");
        assertTrue(out.contains("[chat] Player: 1/9 resistance tracks mastered."), out);
        assertTrue(skill(g, "heat_nullification").isMastered(g.launcher.player));
    }

    @Test
    void windowRulesAndOwnedResistances() {
        Game g = new Game();
        // no potion: damage trains nothing; below the minimum the window stays open; one exposure closes it
        g.run("hurt minecraft:arrow 2", "give minecraft:potion dravalix:adaptation_trial", "use",
                "hurt minecraft:arrow 0.5", "hurt minecraft:fall 2", "hurt minecraft:arrow 2");
        // Only one hit counted: pain stands at 1/5 even though two 2-point hits followed the
        // potion.
        assertTrue(g.run("/dravalix progress").endsWith("In progress: pain 1/5"));
        assertNotNull(skill(g, "pain_resistance"));
        // an owned resistance starts one dose short of mastery
        g.run("give minecraft:potion dravalix:adaptation_trial", "use", "hurt minecraft:fall 2");
        assertNotNull(skill(g, "pain_nullification"));
        // after 90 seconds the window is closed
        g.run("give minecraft:potion dravalix:adaptation_trial_4", "use", "tick 1801", "hurt minecraft:magic 2");
        assertNull(skill(g, "magic_resistance"));
        // The mastered count is unchanged by the late magic hit.
        assertTrue(g.run("/dravalix progress").contains("1/9 resistance tracks mastered"));
    }
}
