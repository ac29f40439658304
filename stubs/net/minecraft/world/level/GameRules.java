// Stand-in for Minecraft's GameRules: typed rule values keyed by GameRules.Key, with registered defaults.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class GameRules {
    private static final Map<Key<?>, Type<?>> TYPES = new LinkedHashMap<>();
    private final Map<Key<?>, Value<?>> rules = new HashMap<>();

    public enum Category { PLAYER, MOBS, SPAWNING, DROPS, UPDATES, CHAT, MISC }

    /**
     * Registering an equal key again silently replaces its type, whereas Minecraft throws on a
     * duplicate registration.
     */
    public static <T extends Value<T>> Key<T> register(String name, Category category, Type<T> type) {
        Key<T> key = new Key<>(name, category);
        TYPES.put(key, type);
        return key;
    }

    /** The rule's value in this level, created from its registered default on first use. */
    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T getRule(Key<T> key) {
        return (T) rules.computeIfAbsent(key, k -> {
            Type<?> type = TYPES.get(k);
            if (type == null) throw new IllegalArgumentException("Unregistered game rule " + k);
            return type.factory.get();
        });
    }
    public boolean getBoolean(Key<BooleanValue> key) { return getRule(key).get(); }

    public record Key<T extends Value<T>>(String getId, Category getCategory) {
        @Override public String toString() { return getId; }
    }

    public static final class Type<T extends Value<T>> {
        private final Supplier<T> factory;
        Type(Supplier<T> factory) { this.factory = factory; }
    }

    public abstract static class Value<T extends Value<T>> { }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;
        public BooleanValue(boolean value) { this.value = value; }
        public static Type<BooleanValue> create(boolean initial) { return new Type<>(() -> new BooleanValue(initial)); }
        public boolean get() { return value; }
        /**
         * Only the stored value changes here: the server argument is ignored and no change
         * callback runs, unlike Minecraft, where set notifies the rule's listener with the server.
         */
        public void set(boolean value, MinecraftServer server) { this.value = value; }
    }
}
