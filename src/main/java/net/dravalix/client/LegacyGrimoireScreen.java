/*
 * Lists skill ids as clickable rows in a centred panel and sends the chosen id to the server, then
 * closes. render and mouseClicked each recompute the panel from the current window size with the
 * same formulas, so a change to one must be made to the other.
 */
package net.dravalix.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;
import net.dravalix.network.LegacySelectPayload;

@OnlyIn(Dist.CLIENT)
public final class LegacyGrimoireScreen extends Screen {
    private static final int WIDTH = 280;

    private final List<String> skillIds;

    public LegacyGrimoireScreen(List<String> skillIds) {
        super(Component.literal("Legacy Awakening Grimoire"));
        // List.copyOf keeps an unmodifiable snapshot, so later changes to the caller's list do not
        // shift the rows.
        this.skillIds = List.copyOf(skillIds);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The base render blurs what was drawn before it, so it comes first.
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.fill(0, 0, width, height, 0xD708101C);
        // 48 pixels of header plus 22 per row; three skills give a height of 114.
        int panelHeight = 48 + skillIds.size() * 22;
        int left = (width - WIDTH) / 2;
        int top = (height - panelHeight) / 2;
        graphics.fill(left, top, left + WIDTH, top + panelHeight, 0xFA101A2B);
        graphics.fill(left + 2, top + 2, left + WIDTH - 2, top + 29, 0xFF4B256A);
        graphics.drawCenteredString(font, title, left + WIDTH / 2, top + 11, 0xF2E9FF);
        graphics.drawCenteredString(font, "Choose one qualified Ultimate",
            left + WIDTH / 2, top + 34, 0xC9A6FF);
        for (int index = 0; index < skillIds.size(); index++) {
            int y = top + 48 + index * 22;
            // Rows are drawn 18 pixels tall on a 22-pixel pitch, leaving a 4-pixel gap that never
            // highlights.
            boolean hover = mouseX >= left + 12 && mouseX <= left + WIDTH - 12
                && mouseY >= y && mouseY <= y + 18;
            graphics.fill(left + 12, y, left + WIDTH - 12, y + 18,
                hover ? 0xFF76539A : 0xFF38264E);
            graphics.drawCenteredString(font, display(skillIds.get(index)),
                left + WIDTH / 2, y + 5, 0xFFFFFF);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int panelHeight = 48 + skillIds.size() * 22;
            int left = (width - WIDTH) / 2;
            int top = (height - panelHeight) / 2;
            if (mouseX >= left + 12 && mouseX <= left + WIDTH - 12
                && mouseY >= top + 48 && mouseY < top + 48 + skillIds.size() * 22) {
                // The click band covers the gaps too, so a gap selects the row above it. Offset 20
                // gives index 0, and offset 50 gives index 2. The strict upper bound stops at 66
                // for three rows.
                int index = (int) ((mouseY - top - 48.0) / 22.0);
                if (index >= 0 && index < skillIds.size()) {
                    PacketDistributor.sendToServer(new LegacySelectPayload(skillIds.get(index)));
                    onClose();
                    return true;
                }
            }
        }
        // Any other click falls through to the base screen.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    // Turns a snake_case id into space-separated capitalised words.
    private static String display(String id) {
        StringBuilder result = new StringBuilder();
        // Double underscores leave an extra space ("a__b" becomes "A  B"), while leading and
        // trailing underscores vanish.
        for (String part : id.split("_")) {
            if (!result.isEmpty()) result.append(' ');
            if (!part.isEmpty()) {
                result.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return result.toString();
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player game running while the screen is open.
        return false;
    }
}
