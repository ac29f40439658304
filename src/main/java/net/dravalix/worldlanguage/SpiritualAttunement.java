/*
 * Sorts players and skills into five attunements, each with an archetype label, a display color
 * and an opposite. A player's attunement comes from keywords in the race id. A skill's attunement
 * comes either from its catalog aspects or from keywords in its id. Each lookup falls back to
 * VERSATILE.
 */
package net.dravalix.worldlanguage;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;

import java.util.List;
import java.util.Locale;

import net.minecraft.server.level.ServerPlayer;
import net.dravalix.DravaLix;
import net.dravalix.skills.CatalogSkillAspect;
import net.dravalix.skills.CatalogSkillDefinition;

public enum SpiritualAttunement {
    UNIVERSAL("Slime", 0x67E8C5),
    VERSATILE("Human", 0xE7CFA9),
    DARKNESS("Demon", 0xA855F7),
    LIGHT("Angel", 0xFDE68A),
    ELEMENTAL("Dragon", 0xF97316);

    private final String archetype;
    private final int color;

    SpiritualAttunement(String archetype, int color) {
        this.archetype = archetype;
        this.color = color;
    }

    public String archetype() {
        return archetype;
    }

    public int color() {
        return color;
    }

    /**
     * The pairing is symmetric, and UNIVERSAL is its own opposite.
     */
    public SpiritualAttunement opposite() {
        return switch (this) {
            case DARKNESS -> LIGHT;
            case LIGHT -> DARKNESS;
            case ELEMENTAL -> VERSATILE;
            case VERSATILE -> ELEMENTAL;
            case UNIVERSAL -> UNIVERSAL;
        };
    }

    public static SpiritualAttunement fromPlayer(ServerPlayer player) {
        try {
            // Any failure of the race lookup, even an Error, is logged at debug and yields
            // VERSATILE.
            ManasRaceInstance raceInstance = RaceAPI.getRaceFrom(player);
            String raceId = raceInstance.getRace()
                    .map(race -> race.getRaceId().toString())
                    .orElse("")
                    .toLowerCase(Locale.ROOT);
            // The checks run in order, so an id holding both "slime" and "demon" gives UNIVERSAL.
            // A missing race gives an empty id, which skips every check and falls to VERSATILE.
            if (containsAny(raceId, "slime")) return UNIVERSAL;
            if (containsAny(raceId, "angel", "seraph", "spirit_of_light", "holy")) return LIGHT;
            if (containsAny(raceId, "demon", "daemon", "devil", "undead", "vampire", "wight")) return DARKNESS;
            if (containsAny(raceId, "dragon", "dragonoid", "lizard", "elemental", "dryad")) return ELEMENTAL;
            if (!raceId.isBlank()) return VERSATILE;
        } catch (Throwable throwable) {
            DravaLix.LOGGER.debug("[Oozy Codex] Native race was not ready for {}: {}", player.getGameProfile().getName(), throwable.toString());
        }
        return VERSATILE;
    }

    /**
     * Never returns UNIVERSAL. Dark aspects win over light ones, so modes [SHADOW, RESTORATION]
     * give DARKNESS.
     */
    public static SpiritualAttunement forSkill(CatalogSkillDefinition definition) {
        List<CatalogSkillAspect> aspects = definition.modes();
        if (aspects.contains(CatalogSkillAspect.SHADOW) || aspects.contains(CatalogSkillAspect.VENOM)) return DARKNESS;
        if (aspects.contains(CatalogSkillAspect.RESTORATION) || aspects.contains(CatalogSkillAspect.SUPPORT)) return LIGHT;
        if (aspects.stream().anyMatch(aspect -> switch (aspect) {
            case FLAME, FROST, TIDE, GALE, STONE, ARCANE -> true;
            default -> false;
        })) return ELEMENTAL;
        return VERSATILE;
    }

    /**
     * The groups are tested in order and the first match wins, so "dark_light" gives DARKNESS.
     * "lightning" is not read as "light". A null id throws.
     */
    public static SpiritualAttunement forSkillId(String skillId) {
        String value = skillId.toLowerCase(Locale.ROOT);
        if (containsAny(value, "dark", "shadow", "abyss", "demon", "chaos", "venom", "poison")) return DARKNESS;
        // Only this test strips "lightning", so "lightning_heal" becomes "_heal" and gives LIGHT.
        if (containsAny(value.replace("lightning", ""), "light", "holy", "angel", "heal", "divine", "seraph")) return LIGHT;
        if (containsAny(value, "fire", "flame", "water", "ice", "frost", "wind", "earth", "lightning", "storm", "element", "dragon", "magic")) return ELEMENTAL;
        // Reached only when no earlier group matches, so "dark_slime" gives DARKNESS.
        if (containsAny(value, "slime", "predator", "glutton", "devour")) return UNIVERSAL;
        return VERSATILE;
    }

    /**
     * Plain case-sensitive substring tests, so both callers lowercase the text first.
     */
    private static boolean containsAny(String value, String... needles) {
        for (String needle : needles) {
            if (value.contains(needle)) return true;
        }
        return false;
    }
}
