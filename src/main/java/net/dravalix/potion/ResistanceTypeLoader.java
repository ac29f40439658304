/*
 * Loads resistance tracks from the resistance_types datapack directory on each reload. prepare
 * reads and decodes every JSON file in file-id order, and apply validates the decoded tracks and
 * publishes the accepted ones, together with a summary, through static volatile fields. getAll and
 * getSummary read those fields, and onAddReloadListener registers a new loader instance for each
 * reload.
 */
package net.dravalix.potion;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.dravalix.DravaLix;

/**
 * Loads and deliberately validates datapack resistance families before Adaptation can use them.
 *
 * <p>Each file may describe at most one family. Invalid files, malformed ids, identical
 * resistance/nullification skills, and duplicate families are rejected independently instead of
 * preventing every valid track from loading.
 */
public final class ResistanceTypeLoader
        extends SimplePreparableReloadListener<ResistanceTypeLoader.Prepared> {
    private static final String DIRECTORY = "resistance_types";
    private static final Gson GSON = new Gson();
    /**
     * Ordering files by their id string makes processing deterministic, so among files sharing a
     * track id the first in this order is the one accepted.
     */
    private static final Comparator<ResourceLocation> ID_ORDER = Comparator.comparing(ResourceLocation::toString);
    /**
     * Allows only lowercase letters, digits, underscore, dot and hyphen, with at least one
     * character, so an empty id is rejected.
     */
    private static final Pattern TRACK_ID = Pattern.compile("[a-z0-9_.-]+");

    /**
     * Both fields are replaced whole by apply, so readers see either the previous result or the
     * new one. Before the first load they hold an empty list and a zero summary.
     */
    private static volatile List<ResistanceTypeDefinition> loaded = List.of();
    private static volatile Summary summary = Summary.EMPTY;

    @Override
    protected Prepared prepare(ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, JsonElement> rawByFile = new TreeMap<>(ID_ORDER);
        // The map is filled with each file's parsed JSON, keyed by its resource id.
        SimpleJsonResourceReloadListener.scanDirectory(manager, DIRECTORY, GSON, rawByFile);

        List<SourcedDefinition> parsed = new ArrayList<>();
        int parseErrors = 0;
        for (Map.Entry<ResourceLocation, JsonElement> entry : rawByFile.entrySet()) {
            // An entry with any error, even one that still has a partial value, is counted as a
            // parse error and skipped, and the remaining files still load.
            Optional<ResistanceTypeDefinition> result = ResistanceTypeDefinition.CODEC
                    .parse(JsonOps.INSTANCE, entry.getValue())
                    .ifError(error -> DravaLix.LOGGER.error(
                            "[Oozy Codex] Couldn't parse resistance_types entry '{}': {}",
                            entry.getKey(), error.message()))
                    .result();
            if (result.isPresent()) {
                parsed.add(new SourcedDefinition(entry.getKey(), result.get()));
            } else {
                parseErrors++;
            }
        }
        // discoveredFiles counts every scanned file, including those that failed to parse.
        return new Prepared(rawByFile.size(), List.copyOf(parsed), parseErrors);
    }

    @Override
    protected void apply(Prepared input, ResourceManager manager, ProfilerFiller profiler) {
        List<ResistanceTypeDefinition> accepted = new ArrayList<>();
        Set<String> seenIds = new HashSet<>();
        // The rejected count starts from the parse failures, so rejectedFiles covers both parse
        // and validation failures.
        int rejected = input.parseErrors();
        for (SourcedDefinition sourced : input.definitions()) {
            ResistanceTypeDefinition definition = sourced.definition();
            // Checks run in order: id pattern, distinct skills, then duplicate id. Only the third
            // check reserves an id, so a track rejected by the first two does not block a later
            // valid file with the same id.
            if (!TRACK_ID.matcher(definition.id()).matches()) {
                DravaLix.LOGGER.error(
                        "[Oozy Codex] Ignoring resistance track '{}': id '{}' is not a valid lowercase track identifier.",
                        sourced.fileId(), definition.id());
                rejected++;
            } else if (definition.resistanceSkill().equals(definition.nullificationSkill())) {
                DravaLix.LOGGER.error(
                        "[Oozy Codex] Ignoring resistance track '{}': resistance and nullification point to the same skill '{}'.",
                        sourced.fileId(), definition.resistanceSkill());
                rejected++;
            } else if (!seenIds.add(definition.id())) {
                DravaLix.LOGGER.error(
                        "[Oozy Codex] Ignoring resistance track '{}': duplicate id '{}'.",
                        sourced.fileId(), definition.id());
                rejected++;
            } else {
                accepted.add(definition);
            }
        }

        // Sorting by track id keeps the published order independent of file names.
        accepted.sort(Comparator.comparing(ResistanceTypeDefinition::id));
        loaded = List.copyOf(accepted);
        summary = new Summary(input.discoveredFiles(), loaded.size(), rejected);
        DravaLix.LOGGER.info(
                "[Oozy Codex] Loaded {} validated resistance type(s) from {} file(s); rejected {} file(s).",
                loaded.size(), input.discoveredFiles(), rejected);
    }

    public static List<ResistanceTypeDefinition> getAll() {
        return loaded;
    }

    /** Summary computed from the same parse/validate result as the active registry. */
    public static Summary getSummary() {
        return summary;
    }

    public static void onAddReloadListener(AddReloadListenerEvent event) {
        event.addListener(new ResistanceTypeLoader());
    }

    private record SourcedDefinition(ResourceLocation fileId, ResistanceTypeDefinition definition) {
    }

    protected record Prepared(int discoveredFiles, List<SourcedDefinition> definitions, int parseErrors) {
    }

    public record Summary(int discoveredFiles, int acceptedTracks, int rejectedFiles) {
        /**
         * Holds the zero counts used before any reload has run.
         */
        private static final Summary EMPTY = new Summary(0, 0, 0);
    }
}
