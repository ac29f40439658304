/*
 * Persists, per level, a map from packed chunk position to element use counts, each with a sliding
 * expiry. increment prunes expired entries, evicts the least recently touched chunk when the map
 * is full, and restarts the chunk's expiry window. get drops an expired entry lazily, and load and
 * save round-trip the map through an NBT list holding one compound per chunk. Each change calls
 * setDirty so the level writes it out.
 */
package net.dravalix.revelation;

import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

public final class AdaptiveEnvironmentSavedData extends SavedData {
    /**
     * Counts are copied into an EnumMap and wrapped read-only, so iteration follows the enum's
     * declaration order and callers cannot alter a snapshot.
     */
    public record ChunkMemory(Map<EnvironmentalElement, Integer> counts, long expiresAt, long lastTouched) {
        public ChunkMemory {
            EnumMap<EnvironmentalElement, Integer> copy = new EnumMap<>(EnvironmentalElement.class);
            copy.putAll(counts);
            counts = Collections.unmodifiableMap(copy);
        }
        public int count(EnvironmentalElement element) { return counts.getOrDefault(element, 0); }
        /**
         * Picks the highest count at or above the threshold; on a tie the element declared first
         * wins, and null means none qualifies.
         */
        public EnvironmentalElement dominant(int threshold) {
            return counts.entrySet().stream().filter(e -> e.getValue() >= threshold).max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(null);
        }
    }
    private final Map<Long, ChunkMemory> chunks = new HashMap<>();

    public static Factory<AdaptiveEnvironmentSavedData> factory() {
        return new Factory<>(AdaptiveEnvironmentSavedData::new, AdaptiveEnvironmentSavedData::load);
    }

    /**
     * Counts are stored as ints keyed by lowercase element names, and missing or non-positive
     * values are left out. Expired entries are kept at load and dropped later by get or prune.
     */
    public static AdaptiveEnvironmentSavedData load(CompoundTag tag, HolderLookup.Provider provider) {
        AdaptiveEnvironmentSavedData data = new AdaptiveEnvironmentSavedData();
        ListTag list = tag.getList("chunks", Tag.TAG_COMPOUND);
        for (Tag raw : list) {
            CompoundTag entry = (CompoundTag) raw;
            EnumMap<EnvironmentalElement, Integer> counts = new EnumMap<>(EnvironmentalElement.class);
            for (EnvironmentalElement element : EnvironmentalElement.values()) {
                int value = entry.getInt(element.name().toLowerCase());
                if (value > 0) counts.put(element, value);
            }
            data.chunks.put(entry.getLong("chunk"), new ChunkMemory(counts, entry.getLong("expires"), entry.getLong("touched")));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag list = new ListTag();
        chunks.forEach((chunk, memory) -> {
            CompoundTag entry = new CompoundTag();
            entry.putLong("chunk", chunk);
            entry.putLong("expires", memory.expiresAt());
            entry.putLong("touched", memory.lastTouched());
            memory.counts().forEach((element, value) -> entry.putInt(element.name().toLowerCase(), value));
            list.add(entry);
        });
        tag.put("chunks", list);
        return tag;
    }

    public ChunkMemory get(long chunk, long gameTime) {
        ChunkMemory memory = chunks.get(chunk);
        // Expiry is inclusive, so an entry whose expiresAt equals the game time is already gone.
        if (memory != null && memory.expiresAt() <= gameTime) { chunks.remove(chunk); setDirty(); return null; }
        return memory;
    }

    public ChunkMemory increment(long chunk, EnvironmentalElement element, long gameTime, long durationTicks, int maximum) {
        // Pruning first keeps expired chunks from counting toward the cap.
        prune(gameTime);
        if (!chunks.containsKey(chunk) && chunks.size() >= maximum) {
            // A new chunk arriving at capacity evicts the chunk with the oldest lastTouched.
            chunks.entrySet().stream().min(Comparator.comparingLong(e -> e.getValue().lastTouched())).map(Map.Entry::getKey).ifPresent(chunks::remove);
        }
        ChunkMemory existing = chunks.getOrDefault(chunk, new ChunkMemory(new EnumMap<>(EnvironmentalElement.class), gameTime + durationTicks, gameTime));
        EnumMap<EnvironmentalElement, Integer> counts = new EnumMap<>(EnvironmentalElement.class);
        counts.putAll(existing.counts());
        // Counts are capped at 10,000, and each use pushes expiry to gameTime + durationTicks, so
        // a chunk in regular use stays alive.
        counts.put(element, Math.min(10_000, counts.getOrDefault(element, 0) + 1));
        ChunkMemory updated = new ChunkMemory(counts, gameTime + durationTicks, gameTime);
        chunks.put(chunk, updated);
        setDirty();
        return updated;
    }

    public void prune(long gameTime) {
        if (chunks.entrySet().removeIf(entry -> entry.getValue().expiresAt() <= gameTime)) setDirty();
    }
    public int size() { return chunks.size(); }
}
