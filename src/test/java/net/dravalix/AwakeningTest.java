package net.dravalix;

import static org.junit.jupiter.api.Assertions.*;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.event.TensuraEntityEvents;
import launcher.Output;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.Test;

class AwakeningTest {
    static boolean has(Game g, String id) {
        return SkillAPI.getSkillsFrom(g.launcher.player).getSkill(ResourceLocation.parse(id)).isPresent();
    }

    static void grant(Game g, String... ids) {
        for (String id : ids) g.run("/dravalix skill grant @s tensura:" + id);
    }

    static String awaken(LivingEntity entity) {
        Output.clear();
        assertFalse(TensuraEntityEvents.AWAKENING_EVENT.invoker().awaken(entity, Changeable.of(false)).interruptsFurtherEvaluation());
        return String.join("\n", Output.lines());
    }

    @Test
    void awakeningGrantsTheFirstUltimateWhoseUniquesAreHeld() {
        Game g = new Game();
        assertEquals("", awaken(g.launcher.player));
        grant(g, "musician", "tuner", "healer");
        assertTrue(awaken(g.launcher.player).contains("Maestro"));
        assertTrue(has(g, "slimeylegacy:maestro") && !has(g, "slimeylegacy:euphonia"));
        assertTrue(awaken(g.launcher.player).contains("Euphonia"));
        g.run("spawn minecraft:zombie");
        assertEquals("", awaken(g.launcher.level.getEntitiesOfClass(LivingEntity.class,
                g.launcher.player.getBoundingBox().inflate(8), e -> e != g.launcher.player).getFirst()));
    }

    @Test
    void grimoireOpensTheChoiceAndIsUsedByTheClick() {
        Game g = new Game();
        String out = g.run("give dravalix:legacy_awakening_grimoire", "use");
        assertEquals("[chat] No Legacy Ultimate currently qualifies. The Grimoire remains intact.", out);
        grant(g, "musician", "tuner", "healer");
        out = g.run("use");
        assertTrue(out.contains("[screen] LegacyGrimoireScreen") && out.contains(": Maestro\n") && out.endsWith(": Euphonia"), out);
        out = g.run("click 240 162", "tick");
        assertTrue(out.contains("[chat] The grimoire awakened Harmony Queen Euphonia!"), out);
        assertTrue(has(g, "slimeylegacy:euphonia") && !has(g, "slimeylegacy:maestro"));
        assertTrue(g.launcher.player.getMainHandItem().isEmpty());
    }

    @Test
    void grimoireChoiceIsCheckedAgainOnTheServer() {
        Game g = new Game();
        grant(g, "musician", "tuner");
        g.run("give dravalix:legacy_awakening_grimoire", "use", "/dravalix skill forget @s tensura:tuner");
        assertTrue(g.run("click 240 152", "tick").contains("That Legacy awakening is no longer eligible. The Grimoire remains intact."));
        grant(g, "tuner");
        g.run("use", "give minecraft:stick");
        assertTrue(g.run("click 240 152", "tick").contains("Hold the Legacy Awakening Grimoire while confirming a choice."));
        assertFalse(has(g, "slimeylegacy:maestro"));
    }
}
