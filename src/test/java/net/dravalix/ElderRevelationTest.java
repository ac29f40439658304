package net.dravalix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.dravalix.compat.tensura.TensuraCompat;
import net.dravalix.potion.ModItems;
import net.dravalix.skills.ModSkills;

/** Job 45 (issue 7 part 1): the Elder's Insight Folio walks the Elder's Revelation quest. */
class ElderRevelationTest {
    /** Takes the folio the spyglass displaced back from the inventory into the main hand. */
    static ItemStack folioToHand(ServerPlayer p) {
        for (int i = 0; i < 36; i++) {
            ItemStack s = p.getInventory().getItem(i);
            if (s.is(ModItems.ELDERS_INSIGHT_FOLIO.get())) {
                p.getInventory().setItem(i, ItemStack.EMPTY);
                p.setItemInHand(InteractionHand.MAIN_HAND, s);
                return s;
            }
        }
        return fail("no folio in the inventory");
    }

    @Test
    void folioStartsReportsAndGrantsInsightfulElder() {
        Game g = new Game();
        var p = g.launcher.player;
        String out = g.run("give dravalix:elders_insight_folio", "use");
        assertTrue(out.contains("[chat] Elder's Revelation has begun."), out);
        out = g.run("use");
        assertTrue(out.contains("[chat] Elder's Revelation progress: species 0/3, advanced appraisal missing. The Folio remains intact."), out);

        // Three species by sneak-using a Spyglass; the third carries a skill once it has lived a while.
        out = g.run("give minecraft:spyglass", "sneak on", "spawn minecraft:cow", "interact", "interact", "attack",
            "spawn minecraft:pig", "interact", "attack", "spawn minecraft:zombie", "tick 100", "interact");
        assertTrue(out.contains("[actionbar] Elder's Revelation: species 2/3, advanced appraisal missing."), out);
        assertTrue(out.contains("[actionbar] Elder's Revelation: species 3/3, advanced appraisal complete."), out);

        ItemStack folio = folioToHand(p);
        out = g.run("use");
        assertTrue(out.contains("[chat] The Folio dissolves into light. Extra Skill: Insightful Elder has awakened!"), out);
        assertTrue(folio.isEmpty(), "folio used up");
        assertEquals(Boolean.TRUE, TensuraCompat.hasSkill(p, ModSkills.INSIGHTFUL_ELDER_ID));

        // Owning the skill already: a new folio is refused and kept.
        out = g.run("give dravalix:elders_insight_folio", "use");
        assertTrue(out.contains("Insightful Elder already dwells within you; the Folio remains intact."), out);
        assertFalse(p.getMainHandItem().isEmpty());
    }

    @Test
    void analysesCountOnlyWhileActiveAndAppraisalNeedsThreeSpecies() {
        Game g = new Game();
        // Before the quest starts nothing is counted.
        String out = g.run("give minecraft:spyglass", "sneak on", "spawn minecraft:zombie", "tick 100", "interact");
        assertFalse(out.contains("Elder's Revelation"), out);
        g.run("attack", "give dravalix:elders_insight_folio", "use");
        // A skilled specimen before three species does not complete the appraisal; a plain repeat says nothing.
        out = g.run("give minecraft:spyglass", "spawn minecraft:zombie", "tick 100", "interact", "attack",
            "spawn minecraft:cow", "interact", "interact", "attack", "spawn minecraft:pig", "interact");
        assertTrue(out.contains("species 1/3, advanced appraisal missing."), out);
        assertTrue(out.contains("species 3/3, advanced appraisal missing."), out);
        assertEquals(3, out.split("Elder's Revelation:", -1).length - 1, out);
        ItemStack folio = folioToHand(g.launcher.player);
        out = g.run("use");
        assertTrue(out.contains("species 3/3, advanced appraisal missing. The Folio remains intact."), out);
        assertEquals(1, folio.getCount());
    }
}
