// Stand-in for Minecraft's Holder: a value, optionally bound to a registry key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import java.util.Optional;

public interface Holder<T> {
    T value();
    Optional<ResourceKey<T>> unwrapKey();
    default boolean isBound() { return true; }
    default boolean is(ResourceLocation id) { return unwrapKey().map(k -> k.location().equals(id)).orElse(false); }
    default boolean is(ResourceKey<T> key) { return unwrapKey().map(k -> k == key).orElse(false); }
    default boolean is(TagKey<T> tag) { return unwrapKey().map(k -> tag.contains(k.location())).orElse(false); }
    default String getRegisteredName() { return unwrapKey().map(k -> k.location().toString()).orElse("[unregistered]"); }

    static <T> Holder<T> direct(T value) { return new Direct<>(value); }

    record Direct<T>(T value) implements Holder<T> {
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }
    }

    /** A registry entry; its key is known once the value is registered. */
    final class Reference<T> implements Holder<T> {
        private final Registry<T> owner;
        private ResourceKey<T> key;
        private T value;
        Reference(Registry<T> owner, ResourceKey<T> key, T value) { this.owner = owner; this.key = key; this.value = value; }
        void bind(ResourceKey<T> key, T value) { this.key = key; this.value = value; }
        public ResourceKey<T> key() {
            if (key == null) throw new IllegalStateException("Trying to access unbound value " + value + " from registry " + owner);
            return key;
        }
        @Override public T value() {
            if (value == null) throw new IllegalStateException("Trying to access unbound value '" + key + "' from registry " + owner);
            return value;
        }
        @Override public boolean isBound() { return key != null && value != null; }
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.ofNullable(key); }
        /** Equal to any holder with the same (interned) key, e.g. a DeferredHolder of the same id. */
        @Override public boolean equals(Object o) { return this == o || key != null && o instanceof Holder<?> h && h.unwrapKey().map(k -> k == key).orElse(false); }
        /**
         * Minecraft's Reference keeps identity equality and hashing; here holders with the same
         * key are equal and share the key's hash.
         */
        @Override public int hashCode() { return key != null ? key.hashCode() : System.identityHashCode(this); }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
