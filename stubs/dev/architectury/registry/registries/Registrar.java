// Stand-in for Architectury's Registrar<T>: id -> supplier, resolved once on first use, with reverse lookup.
package dev.architectury.registry.registries;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

/**
 * Calls each supplier lazily, on the first get of its id, and caches the value. In Architectury
 * the platform's registry makes the entry, so the value does not wait for the first lookup.
 */
public final class Registrar<T> {
    private final Map<ResourceLocation, Supplier<? extends T>> suppliers = new LinkedHashMap<>();
    private final Map<ResourceLocation, T> values = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();

    @SuppressWarnings("unchecked")
    public synchronized <E extends T> RegistrySupplier<E> register(ResourceLocation id, Supplier<E> supplier) {
        if (suppliers.containsKey(id)) throw new IllegalArgumentException("Duplicate registration " + id);
        suppliers.put(id, supplier);
        return new RegistrySupplier<>() {
            public ResourceLocation getId() { return id; }
            public E get() { return (E) Registrar.this.get(id); }
        };
    }

    public synchronized T get(ResourceLocation id) {
        T value = values.get(id);
        if (value == null && id != null && suppliers.containsKey(id)) {
            value = suppliers.get(id).get();
            values.put(id, value);
            ids.put(value, id);
        }
        return value;
    }

    public boolean contains(ResourceLocation id) { return suppliers.containsKey(id); }
    public Set<ResourceLocation> getIds() { return Set.copyOf(suppliers.keySet()); }
    public synchronized ResourceLocation getId(T value) { return ids.get(value); }
}
