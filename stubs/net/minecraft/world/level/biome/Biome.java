// Stand-in for Minecraft's Biome: a biome is known here by its key only.
package net.minecraft.world.level.biome;

import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

public class Biome {
    /** A holder of a biome bound to its key (e.g. minecraft:plains). */
    public static Holder<Biome> holder(ResourceKey<Biome> key) { return new Keyed(key, new Biome()); }

    private record Keyed(ResourceKey<Biome> key, Biome value) implements Holder<Biome> {
        @Override public Optional<ResourceKey<Biome>> unwrapKey() { return Optional.of(key); }
    }
}
