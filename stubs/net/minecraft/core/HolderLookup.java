// Stand-in for Minecraft's HolderLookup: access to registries by key (Provider is passed to save/load).
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import java.util.Optional;

public interface HolderLookup<T> {
    interface Provider {
        Provider BUILT_IN = new Provider() { };
        default <T> Optional<Registry<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
            @SuppressWarnings("unchecked") Registry<T> r = (Registry<T>) BuiltInRegistries.REGISTRY.get(key.location());
            return Optional.ofNullable(r);
        }
    }
}
