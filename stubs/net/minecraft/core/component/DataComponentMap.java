// Stand-in for Minecraft's DataComponentMap: a read-only typed component map (an item's defaults).
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class DataComponentMap {
    public static final DataComponentMap EMPTY = new DataComponentMap(Map.of());
    private final Map<DataComponentType<?>, Object> map;
    private DataComponentMap(Map<DataComponentType<?>, Object> map) { this.map = map; }

    @SuppressWarnings("unchecked") public <T> T get(DataComponentType<? extends T> type) { return (T) map.get(type); }
    public <T> T getOrDefault(DataComponentType<? extends T> type, T dflt) { T v = get(type); return v != null ? v : dflt; }
    public boolean has(DataComponentType<?> type) { return map.containsKey(type); }
    public Set<DataComponentType<?>> keySet() { return Collections.unmodifiableSet(map.keySet()); }
    public Map<DataComponentType<?>, Object> asMap() { return Collections.unmodifiableMap(map); }
    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private final Map<DataComponentType<?>, Object> map = new LinkedHashMap<>();
        public <T> Builder set(DataComponentType<T> type, T value) { if (value == null) map.remove(type); else map.put(type, value); return this; }
        public Builder addAll(DataComponentMap m) { map.putAll(m.map); return this; }
        public DataComponentMap build() { return new DataComponentMap(new LinkedHashMap<>(map)); }
    }
}
