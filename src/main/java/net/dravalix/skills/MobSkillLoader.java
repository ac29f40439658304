/*
 * Reload listener that reads each JSON file under the mob_skills data directory, decodes it into a
 * MobSkillDefinition, then validates and merges the results per entity type. prepare only decodes
 * and counts decoding failures. apply rejects unknown entity types and empty skill lists, merges
 * files for the same entity and deduplicates skills by id. The finished map and summary replace
 * the static fields in one assignment each, and get, getAll and getSummary read those fields.
 * onAddReloadListener registers a new instance on each reload event.
 */
package net.dravalix.skills;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.dravalix.DravaLix;

/**
 * Data-driven mapping of entities to possible skills.
 *
 * Definitions are read from JSON files in the mob_skills data directory:
 * <pre>
 * {
 *   "entity": "minecraft:wolf",
 *   "skills": [
 *     { "id": "tensura:fangs", "chance": 0.5, "mastered": false },
 *     { "id": "tensura:vitality_boost", "chance": 1.0, "mastered": false }
 *   ]
 * }
 * </pre>
 *
 * - "entity": entity ResourceLocation (must exist in the entity type registry)
 * - "skills": must not be empty
 * - "id": skill ResourceLocation
 * - "chance": value between 0.0 and 1.0, defaults to 1.0
 * - "mastered": defaults to false
 *
 * Files targeting the same entity are merged; duplicate skills keep the higher chance
 * and are mastered if any entry is.
 */
public final class MobSkillLoader extends SimplePreparableReloadListener<MobSkillLoader.Prepared> {
    private static final String DIRECTORY = "mob_skills";
    private static final Gson GSON = new Gson();
    /**
     * Orders ids by their full namespace:path string, so files and entities are handled and stored
     * in a stable order.
     */
    private static final Comparator<ResourceLocation> ID_ORDER =
            Comparator.comparing(ResourceLocation::toString);
    /**
     * Volatile so readers on other threads see the fully built replacement map; it stays empty
     * until the first apply runs.
     */
    private static volatile Map<ResourceLocation, MobSkillDefinition> loaded = Map.of();
    private static volatile Summary summary = Summary.EMPTY;

    @Override
    protected Prepared prepare(ResourceManager resourceManager, ProfilerFiller profiler) {
        // Sorted by file id so decoding, merging and the final skill order come out the same on
        // every reload.
        Map<ResourceLocation, JsonElement> rawByFile = new TreeMap<>(ID_ORDER);
        SimpleJsonResourceReloadListener.scanDirectory(resourceManager, DIRECTORY, GSON, rawByFile);
        List<SourcedDefinition> definitions = new ArrayList<>();
        int parseErrors = 0;
        for (var entry : rawByFile.entrySet()) {
            Optional<MobSkillDefinition> definition = MobSkillDefinition.CODEC
                    .parse(JsonOps.INSTANCE, entry.getValue())
                    .resultOrPartial(error -> DravaLix.LOGGER.error(
                            "[Oozy Codex] Couldn't parse mob_skills entry '{}': {}", entry.getKey(), error));
            // Failed decodes are only counted here; apply adds that count to the rejected total.
            if (definition.isPresent()) definitions.add(new SourcedDefinition(entry.getKey(), definition.get()));
            else parseErrors++;
        }
        return new Prepared(rawByFile.size(), List.copyOf(definitions), parseErrors);
    }

    @Override
    protected void apply(Prepared prepared, ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<ResourceLocation, MobSkillDefinition> merged = new TreeMap<>(ID_ORDER);
        int accepted = 0;
        // Starts from the decode failures so the summary's rejected count covers both decoding and
        // validation failures.
        int rejected = prepared.parseErrors();
        int duplicateMappings = 0;

        for (SourcedDefinition sourced : prepared.definitions()) {
            MobSkillDefinition definition = sourced.definition();
            if (!BuiltInRegistries.ENTITY_TYPE.containsKey(definition.entityId())) {
                DravaLix.LOGGER.error(
                        "[Oozy Codex] Ignoring mob_skills entry '{}': unknown entity type '{}'.",
                        sourced.fileId(), definition.entityId());
                rejected++;
                continue;
            }
            if (definition.skills().isEmpty()) {
                DravaLix.LOGGER.error(
                        "[Oozy Codex] Ignoring mob_skills entry '{}': its skill list is empty.",
                        sourced.fileId());
                rejected++;
                continue;
            }
            // Example: file a:one maps minecraft:wolf to fangs at 0.5 and file a:two maps it to
            // fangs at 0.8, mastered. The second file finds the first one's mapping here, and the
            // merged list holds one fangs entry at 0.8, mastered, with one duplicate counted.
            MobSkillDefinition previous = merged.get(definition.entityId());
            if (previous == null) {
                Deduplicated deduplicated = deduplicate(definition.skills());
                duplicateMappings += deduplicated.duplicates();
                merged.put(definition.entityId(), new MobSkillDefinition(
                        definition.entityId(), deduplicated.skills()));
            } else {
                // Több kisebb JSON-fájl is bővítheti ugyanazt az entitást.
                List<MobSkillEntry> combined = new ArrayList<>(previous.skills());
                combined.addAll(definition.skills());
                // Deduplicating the combined list again finds only the new clashes, since the
                // previous list was already deduplicated; skills from earlier files stay first.
                Deduplicated deduplicated = deduplicate(combined);
                duplicateMappings += deduplicated.duplicates();
                merged.put(definition.entityId(), new MobSkillDefinition(
                        definition.entityId(), deduplicated.skills()));
            }
            // Counts accepted files, not entities, so two files for one entity add 2 here but only
            // 1 to the entity count.
            accepted++;
        }

        // A betöltött térkép csak a teljes érvényesítés után cserélődik le.
        Map<ResourceLocation, MobSkillDefinition> ordered = new LinkedHashMap<>();
        // Copies the sorted TreeMap into a LinkedHashMap so the published, unmodifiable map keeps
        // that order.
        merged.forEach(ordered::put);
        // Published before the summary, which is then computed from this new map.
        loaded = Collections.unmodifiableMap(ordered);
        int skillEntries = loaded.values().stream().mapToInt(value -> value.skills().size()).sum();
        summary = new Summary(prepared.discoveredFiles(), accepted, loaded.size(), skillEntries,
                duplicateMappings, rejected);
        DravaLix.LOGGER.info(
                "[Oozy Codex] Loaded {} validated skill mapping(s) with {} unique skill roll(s) from {} of {} file(s); merged {} duplicate skill entry/entries and rejected {} file(s).",
                loaded.size(), skillEntries, accepted, prepared.discoveredFiles(),
                duplicateMappings, rejected);
    }

    /**
     * Keeps the first occurrence's position for each skill id; a later duplicate replaces the
     * value in place, because put on an existing key does not move it in a LinkedHashMap. Returns
     * an immutable list and the number of entries folded away.
     */
    private static Deduplicated deduplicate(List<MobSkillEntry> entries) {
        Map<ResourceLocation, MobSkillEntry> byId = new LinkedHashMap<>();
        int duplicates = 0;
        for (MobSkillEntry entry : entries) {
            MobSkillEntry previous = byId.get(entry.skillId());
            if (previous == null) {
                byId.put(entry.skillId(), entry);
                continue;
            }
            duplicates++;
            // Duplikátumnál a nagyobb esély és bármelyik mastered jelző nyer.
            byId.put(entry.skillId(), new MobSkillEntry(
                    entry.skillId(), Math.max(previous.chance(), entry.chance()),
                    previous.mastered() || entry.mastered()));
        }
        return new Deduplicated(List.copyOf(byId.values()), duplicates);
    }

    /**
     * Returns null for an entity with no accepted mapping.
     */
    public static MobSkillDefinition get(ResourceLocation entityId) {
        return loaded.get(entityId);
    }

    /**
     * Returns a view of the current unmodifiable map; a later reload swaps in a new map instead of
     * changing this one.
     */
    public static Collection<MobSkillDefinition> getAll() {
        return loaded.values();
    }

    public static Summary getSummary() {
        return summary;
    }

    public static void onAddReloadListener(AddReloadListenerEvent event) {
        event.addListener(new MobSkillLoader());
    }

    private record SourcedDefinition(ResourceLocation fileId, MobSkillDefinition definition) {
    }

    /**
     * Hand-off from prepare to apply: the number of files found, the decoded definitions with
     * their file ids, and the count of decoding failures.
     */
    protected record Prepared(int discoveredFiles, List<SourcedDefinition> definitions, int parseErrors) {
    }

    private record Deduplicated(List<MobSkillEntry> skills, int duplicates) {
    }

    /**
     * Counts from the last apply; duplicateSkills counts merged-away entries and rejectedFiles
     * counts both decoding and validation failures.
     */
    public record Summary(int discoveredFiles, int acceptedFiles, int entityCount, int skillEntries,
                          int duplicateSkills, int rejectedFiles) {
        /**
         * Returned by getSummary until the first reload finishes.
         */
        private static final Summary EMPTY = new Summary(0, 0, 0, 0, 0, 0);
    }
}
