// Stand-in for Minecraft's Style: colour and the bold/italic flags of a component.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(Integer color, boolean bold, boolean italic) {
    public static final Style EMPTY = new Style(null, false, false);
    /**
     * A null or non-colour format leaves the colour unchanged here, while Minecraft's Style clears
     * the colour in that case.
     */
    public Style withColor(ChatFormatting f) { return f != null && f.isColor() ? new Style(f.getColor(), bold, italic) : this; }
    public Style withColor(int rgb) { return new Style(rgb, bold, italic); }
    public Style withBold(Boolean b) { return new Style(color, Boolean.TRUE.equals(b), italic); }
    public Style withItalic(Boolean b) { return new Style(color, bold, Boolean.TRUE.equals(b)); }
    public Style applyFormats(ChatFormatting... formats) {
        Style s = this;
        for (ChatFormatting f : formats) {
            if (f == ChatFormatting.RESET) s = EMPTY;
            else if (f.isColor()) s = s.withColor(f);
            else if (f == ChatFormatting.BOLD) s = s.withBold(true);
            else if (f == ChatFormatting.ITALIC) s = s.withItalic(true);
        }
        return s;
    }
}
