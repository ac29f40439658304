// Stand-in for Minecraft's MutableComponent: text plus appended siblings and a style, changed in place.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class MutableComponent implements Component {
    private final String text, key;
    private final Object[] args;
    private String fallback;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) { this.text = text; this.key = key; this.args = args == null ? new Object[0] : args; }

    public MutableComponent append(Component c) { siblings.add(c); return this; }
    public MutableComponent append(String s) { return append(Component.literal(s)); }
    public MutableComponent withStyle(ChatFormatting... f) { style = style.applyFormats(f); return this; }
    public MutableComponent withStyle(ChatFormatting f) { style = style.applyFormats(f); return this; }
    /**
     * Replaces the style outright, whereas Minecraft merges the given style over the current one.
     */
    public MutableComponent withStyle(Style s) { style = s; return this; }
    public MutableComponent withStyle(UnaryOperator<Style> op) { style = op.apply(style); return this; }
    public MutableComponent setStyle(Style s) { style = s; return this; }
    public MutableComponent withColor(int rgb) { style = style.withColor(rgb); return this; }

    /** Text shown when the translation key is unknown (instead of the key). */
    public MutableComponent withFallback(String text) { fallback = text; return this; }
    public String getKey() { return key; }
    public Object[] getArgs() { return args; }
    @Override public Style getStyle() { return style; }
    @Override public List<Component> getSiblings() { return siblings; }
    @Override public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text, key, args.clone());
        c.style = style;
        c.fallback = fallback;
        for (Component s : siblings) c.siblings.add(s.copy());
        return c;
    }
    /**
     * A fallback is shown raw without its arguments; Minecraft formats the fallback with them.
     */
    public String getContentString() { return key == null ? text : fallback != null && !Language.has(key) ? fallback : Language.format(key, args); }
    @Override public String getString() {
        StringBuilder sb = new StringBuilder(getContentString());
        for (Component s : siblings) sb.append(s.getString());
        return sb.toString();
    }
    @Override public String toString() { return getString(); }
    /**
     * Compares resolved text only; Minecraft compares content, siblings and style.
     */
    @Override public boolean equals(Object o) { return o instanceof MutableComponent m && m.getString().equals(getString()); }
    @Override public int hashCode() { return getString().hashCode(); }
}
