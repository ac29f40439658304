/*
 * Loads the bundled skill catalogue JSON once, during class initialisation, into an unmodifiable
 * list of definitions and an id index. Parsing walks the tiers in enum order, reads each entry's
 * text fields, and derives a description and a list of mode aspects for each one. Any malformed
 * field, bad or duplicate id, or wrong count throws IllegalStateException. Since this happens in a
 * static initialiser, the failure appears the first time the class is used. ALL is built before
 * BY_ID because the index reads it.
 */
package net.dravalix.skills;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import net.dravalix.DravaLix;

/**
 * The immutable authored catalogue loaded from the bundled JSON. Parsing is strict and
 * validates the total and per-tier skill counts.
 */
public final class CatalogSkillCatalog
{
    private static final String RESOURCE = "/data/dravalix/skill_catalog.json";
    /**
     * Allows only lowercase letters, digits, underscore, dot and hyphen. All of these are valid in
     * a ResourceLocation path, which resourceId builds from the id.
     */
    private static final Pattern VALID_ID = Pattern.compile("[a-z0-9_.-]+");
    /**
     * The per-tier counts sum to 8+16+32+64+128 = 248, the total checked after parsing.
     */
    private static final Map<CatalogSkillTier, Integer> EXPECTED_COUNTS = Map.of(
            CatalogSkillTier.ULTIMATE, 8,
            CatalogSkillTier.UNIQUE, 16,
            CatalogSkillTier.EXTRA, 32,
            CatalogSkillTier.INTRINSIC, 64,
            CatalogSkillTier.COMMON, 128);

    /**
     * Static fields initialise in textual order. If BY_ID were declared first, index would receive
     * null.
     */
    private static final List<CatalogSkillDefinition> ALL = load();
    private static final Map<String, CatalogSkillDefinition> BY_ID = index(ALL);

    public static List<CatalogSkillDefinition> all()
    {
        return ALL;
    }

    public static CatalogSkillDefinition byId(String id)
    {
        // Returns null for an id not in the catalogue.
        return BY_ID.get(id);
    }

    public static List<CatalogSkillDefinition> byTier(CatalogSkillTier tier)
    {
        // Filters on every call and keeps file order within the tier. The result is an
        // unmodifiable list.
        return ALL.stream().filter(definition -> definition.tier() == tier).toList();
    }

    private static List<CatalogSkillDefinition> load()
    {
        try (InputStream stream = CatalogSkillCatalog.class.getResourceAsStream(RESOURCE))
        {
            if (stream == null)
            {
                // getResourceAsStream returns null rather than throwing when the resource is
                // absent.
                throw new IllegalStateException("Bundled skill catalog is missing: " + RESOURCE);
            }

            JsonObject root = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            JsonObject tiers = requiredObject(root, "tiers");
            List<CatalogSkillDefinition> definitions = new ArrayList<>(248);
            Set<String> ids = new HashSet<>();
            EnumMap<CatalogSkillTier, Integer> counts = new EnumMap<>(CatalogSkillTier.class);

            // Each tier needs an array under its lowercase name, for example "common". Other keys
            // under "tiers" are ignored.
            for (CatalogSkillTier tier : CatalogSkillTier.values())
            {
                String tierKey = tier.name().toLowerCase(Locale.ROOT);
                JsonArray entries = requiredArray(tiers, tierKey);
                // Records the raw size before the entries are parsed. A bad entry throws anyway,
                // so the count only matters if every entry parses.
                counts.put(tier, entries.size());

                for (JsonElement element : entries)
                {
                    JsonObject entry = element.getAsJsonObject();
                    String id = requiredText(entry, "id");
                    String name = requiredText(entry, "name");
                    // The id set is shared across all tiers, so the same id in two tiers is also
                    // rejected.
                    if (!VALID_ID.matcher(id).matches() || !ids.add(id))
                    {
                        throw new IllegalStateException("Invalid or duplicate catalog skill ID: " + id);
                    }

                    String theme = optionalText(entry, "theme");
                    String effect = optionalText(entry, "effect");
                    String passive = optionalText(entry, "passive");
                    String active = optionalText(entry, "active");
                    // Prefers "acquisition" and falls back to "source". If both are blank, the
                    // result is "".
                    String acquisition = firstNonBlank(
                            optionalText(entry, "acquisition"),
                            optionalText(entry, "source"));
                    String balance = requiredText(entry, "balance");
                    String implementationHook = requiredText(entry, "implementation_hook");
                    // Uses the effect text if present. Otherwise it joins the non-blank theme,
                    // passive and active texts with spaces. For example, "A", "" and "B" give "A
                    // B". If all of them are blank, the description is "".
                    String description = !effect.isBlank()
                            ? effect
                            : joinSentences(theme, passive, active);
                    // Blank fields only add extra spaces, which does not affect keyword matching.
                    // The number of aspects chosen equals tier.modes(), for example 4 for
                    // ULTIMATE.
                    String semanticText = String.join(" ", id, name, theme, effect,
                            passive, active, acquisition, balance, implementationHook);
                    definitions.add(new CatalogSkillDefinition(
                            id,
                            name,
                            description,
                            acquisition,
                            balance,
                            implementationHook,
                            tier,
                            CatalogSkillAspect.select(semanticText, id, tier.modes())));
                }
            }

            // The total is checked before the per-tier counts, so a wrong tier size that also
            // changes the total is reported as a total mismatch.
            if (definitions.size() != 248)
            {
                throw new IllegalStateException("Expected 248 catalog skills; found " + definitions.size());
            }
            for (Map.Entry<CatalogSkillTier, Integer> expected : EXPECTED_COUNTS.entrySet())
            {
                // Compares boxed Integers with equals. counts holds an entry for every tier,
                // because the loop puts one before parsing.
                if (!expected.getValue().equals(counts.get(expected.getKey())))
                {
                    throw new IllegalStateException("Expected " + expected.getValue() + " "
                            + expected.getKey() + " skills; found " + counts.get(expected.getKey()));
                }
            }

            DravaLix.LOGGER.info("[Oozy Codex] Loaded and validated {} authored Tensura addon skill definitions.", definitions.size());
            return List.copyOf(definitions);
        }
        catch (IOException exception)
        {
            throw new IllegalStateException("Could not read bundled skill catalog.", exception);
        }
    }

    private static Map<String, CatalogSkillDefinition> index(List<CatalogSkillDefinition> definitions)
    {
        Map<String, CatalogSkillDefinition> result = new HashMap<>();
        for (CatalogSkillDefinition definition : definitions)
        {
            result.put(definition.id(), definition);
        }
        // Ids are already unique from load, so no put overwrites an earlier definition.
        return Collections.unmodifiableMap(result);
    }

    private static JsonObject requiredObject(JsonObject object, String key)
    {
        JsonElement value = object.get(key);
        if (value == null || !value.isJsonObject())
        {
            throw new IllegalStateException("Catalog field must be an object: " + key);
        }
        return value.getAsJsonObject();
    }

    private static JsonArray requiredArray(JsonObject object, String key)
    {
        JsonElement value = object.get(key);
        if (value == null || !value.isJsonArray())
        {
            throw new IllegalStateException("Catalog field must be an array: " + key);
        }
        return value.getAsJsonArray();
    }

    private static String requiredText(JsonObject object, String key)
    {
        String value = optionalText(object, key);
        // Text that is blank after trimming counts as missing.
        if (value.isBlank())
        {
            throw new IllegalStateException("Catalog entry is missing text field: " + key);
        }
        return value;
    }

    private static String optionalText(JsonObject object, String key)
    {
        JsonElement value = object.get(key);
        // An absent key or a JSON null becomes "". A number is returned as its string form. An
        // object or array makes Gson's getAsString throw.
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    private static String firstNonBlank(String first, String second)
    {
        return !first.isBlank() ? first : second;
    }

    private static String joinSentences(String... parts)
    {
        List<String> present = new ArrayList<>();
        for (String part : parts)
        {
            if (!part.isBlank())
            {
                present.add(part);
            }
        }
        return String.join(" ", present);
    }

    private CatalogSkillCatalog()
    {
    }
}
