// Stand-in for Minecraft's Component: chat text (literal or translatable) resolved to a plain string.
package net.minecraft.network.chat;

import java.util.List;

public interface Component extends com.mojang.brigadier.Message {
    String getString();
    List<Component> getSiblings();
    Style getStyle();
    MutableComponent copy();
    /**
     * Keeps style and siblings, whereas Minecraft's plainCopy keeps only the content.
     */
    default MutableComponent plainCopy() { return copy(); }

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }
    static MutableComponent empty() { return literal(""); }
    static MutableComponent translatable(String key) { return new MutableComponent(null, key, new Object[0]); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }
    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return translatable(key, args).withFallback(fallback);
    }
    static Component nullToEmpty(String text) { return text == null ? empty() : literal(text); }
}
