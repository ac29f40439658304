// Stand-in for Minecraft's Registry (a MappedRegistry): values keyed by ResourceLocation, with holders.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import java.util.*;
import java.util.stream.Stream;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<T> byNumber = new ArrayList<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public static <T> T register(Registry<? super T> registry, ResourceLocation id, T value) { registry.registerRaw(id, value); return value; }
    public static <T> T register(Registry<? super T> registry, String id, T value) { return register(registry, ResourceLocation.parse(id), value); }
    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) { return registry.register(id, value); }

    @SuppressWarnings("unchecked")
    private void registerRaw(ResourceLocation id, Object value) { register(id, (T) value); }

    public synchronized Holder.Reference<T> register(ResourceLocation id, T value) {
        // No frozen-registry check is made, so values can be added at any time; Minecraft's
        // registries refuse new entries once frozen.
        Objects.requireNonNull(value, "value");
        if (byId.containsKey(id)) throw new IllegalStateException("Adding duplicate key '" + id + "' to registry " + key.location());
        Holder.Reference<T> ref = byValue.computeIfAbsent(value, v -> new Holder.Reference<>(this, null, v));
        if (ref.isBound()) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key.location());
        ref.bind(ResourceKey.create(key, id), value);
        byId.put(id, ref);
        byNumber.add(value);
        return ref;
    }
    public Holder.Reference<T> register(ResourceKey<T> k, T value) { return register(k.location(), value); }

    /** The holder a value carries from birth (like builtInRegistryHolder); bound when the value is registered. */
    public synchronized Holder.Reference<T> createIntrusiveHolder(T value) { return byValue.computeIfAbsent(value, v -> new Holder.Reference<>(this, null, v)); }

    public T get(ResourceLocation id) { boot(); Holder.Reference<T> r = byId.get(id); return r == null ? null : r.value(); }
    public T get(ResourceKey<T> k) { return k == null ? null : get(k.location()); }
    public Optional<T> getOptional(ResourceLocation id) { return Optional.ofNullable(get(id)); }
    public ResourceLocation getKey(T value) { boot(); Holder.Reference<T> r = byValue.get(value); return r != null && r.isBound() ? r.key().location() : null; }
    public Optional<ResourceKey<T>> getResourceKey(T value) { boot(); Holder.Reference<T> r = byValue.get(value); return r == null ? Optional.empty() : r.unwrapKey(); }
    public int getId(T value) { boot(); return byNumber.indexOf(value); }
    public T byId(int id) { boot(); return id >= 0 && id < byNumber.size() ? byNumber.get(id) : null; }
    public boolean containsKey(ResourceLocation id) { boot(); return byId.containsKey(id); }
    public boolean containsKey(ResourceKey<T> k) { return byId.containsKey(k.location()); }
    public Set<ResourceLocation> keySet() { boot(); return Collections.unmodifiableSet(byId.keySet()); }
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() { boot();
        Map<ResourceKey<T>, T> m = new LinkedHashMap<>();
        byId.values().forEach(r -> m.put(r.key(), r.value()));
        return m.entrySet();
    }
    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) { boot(); return Optional.ofNullable(byId.get(id)); }
    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> k) { return getHolder(k.location()); }
    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> k) { return getHolder(k).orElseThrow(() -> new IllegalStateException("Missing key in " + key.location() + ": " + k)); }
    public Holder<T> wrapAsHolder(T value) { boot(); Holder.Reference<T> r = byValue.get(value); return r != null ? r : Holder.direct(value); }
    public Stream<Holder.Reference<T>> holders() { boot(); return new ArrayList<>(byId.values()).stream(); }
    public Stream<T> stream() { boot(); return new ArrayList<>(byNumber).stream(); }
    public int size() { boot(); return byId.size(); }
    @Override public Iterator<T> iterator() { boot(); return Collections.unmodifiableList(byNumber).iterator(); }
    private static void boot() { net.minecraft.core.registries.BuiltInRegistries.bootstrap(); }
    @Override public String toString() { return "Registry[" + key.location() + "]"; }
}
