/*
 * Defines thirteen skills as constants, each carrying a display name, a concept, a passive, an
 * ultimate art name and four ability keys. Ability keys are snake_case and become both mode ids
 * and title-case labels, and any mode past the last ability stands for the ultimate art. byId
 * finds a constant by its lowercase name, which SlimeySkills also uses for registry paths.
 */
package com.obvatia.slimeylegacy;

import java.util.Locale;

public enum UltimateSkill {
    EUCLID(
            "Research King Euclid",
            "Knowledge, Analysis, Discovery",
            "Omniscient Analysis",
            "Library of Truth",
            "analyze",
            "reverse_engineering",
            "material_deconstruction",
            "innovation"
    ),
    ATHENA(
            "Tactician King Athena",
            "Strategy",
            "Perfect Battlefield Awareness",
            "Grand Strategy",
            "tactical_prediction",
            "weak_point_detection",
            "formation_shift",
            "priority_target"
    ),
    DAEDALUS(
            "Architect King Daedalus",
            "Creation",
            "Perfect Measurements",
            "Heavenly Blueprint",
            "blueprint_creation",
            "structure_copy",
            "mirror_build",
            "instant_scaffolding"
    ),
    MERCURY(
            "Logistics King Mercury",
            "Transportation",
            "Universal Inventory",
            "Infinite Supply Network",
            "auto_sorting",
            "remote_storage",
            "wireless_transfer",
            "supply_recall"
    ),
    POLARIS(
            "Navigator King Polaris",
            "Direction",
            "Perfect Orientation",
            "World Compass",
            "waypoint_creation",
            "safe_path",
            "danger_mapping",
            "lost_item_tracking"
    ),
    CORNUCOPIA(
            "Supply King Cornucopia",
            "Provision",
            "Infinite Provision",
            "Endless Feast",
            "equipment_repair",
            "arrow_generation",
            "food_creation",
            "mana_supply"
    ),
    MAESTRO(
            "Conductor King Maestro",
            "Synchronization",
            "Cooldown Awareness",
            "Perfect Orchestra",
            "cooldown_sync",
            "shared_buffs",
            "ability_queue",
            "harmony_pulse"
    ),
    DEMETER(
            "Harvest King Demeter",
            "Agriculture",
            "Nature's Blessing",
            "Eternal Harvest",
            "instant_harvest",
            "auto_replant",
            "growth_acceleration",
            "animal_guidance"
    ),
    MNEMOSYNE(
            "Chronicle King Mnemosyne",
            "Memory",
            "Perfect Memory",
            "Eternal Chronicle",
            "death_replay",
            "journey_archive",
            "discovery_log",
            "search_history"
    ),
    CAMELOT(
            "Civilization King Camelot",
            "Civilization",
            "Prosperity Aura",
            "Golden Age",
            "workforce_assignment",
            "infrastructure_planning",
            "resource_management",
            "territory_expansion"
    ),
    HESTIA(
            "Sanctuary Queen Hestia",
            "Sanctuary, Protection, Refuge",
            "Sacred Haven",
            "Eternal Sanctuary",
            "sanctuary_field",
            "guardians_embrace",
            "sacred_purification",
            "last_light"
    ),
    AEGION(
            "Guardian King Aegion",
            "Guardianship, Sacrifice, Defense",
            "Guardian's Oath",
            "Citadel of the Guardian",
            "interception",
            "bulwark_formation",
            "protective_exchange",
            "unbreakable_resolve"
    ),
    EUPHONIA(
            "Harmony Queen Euphonia",
            "Harmony, Unity, Resonance",
            "Resonant Bond",
            "Symphony of Unity",
            "harmonic_link",
            "resonance_pulse",
            "unified_tempo",
            "discord_breaker"
    );

    private final String displayName;
    private final String concept;
    private final String passive;
    private final String ultimateArt;
    /**
     * Ability keys in mode order, so index 0 is mode 0; every constant supplies four.
     */
    private final String[] activeAbilities;

    /**
     * The varargs array is stored as passed, not copied.
     */
    UltimateSkill(String displayName, String concept, String passive, String ultimateArt, String... activeAbilities) {
        this.displayName = displayName;
        this.concept = concept;
        this.passive = passive;
        this.ultimateArt = ultimateArt;
        this.activeAbilities = activeAbilities;
    }

    /**
     * Lowercase constant name, such as daedalus, used for registry paths and mode ids.
     */
    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public String displayName() {
        return displayName;
    }

    public String concept() {
        return concept;
    }

    public String passive() {
        return passive;
    }

    public String ultimateArt() {
        return ultimateArt;
    }

    /**
     * Modes below the ability count map to skill.ability, such as euclid.analyze for mode 0; mode
     * 4 and above map to euclid.ultimate_art. A negative mode is out of range and throws.
     */
    public String modeId(int mode) {
        return mode < activeAbilities.length ? id() + "." + activeAbilities[mode] : id() + ".ultimate_art";
    }

    /**
     * Title-cases each underscore-separated word, so reverse_engineering becomes Reverse
     * Engineering; modes past the abilities return the ultimate art name instead.
     */
    public String modeDisplayName(int mode) {
        if (mode >= activeAbilities.length) {
            return ultimateArt;
        }
        String[] words = activeAbilities[mode].split("_");
        StringBuilder builder = new StringBuilder();
        for (String word : words) {
            if (!builder.isEmpty()) {
                builder.append(' ');
            }
            // charAt(0) needs every word to be non-empty, which holds for the keys above since
            // none has leading, trailing or doubled underscores.
            builder.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return builder.toString();
    }

    /**
     * Matches the lowercase id case-insensitively, so EUCLID and Euclid both find EUCLID; unknown
     * or null input returns null.
     */
    public static UltimateSkill byId(String id) {
        for (UltimateSkill skill : values()) {
            if (skill.id().equalsIgnoreCase(id)) {
                return skill;
            }
        }
        return null;
    }
}
