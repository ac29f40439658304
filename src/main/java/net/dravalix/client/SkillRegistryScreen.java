/*
 * Builds and draws a client-side registry panel from snapshot lists passed in at construction, and
 * turns clicks on action rows into PursuitActionPayload packets. Each render and each click
 * rebuild the current tab's rows through lines(), so drawing, hit-testing and scroll clamping all
 * work from the same list. The layout helpers give render and mouseClicked one shared geometry.
 * The only mutable state is the selected tab and the scroll offset. A tab click resets scroll to
 * zero, and render and scrollBy clamp it to the rows that exist. After an action is sent, a new
 * screen from the server does the refreshing.
 */
package net.dravalix.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;
import net.dravalix.acquisition.PursuitSnapshot;
import net.dravalix.network.PursuitActionPayload;
import net.dravalix.network.RegistryScreenPayload;
import net.dravalix.revelation.BestiarySnapshot;
import net.dravalix.revelation.CodexRecordSnapshot;
import net.dravalix.worldlanguage.SkillRegistryEntry;

/**
 * The Living Skill Registry: five tabs of text rows. Rows carrying an action send a
 * PursuitActionPayload when clicked; the server answers with a refreshed screen.
 */
@OnlyIn(Dist.CLIENT)
public final class SkillRegistryScreen extends Screen {
    /**
     * Panel width in pixels. The tab strip splits it evenly, so each of the five tabs is 360 / 5 =
     * 72 pixels wide.
     */
    private static final int WIDTH = 360;
    /**
     * Height of one list row and of the tab and footer strips. rows() and the click maths divide
     * by it.
     */
    private static final int ROW = 12;
    /**
     * The order fixes each tab's slot. mouseClicked maps a tab click to an index in this list, so
     * reordering the list moves the hit areas along with the labels.
     */
    private static final List<String> TABS = List.of("KNOWN", "PURSUITS", "BESTIARY", "TRANSCRIBED", "COMPANIONS");

    private final List<SkillRegistryEntry> entries;
    private final List<PursuitSnapshot> pursuits;
    private final List<BestiarySnapshot> bestiary;
    private final List<CodexRecordSnapshot> records;
    /**
     * Header values, read only by the KNOWN tab.
     */
    private final RegistryScreenPayload.ScreenData data;
    /**
     * Never null after construction. A non-blank tier limits PURSUITS to that tier and makes
     * AVAILABLE pursuits startable with the archive action.
     */
    private final String archiveTier;
    /**
     * Always one of TABS: the constructor falls back to KNOWN, and clicks pick only from the list.
     */
    private String tab;
    /**
     * Index of the first visible line. render and scrollBy keep it between 0 and lines().size() -
     * rows().
     */
    private int scroll;

    public SkillRegistryScreen(List<SkillRegistryEntry> entries, List<PursuitSnapshot> pursuits,
                               List<BestiarySnapshot> bestiary, List<CodexRecordSnapshot> records,
                               RegistryScreenPayload.ScreenData data, String archiveTier, String initialTab) {
        super(Component.literal("Living Skill Registry"));
        // List.copyOf throws on a null list or a null element, so every list passed in must be
        // free of nulls. The stored copies are unmodifiable.
        this.entries = List.copyOf(entries);
        this.pursuits = List.copyOf(pursuits);
        this.bestiary = List.copyOf(bestiary);
        this.records = List.copyOf(records);
        this.data = data;
        // Null is stored as empty text, which action() and the PURSUITS filter treat as no archive
        // tier.
        this.archiveTier = archiveTier == null ? "" : archiveTier;
        // Upper-casing with Locale.ROOT makes "pursuits" match PURSUITS whatever the default
        // locale is.
        String requested = initialTab == null ? "" : initialTab.toUpperCase(Locale.ROOT);
        // An unknown tab name opens KNOWN, the payload's own default.
        this.tab = TABS.contains(requested) ? requested : "KNOWN";
    }

    /** One drawn row; a non-null action makes it clickable. */
    private record Line(String text, int color, String action, String skillId) {
        /**
         * A plain row with no action, so it cannot be clicked.
         */
        Line(String text, int color) { this(text, color, null, null); }
    }

    // Layout shared by render and mouseClicked, so a row is hit where it is drawn.
    private int left() { return (width - WIDTH) / 2; }
    private int tabY() { return 26; }
    private int listTop() { return 46; }
    /**
     * Number of rows that fit between the list top and a 24-pixel bottom margin, with a minimum of
     * one. For a height of 240 this gives (240 - 24 - 46) / 12 = 14.
     */
    private int rows() { return Math.max(1, (height - 24 - listTop()) / ROW); }
    /**
     * The footer strip sits just below the last row. With 14 rows it starts at 46 + 168 + 2 = 216,
     * and mouseClicked uses the same value for its scroll buttons.
     */
    private int footerY() { return listTop() + rows() * ROW + 2; }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The base render blurs what was drawn before it, so it comes first.
        super.render(graphics, mouseX, mouseY, partialTick);
        // The rows are rebuilt from the snapshots on every frame.
        List<Line> lines = lines();
        // Clamped again each frame because the window height, and so rows(), can change. With 5
        // lines and 14 rows the upper bound is -9, and the outer max turns it into 0.
        scroll = Math.max(0, Math.min(scroll, lines.size() - rows()));
        int left = left();
        // Integer division gives 72 pixels per tab; mouseClicked divides by the same value.
        int tabWidth = WIDTH / TABS.size();
        // Dims the whole window, then draws the panel down to just past the footer, then the title
        // bar on top. Each later fill paints over the earlier ones.
        graphics.fill(0, 0, width, height, 0xD708101C);
        graphics.fill(left, 4, left + WIDTH, footerY() + ROW + 2, 0xFA101A2B);
        graphics.fill(left + 2, 6, left + WIDTH - 2, 22, 0xFF4B256A);
        graphics.drawCenteredString(font, title, left + WIDTH / 2, 10, 0xF2E9FF);
        for (int index = 0; index < TABS.size(); index++) {
            int x = left + index * tabWidth;
            boolean selected = TABS.get(index).equals(tab);
            graphics.fill(x + 1, tabY(), x + tabWidth - 1, tabY() + ROW + 2, selected ? 0xFF76539A : 0xFF38264E);
            graphics.drawCenteredString(font, TABS.get(index), x + tabWidth / 2, tabY() + 3,
                selected ? 0xFFFFFF : 0xC9A6FF);
        }
        // Stops at the page size or at the end of the list, whichever comes first.
        for (int row = 0; row < rows() && scroll + row < lines.size(); row++) {
            Line line = lines.get(scroll + row);
            int y = listTop() + row * ROW;
            // Only action rows get a bar. Its hover test uses the bar's bounds, but a click
            // anywhere across the row still counts.
            if (line.action() != null) {
                boolean hover = mouseX >= left + 12 && mouseX <= left + WIDTH - 12
                    && mouseY >= y && mouseY < y + ROW;
                graphics.fill(left + 12, y, left + WIDTH - 12, y + ROW - 1, hover ? 0xFF76539A : 0xFF38264E);
            }
            graphics.drawCenteredString(font, line.text(), left + WIDTH / 2, y + 2, line.color());
        }
        // The hints sit in the left and right quarters, matching the footer's click split: left
        // half scrolls up, right half scrolls down.
        if (scroll > 0) {
            graphics.drawCenteredString(font, "[ Scroll up ]", left + WIDTH / 4, footerY() + 2, 0xC9A6FF);
        }
        if (scroll + rows() < lines.size()) {
            graphics.drawCenteredString(font, "[ Scroll down ]", left + WIDTH * 3 / 4, footerY() + 2, 0xC9A6FF);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int left = left();
        // Only the left button is handled here. Other buttons, and left clicks that hit nothing,
        // go to the base screen.
        if (button == 0) {
            if (mouseY >= tabY() && mouseY < tabY() + ROW + 2 && mouseX >= left && mouseX < left + WIDTH) {
                // The index is the pixel offset divided by 72, so an offset of 150 gives 2,
                // BESTIARY. The min keeps the index inside the list.
                tab = TABS.get(Math.min(TABS.size() - 1, (int) ((mouseX - left) / (WIDTH / TABS.size()))));
                // A newly selected tab always starts from its top.
                scroll = 0;
                return true;
            }
            // This check ignores x, so a click anywhere on the footer strip pages by rows().
            if (mouseY >= footerY() && mouseY < footerY() + ROW) {
                scrollBy(mouseX < left + WIDTH / 2 ? -rows() : rows());
                return true;
            }
            // A row is hit anywhere along its line, since a long centred text can overhang the panel.
            if (mouseY >= listTop() && mouseY < listTop() + rows() * ROW) {
                List<Line> lines = lines();
                // The row under the cursor, shifted by scroll. With scroll 3 and mouseY 70, the
                // index is 3 + (70 - 46) / 12 = 5.
                int index = scroll + (int) ((mouseY - listTop()) / ROW);
                // A click past the last line, or on a line without an action, falls through to the
                // base screen.
                if (index < lines.size() && lines.get(index).action() != null) {
                    // The screen stays open: the server's reply replaces it with a refreshed one.
                    PacketDistributor.sendToServer(new PursuitActionPayload(lines.get(index).action(),
                        lines.get(index).skillId()));
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Wheel up (a positive value) moves toward the top by three lines per notch, and zero does
        // nothing. The event is consumed in every case.
        scrollBy(scrollY > 0 ? -3 : scrollY < 0 ? 3 : 0);
        return true;
    }

    private void scrollBy(int amount) {
        // max is applied last, so a list shorter than one page pins scroll at 0 instead of letting
        // it go negative.
        scroll = Math.max(0, Math.min(scroll + amount, lines().size() - rows()));
    }

    /**
     * Builds the rows for the current tab from the immutable snapshots. It runs on every frame and
     * every click and has no side effects.
     */
    private List<Line> lines() {
        List<Line> lines = new ArrayList<>();
        switch (tab) {
            case "KNOWN" -> {
                // Three header lines are shown on KNOWN even when there are no skills.
                lines.add(new Line("Title: " + data.title() + " | " + data.acknowledgment(), 0xF2E9FF));
                lines.add(new Line("Attunement: " + data.primary().archetype() + " | Resonance Tier "
                    + data.resonanceTier() + " | Matching skills " + data.matchingSkills(), data.primary().color()));
                lines.add(new Line("Infamy " + data.infamy() + " | Prestige " + data.prestige()
                    + " | Ascended form: " + data.ascendedForm(), 0xC9A6FF));
                // One line per skill in snapshot order, coloured by its attunement. A blank
                // original owner adds no "from" part.
                for (SkillRegistryEntry entry : entries) {
                    lines.add(new Line(entry.skillId() + " - " + entry.method()
                        + (entry.originalOwner().isBlank() ? "" : " from " + entry.originalOwner())
                        + (entry.echo() ? " [Echo]" : ""), entry.attunement().color()));
                }
                // Mastery specializations and ultimate echoes belong to the skills they refine.
                addRecords(lines, "MASTERY");
                // Only the skill list decides this message, so it can appear after MASTERY records
                // when there are records but no entries.
                if (entries.isEmpty()) lines.add(new Line("No skills recorded yet.", 0x9CA3AF));
            }
            case "PURSUITS" -> {
                // The Ascend row comes first on every PURSUITS view and sends an empty skill id.
                lines.add(new Line("[ Ascend ]", 0xFDE68A, "ascend", ""));
                // Counts only pursuits that pass the tier filter; the Ascend row is not counted.
                int shown = 0;
                // Pursuits with an action come first (stable), so active ones are not buried.
                for (PursuitSnapshot pursuit : pursuits.stream().sorted(Comparator.comparing(p -> action(p) == null)).toList()) {
                    // When an archive tier is set, pursuits of other tiers are skipped. Tier names
                    // are compared case-insensitively.
                    if (!archiveTier.isBlank() && !pursuit.tier().name().equalsIgnoreCase(archiveTier)) continue;
                    shown++;
                    // Computed once and used for both the header row and the button row, so both
                    // send the same action.
                    String action = action(pursuit);
                    lines.add(new Line(pursuit.name() + " [" + pursuit.tier().name() + "] " + pursuit.state().name(),
                        0xFFFFFF, action, pursuit.skillId()));
                    for (PursuitSnapshot.ObjectiveSnapshot objective : pursuit.objectives()) {
                        // Each objective shows progress/required and turns green once complete.
                        lines.add(new Line("  " + objective.description() + " " + objective.progress() + "/"
                            + objective.required(), objective.complete() ? 0x86EFAC : 0xC9A6FF));
                    }
                    if (!pursuit.missingPrerequisites().isEmpty()) {
                        lines.add(new Line("  Missing: " + String.join(", ", pursuit.missingPrerequisites()), 0xF87171));
                    }
                    // A pursuit without an action gets no button, and its header row cannot be
                    // clicked either.
                    if (action != null) {
                        lines.add(new Line("[ " + label(action) + " " + pursuit.name() + " ]", 0xFDE68A,
                            action, pursuit.skillId()));
                    }
                }
                // Appears under the Ascend row when the filter or an empty list leaves no
                // pursuits.
                if (shown == 0) lines.add(new Line("No pursuits to show.", 0x9CA3AF));
            }
            case "BESTIARY" -> {
                for (BestiarySnapshot entry : bestiary) {
                    lines.add(new Line(entry.name() + " (" + entry.entityId() + ") - Research level "
                        + entry.researchLevel(), 0xFFFFFF));
                    // Progress lines come first, then the six fixed sections. Blank sections are
                    // dropped, so they leave no empty rows.
                    List<String> details = new ArrayList<>(entry.progress());
                    details.addAll(List.of(entry.overview(), entry.statistics(), entry.skillLoadout(),
                        entry.weaknesses(), entry.threatAssessment(), entry.ecology()));
                    details.stream().filter(detail -> !detail.isBlank())
                        .forEach(detail -> lines.add(new Line("  " + detail, 0xC9A6FF)));
                }
                if (bestiary.isEmpty()) lines.add(new Line("No creatures studied yet.", 0x9CA3AF));
            }
            case "TRANSCRIBED" -> {
                // Recovered world lore is kept beside the transcriptions as scholarly records.
                addRecords(lines, "TRANSCRIBED");
                addRecords(lines, "LORE");
                // The list starts empty in this branch, so this checks whether either kind
                // produced any record.
                if (lines.isEmpty()) lines.add(new Line("Nothing transcribed yet.", 0x9CA3AF));
            }
            // Only COMPANIONS reaches this branch, since tab is always one of TABS.
            default -> {
                addRecords(lines, "COMPANION");
                if (lines.isEmpty()) lines.add(new Line("No companion records yet.", 0x9CA3AF));
            }
        }
        return lines;
    }

    private void addRecords(List<Line> lines, String kind) {
        for (CodexRecordSnapshot record : records) {
            // Kinds must match exactly, case included. Records keep their snapshot order.
            if (!record.kind().equals(kind)) continue;
            lines.add(new Line(record.title() + " - " + record.subtitle(), 0xFFFFFF));
            record.details().forEach(detail -> lines.add(new Line("  " + detail, 0xC9A6FF)));
        }
    }

    // The one action PursuitNetworkHandler accepts for the pursuit's state, or null.
    private String action(PursuitSnapshot pursuit) {
        return switch (pursuit.state()) {
            // An available pursuit can be started only from a screen opened with an archive tier.
            case AVAILABLE -> archiveTier.isBlank() ? null : "archive";
            case READY -> "claim";
            case TRACKED -> "abandon";
            case COMPLETED -> "recall";
            // Any other state gets no button.
            default -> null;
        };
    }

    private static String label(String action) {
        return switch (action) {
            case "archive" -> "Begin";
            case "claim" -> "Claim";
            case "recall" -> "Recall";
            // Covers abandon. action() produces no other value that reaches this switch, and
            // ascend never passes through label.
            default -> "Abandon";
        };
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running behind this screen in single player.
        return false;
    }
}
