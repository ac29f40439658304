// Stand-in for NeoForge's ModConfigSpec: a builder of named, commented config values with defaults and ranges.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Values live only in memory here: no config file is read or written, so each value stays at its
 * default until set is called, unlike NeoForge, which loads values from the mod's config file.
 */
public final class ModConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ModConfigSpec(Map<String, ConfigValue<?>> values) { this.values = Collections.unmodifiableMap(values); }

    /** Every value by its dotted path, e.g. "general.enabled". */
    public Map<String, ConfigValue<?>> getValues() { return values; }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private String[] comment = new String[0];

        public Builder push(String name) { path.add(name); return this; }

        public Builder pop() { return pop(1); }

        public Builder pop(int count) {
            if (count > path.size()) throw new IllegalArgumentException("Attempted to pop " + count + " levels, only " + path.size() + " pushed");
            for (int i = 0; i < count; i++) path.removeLast();
            return this;
        }

        public Builder comment(String... lines) { comment = lines; return this; }

        /**
         * Ignores the key, unlike NeoForge, where it sets the translation key for the next value
         * defined.
         */
        public Builder translation(String key) { return this; }

        public BooleanValue define(String name, boolean def) { return add(new BooleanValue(key(name), def, comment)); }

        public <T> ConfigValue<T> define(String name, T def) { return add(new ConfigValue<>(key(name), def, comment, v -> v != null && def.getClass().isInstance(v))); }

        public IntValue defineInRange(String name, int def, int min, int max) { return add(new IntValue(key(name), def, min, max, comment)); }

        public LongValue defineInRange(String name, long def, long min, long max) { return add(new LongValue(key(name), def, min, max, comment)); }

        public DoubleValue defineInRange(String name, double def, double min, double max) { return add(new DoubleValue(key(name), def, min, max, comment)); }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E def) { return add(new EnumValue<>(key(name), def, comment)); }

        public ModConfigSpec build() {
            if (!path.isEmpty()) throw new IllegalStateException("Unbalanced push/pop: still inside " + String.join(".", path));
            return new ModConfigSpec(new LinkedHashMap<>(values));
        }

        private List<String> key(String name) {
            List<String> key = new ArrayList<>(path);
            key.add(name);
            return List.copyOf(key);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            String dotted = String.join(".", value.getPath());
            if (values.containsKey(dotted)) throw new IllegalArgumentException("Duplicate config key " + dotted);
            values.put(dotted, value);
            comment = new String[0];
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String[] comment;
        private final Predicate<Object> validator;
        private T value;

        ConfigValue(List<String> path, T defaultValue, String[] comment, Predicate<Object> validator) {
            if (!validator.test(defaultValue)) throw new IllegalArgumentException("Default " + defaultValue + " of " + path + " is not valid");
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.validator = validator;
            this.value = defaultValue;
        }

        /**
         * Returns the in-memory value at once; NeoForge's get reads the loaded config and throws
         * if none is loaded yet.
         */
        public T get() { return value; }

        public T getDefault() { return defaultValue; }

        public List<String> getPath() { return path; }

        /** Stores a new value; values outside the allowed range or of the wrong type are rejected. */
        public void set(T newValue) {
            if (!validator.test(newValue)) throw new IllegalArgumentException(newValue + " is not a valid value for " + String.join(".", path));
            value = newValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean def, String[] comment) { super(path, def, comment, v -> v instanceof Boolean); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int def, int min, int max, String[] comment) {
            super(path, def, comment, v -> v instanceof Integer i && i >= min && i <= max);
        }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(List<String> path, long def, long min, long max, String[] comment) {
            super(path, def, comment, v -> v instanceof Long l && l >= min && l <= max);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double def, double min, double max, String[] comment) {
            super(path, def, comment, v -> v instanceof Double d && d >= min && d <= max);
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(List<String> path, E def, String[] comment) { super(path, def, comment, v -> def.getDeclaringClass().isInstance(v)); }
    }
}
