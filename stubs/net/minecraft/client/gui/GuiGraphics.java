// Stand-in for Minecraft's GuiGraphics: records every string drawn, with its position, as "x,y: text" lines.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final List<String> lines = new ArrayList<>();

    /** What was drawn, in order. */
    public List<String> lines() { return List.copyOf(lines); }

    public void fill(int x1, int y1, int x2, int y2, int color) {}

    /** The screen's background blur: what was drawn before it can no longer be read. */
    public void blur() { lines.clear(); }

    public int drawString(Font font, String text, int x, int y, int color) {
        if (text == null) return x;
        lines.add(x + "," + y + ": " + text);
        return x + font.width(text);
    }

    public void drawCenteredString(Font font, String text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) { drawCenteredString(font, text.getString(), centerX, y, color); }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) { drawString(font, text.getString(), mouseX + 12, mouseY - 12, 0xFFFFFF); }
}
