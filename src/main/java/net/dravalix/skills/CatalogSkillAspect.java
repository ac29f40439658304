package net.dravalix.skills;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * General behaviour families assigned to the modes of each catalog skill.
 */
public enum CatalogSkillAspect
{
    /**
     * Keywords are matched as substrings of lower-cased text, so they must stay lower case. Stems
     * such as "defen" or "pierc" cover several word forms. "rescue" appears under both RESTORATION
     * and SUPPORT and scores for both.
     */
    BULWARK("bulwark", "Bulwark", "armor", "barrier", "block", "brace", "defen", "guard", "hide", "mantle", "resist", "shield", "ward"),
    ASSAULT("assault", "Assault", "attack", "bolt", "damage", "drill", "hit", "pierc", "shot", "strike", "tap", "wound"),
    SWIFTNESS("swiftness", "Swiftness", "agility", "dash", "momentum", "movement", "rush", "speed", "sprint", "step", "turn"),
    RESTORATION("restoration", "Restoration", "cleanse", "heal", "mend", "recovery", "regener", "rescue", "restore"),
    SENSE("sense", "Sense", "analysis", "awareness", "detect", "finder", "focus", "lore", "mapping", "reading", "sense", "sonar", "track"),
    CONTROL("control", "Control", "anchor", "control", "gravity", "ground", "pull", "relay", "slow", "snare", "threshold"),
    FLAME("flame", "Flame", "ash", "blaze", "ember", "fire", "heat", "magma", "thermal"),
    FROST("frost", "Frost", "cold", "crystal", "freeze", "frost", "ice", "snow"),
    TIDE("tide", "Tide", "aquatic", "buoyan", "dew", "gill", "moisture", "osmotic", "rain", "silt", "water"),
    GALE("gale", "Gale", "aether", "air", "breeze", "flight", "jump", "keel", "wind"),
    STONE("stone", "Stone", "alloy", "clay", "earth", "ferric", "ore", "rock", "stone", "vein"),
    VENOM("venom", "Venom", "acid", "caustic", "miasma", "poison", "toxin", "venom"),
    ARCANE("arcane", "Arcane", "aura", "magic", "magicule", "mana", "prism", "soul", "spell"),
    SUPPORT("support", "Support", "ally", "call", "formation", "herd", "rally", "rescue", "shared", "team"),
    HARVEST("harvest", "Harvest", "animal", "compost", "crop", "farm", "harvest", "orchard", "pollen", "seed"),
    CRAFT("craft", "Craft", "brew", "craft", "packing", "repair", "salvag", "stitch", "tool"),
    SHADOW("shadow", "Shadow", "afterimage", "gloom", "hush", "invisible", "mire", "shadow", "sneak"),
    RESONANCE("resonance", "Resonance", "echo", "harmony", "music", "pulse", "resonan", "rhythm", "vibration");

    private final String id;
    private final String displayName;
    private final List<String> keywords;

    CatalogSkillAspect(String id, String displayName, String... keywords)
    {
        this.id = id;
        this.displayName = displayName;
        this.keywords = List.of(keywords);
    }

    public String id()
    {
        return this.id;
    }

    public String displayName()
    {
        return this.displayName;
    }

    /**
     * Counts how many distinct keywords occur, not how many times they occur.
     */
    private int score(String text)
    {
        int matches = 0;
        for (String keyword : this.keywords)
        {
            if (text.contains(keyword))
            {
                matches++;
            }
        }
        return matches;
    }

    /**
     * Selects aspects ranked by keyword matches in the skill's semantic text. Remaining slots
     * are filled deterministically from the skill id's hash.
     */
    public static List<CatalogSkillAspect> select(String semanticText, String skillId, int count)
    {
        String normalised = semanticText.toLowerCase(Locale.ROOT);
        List<CatalogSkillAspect> ranked = new ArrayList<>(List.of(values()));
        // Highest score comes first, and ties are broken by id, so the order does not depend on
        // declaration order.
        ranked.sort(Comparator
                .comparingInt((CatalogSkillAspect aspect) -> aspect.score(normalised)).reversed()
                .thenComparing(CatalogSkillAspect::id));

        Set<CatalogSkillAspect> selected = new LinkedHashSet<>();
        for (CatalogSkillAspect aspect : ranked)
        {
            // Only aspects with at least one match are taken here, in ranked order, up to count.
            if (aspect.score(normalised) > 0 && selected.size() < count)
            {
                selected.add(aspect);
            }
        }

        // Fills the remaining slots from the index floorMod(hash + 37k + 11k² + k / 18, 18) for
        // k = 0, 1, 2. For example, a hash of 0 gives indices 0, 12 and 10. Repeats are absorbed
        // by the set and the loop keeps probing. The quadratic part alone reaches only four
        // indices; k / 18 shifts each further round of 18 probes by one, so every index is
        // reached. Count must not exceed the 18 aspects or the loop never ends.
        int seed = skillId.hashCode();
        CatalogSkillAspect[] available = values();
        int offset = 0;
        while (selected.size() < count)
        {
            // floorMod keeps the index non-negative when hashCode is negative.
            int index = Math.floorMod(seed + offset * 37 + offset * offset * 11 + offset / available.length, available.length);
            selected.add(available[index]);
            offset++;
        }

        // Keyword-ranked aspects come first, followed by hash-filled ones, with no duplicates.
        return List.copyOf(selected);
    }
}
