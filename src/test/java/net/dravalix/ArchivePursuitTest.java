/*
 * Checks that a Skill Archive opens the registry screen filtered to its tier, that clicking a
 * Begin row starts a pursuit and uses up the archive, and the cases where a start is refused. The
 * helpers read the harness's screen dump and click rows at the coordinates it prints. They
 * therefore depend on the registry screen's tab and footer layout.
 */
package net.dravalix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import net.dravalix.acquisition.CatalogPursuitManager;
import net.dravalix.attachment.ModAttachments;
import net.dravalix.acquisition.PursuitSnapshot;
import net.dravalix.potion.ModItems;
import net.dravalix.skills.CatalogSkillTier;

/** Job 42 and issue 9: a Skill Archive opens the registry screen on its tier; a click starts a pursuit. */
class ArchivePursuitTest {
    /**
     * Cuts the output down to the last registry screen dump, or returns empty text when none was
     * shown.
     */
    static String screen(String out) {
        int i = out.lastIndexOf("[screen] SkillRegistryScreen");
        return i < 0 ? "" : out.substring(i);
    }

    /** Shows the PURSUITS tab from its top, scrolls down to the row holding text and clicks it. */
    static String clickRow(Game g, String text) {
        // Both clicks at y 30 fall in the tab strip. The first selects KNOWN and the second
        // PURSUITS, and selecting a tab resets the list to its top.
        g.run("click 81 30");
        String shown = screen(g.run("click 144 30"));
        // Each click at 285 242 pages the list down. At most 120 pages are tried before the
        // assertion below fails.
        for (int i = 0; i < 120 && !shown.contains(": " + text); i++) shown = screen(g.run("click 285 242"));
        // The dump prints each row as x,y: text, so group 1 is the row's y.
        Matcher m = Pattern.compile("\\d+,(\\d+): " + Pattern.quote(text)).matcher(shown);
        assertTrue(m.find(), "row not shown: " + text);
        // Row hits ignore x, so clicking at x 207 with the found y hits that row.
        return g.run("click 207 " + m.group(1));
    }

    @Test
    void archiveScreenStartsPursuitThenRegistryAbandons() {
        Game g = new Game();
        String out = g.run("give dravalix:common_skill_archive", "use");
        String shown = screen(out);
        // An AVAILABLE pursuit gets a Begin button only because the screen was opened by an
        // archive.
        assertTrue(shown.contains("Acid Dart [COMMON] AVAILABLE"), shown);
        assertTrue(shown.contains("[ Begin Acid Dart ]"), shown);
        // The tier filter hides every pursuit that is not common.
        assertFalse(shown.matches("(?s).*\\[(INTRINSIC|EXTRA|UNIQUE|ULTIMATE)].*"), shown);
        assertTrue(out.contains("[chat] Choose a common pursuit."), out);
        assertTrue(g.launcher.player.getMainHandItem().is(ModItems.COMMON_SKILL_ARCHIVE), "kept until confirmed");

        out = clickRow(g, "[ Begin Acid Dart ]");
        assertTrue(out.contains("[chat] Codex Pursuit begun: Acid Dart — Training Manual."), out);
        assertTrue(out.contains("[chat] The Archive revealed Acid Dart"), out);
        assertTrue(g.launcher.player.getMainHandItem().isEmpty(), "Archive used up");

        // Reopened without an archive tier, so the tracked pursuit now offers Abandon.
        g.run("/dravalix registry");
        out = clickRow(g, "[ Abandon Acid Dart ]");
        assertTrue(out.contains("[chat] Pursuit abandoned. The skill may be pursued again later."), out);
        // Abandoning leaves the player's pursuit attachment empty.
        assertTrue(g.launcher.player.getData(ModAttachments.CODEX_PURSUITS).isEmpty());
    }

    @Test
    void archiveRefusalsAndInk() {
        Game g = new Game();
        // Confirming while the Archive is no longer in hand is refused and starts nothing.
        g.run("give dravalix:common_skill_archive", "use", "give minecraft:book");
        String out = clickRow(g, "[ Begin Acid Dart ]");
        assertTrue(out.contains("[chat] Hold the matching common Skill Archive to begin this pursuit."), out);
        // Three slots: the fourth start is refused and the Archive stays.
        for (String name : new String[] {"Acid Dart", "Acid Focus", "Acid Tap"}) {
            g.run("give dravalix:common_skill_archive", "use");
            assertTrue(clickRow(g, "[ Begin " + name + " ]").contains("Codex Pursuit begun: " + name));
        }
        g.run("give dravalix:common_skill_archive", "use");
        // A fourth start while all three slots are full is refused.
        out = clickRow(g, "[ Begin Aether Dart ]");
        assertTrue(out.contains("[chat] All active Pursuit slots are occupied."), out);
        assertTrue(g.launcher.player.getMainHandItem().is(ModItems.COMMON_SKILL_ARCHIVE));

        // Ultimate: once only locked journeys remain the Archive is kept; with none left it becomes ink.
        g.run("give dravalix:ultimate_skill_archive");
        // Granting every available ultimate leaves only journeys that are locked by prerequisites.
        for (PursuitSnapshot s : CatalogPursuitManager.snapshots(g.launcher.player))
            if (s.tier() == CatalogSkillTier.ULTIMATE && s.state() == PursuitSnapshot.State.AVAILABLE)
                g.run("/dravalix skill grant @s " + s.skillId());
        out = g.run("use");
        assertTrue(out.contains("Every remaining ultimate journey is locked by prerequisites. The Archive remains intact."), out);
        // Granting every ultimate, locked ones included, leaves nothing to pursue.
        for (PursuitSnapshot s : CatalogPursuitManager.snapshots(g.launcher.player))
            if (s.tier() == CatalogSkillTier.ULTIMATE) g.run("/dravalix skill grant @s " + s.skillId());
        out = g.run("use");
        assertTrue(out.contains("[chat] Nothing left to pursue; the Archive became 1 Codex Ink."), out);
        assertTrue(g.launcher.player.getMainHandItem().is(ModItems.CODEX_INK));
        // Exactly one ink replaces the archive.
        assertEquals(1, g.launcher.player.getMainHandItem().getCount());
    }

    @Test
    void commandsOpenTheirTabs() {
        Game g = new Game();
        // Each command opens its own tab, and on a fresh player each tab shows its placeholder
        // line.
        assertTrue(g.run("/dravalix bestiary").contains("No creatures studied yet."));
        assertTrue(g.run("/dravalix transcribed").contains("Nothing transcribed yet."));
        assertTrue(g.run("/dravalix tome list").contains("No companion records yet."));
        // Clicking the KNOWN slot of the tab strip switches to the header rows.
        String out = g.run("click 81 30");
        assertTrue(out.contains("Title: Apprentice"), out);
    }
}
