// Stand-in for Minecraft's TagKey: a named set of ids in one registry; members are bound in code or from data.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    private static final Map<TagKey<?>, Set<ResourceLocation>> MEMBERS = new ConcurrentHashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) { return new TagKey<>(registry, location); }

    /** Adds ids to this tag (vanilla defaults, or entries read from data/<ns>/tags/...). */
    public TagKey<T> bind(Collection<ResourceLocation> ids) { MEMBERS.computeIfAbsent(this, t -> ConcurrentHashMap.newKeySet()).addAll(ids); return this; }
    public TagKey<T> bind(String... ids) { return bind(Arrays.stream(ids).map(ResourceLocation::parse).toList()); }
    public boolean isBound() { return MEMBERS.containsKey(this); }
    public Set<ResourceLocation> members() { return Collections.unmodifiableSet(MEMBERS.getOrDefault(this, Set.of())); }
    public boolean contains(ResourceLocation id) { return MEMBERS.getOrDefault(this, Set.of()).contains(id); }
    public static void clearAll() { MEMBERS.clear(); }
    @Override public String toString() { return "TagKey[" + registry.location() + " / " + location + "]"; }
}
