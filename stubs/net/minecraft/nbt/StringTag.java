// Stand-in for Minecraft's StringTag: one string NBT value.
package net.minecraft.nbt;

public record StringTag(String data) implements Tag {
    public static StringTag valueOf(String s) { return new StringTag(s); }
    @Override public byte getId() { return TAG_STRING; }
    @Override public Tag copy() { return this; }
    @Override public String getAsString() { return data; }
    /**
     * Backslashes stay unescaped, unlike Minecraft's quoting.
     */
    @Override public String toString() { return '"' + data.replace("\"", "\\\"") + '"'; }
}
