/*
 * Declares the mod's configuration schema as a NeoForge ModConfigSpec. A static initializer walks
 * one Builder through six named sections and registers each option with a description, a key, a
 * default and, for numbers, an inclusive range. The handle returned by each registration is stored
 * in a public static final field. SPEC is built last and describes the whole tree; the handle
 * fields are views into it and, as with any NeoForge config value, only yield values once that
 * spec has been loaded. The class is a static holder, so every caller reads options through these
 * shared fields.
 */
package net.dravalix.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * All tunables for Oozy Codex. The per-mob skill grant rules themselves live in
 * {@code data/dravalix/mob_skills/*.json}; the
 * {@code globalChanceMultiplier}/{@code hostileChanceMultiplier}/
 * {@code passiveChanceMultiplier} settings here only scale those file-defined
 * chances.
 */
public final class DravaLixConfig {
    /**
     * The finished specification covering every option below. It is assigned only at the end of
     * the static block, after all define calls, because build() captures what the builder holds at
     * that moment. A define placed after build() would not be part of SPEC.
     */
    public static final ModConfigSpec SPEC;

    /**
     * Handles for the general section. Each field is final and assigned exactly once in the static
     * initializer. Java requires every static final to be definitely assigned there, so a new
     * field without a matching define call fails to compile.
     */
    public static final ModConfigSpec.BooleanValue ENABLED;
    public static final ModConfigSpec.BooleanValue MOB_SKILLS_ENABLED;
    /**
     * The three chance multipliers share the range 0.0 to 10.0 with a default of 1.0. The spec
     * therefore accepts 0.0 but never lets a multiplier go negative or above ten.
     */
    public static final ModConfigSpec.DoubleValue GLOBAL_CHANCE_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue HOSTILE_CHANCE_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue PASSIVE_CHANCE_MULTIPLIER;
    public static final ModConfigSpec.BooleanValue GRANT_TO_TAMED;
    public static final ModConfigSpec.BooleanValue GRANT_TO_BABIES;
    public static final ModConfigSpec.BooleanValue GRANT_TO_BOSSES;
    /**
     * Bounded 1 to 64, so readers of this handle never see a zero or negative cap.
     */
    public static final ModConfigSpec.IntValue MAX_SKILLS_PER_MOB;
    public static final ModConfigSpec.BooleanValue ONLY_IF_NO_EXISTING_SKILLS;

    // Lifecycle pacing and safety limits
    public static final ModConfigSpec.IntValue MOB_INITIALIZATION_DELAY_TICKS;
    /**
     * Tick-based timings. At Minecraft's usual 20 ticks per second, the retry default of 200 is
     * ten seconds and its upper bound of 1200 is one minute. The delay allows 1 to 200 ticks, so
     * it is never zero.
     */
    public static final ModConfigSpec.IntValue MOB_BRIDGE_RETRY_TICKS;
    /**
     * Per-tick work cap, 1 to 4096 with a default of 128.
     */
    public static final ModConfigSpec.IntValue MAX_MOBS_PROCESSED_PER_TICK;
    /**
     * Queue size cap. Its floor is 16 rather than 1, so the pending limit can be lowered but not
     * made tiny.
     */
    public static final ModConfigSpec.IntValue MAX_PENDING_MOBS;

    // Potion of Adaptation
    public static final ModConfigSpec.BooleanValue POTION_ENABLED;
    /**
     * Damage is a double measured in half-hearts, bounded 0.0 to 40.0, so 0.0 is a permitted
     * setting.
     */
    public static final ModConfigSpec.DoubleValue POTION_DAMAGE_PER_DOSE;
    /**
     * The floor is 0.5, not 0, so the configured remaining health is always a positive number.
     */
    public static final ModConfigSpec.DoubleValue POTION_MINIMUM_REMAINING_HEALTH;
    /**
     * Bounded 1 to 100 doses with a default of 5.
     */
    public static final ModConfigSpec.IntValue POTION_DOSES_TO_MASTER;
    /**
     * Bounded 1 to 16 rounds per application with a default of 4.
     */
    public static final ModConfigSpec.IntValue POTION_MAX_ROUNDS_PER_APPLICATION;
    public static final ModConfigSpec.BooleanValue POTION_BALANCED_SELECTION;
    public static final ModConfigSpec.BooleanValue POTION_AVOID_IMMEDIATE_REPEATS;
    /**
     * Seconds, bounded 5 to 600. The upper bound is ten minutes and the default of 90 is a minute
     * and a half.
     */
    public static final ModConfigSpec.IntValue POTION_EXPOSURE_WINDOW_SECONDS;
    /**
     * Bounded 0.1 to 40.0, so the required exposure damage can never be configured to zero.
     */
    public static final ModConfigSpec.DoubleValue POTION_MINIMUM_EXPOSURE_DAMAGE;

    // Living World Language and attunement systems
    public static final ModConfigSpec.BooleanValue WORLD_LANGUAGE_ENABLED;
    public static final ModConfigSpec.BooleanValue OMEN_WARNINGS_ENABLED;
    public static final ModConfigSpec.BooleanValue ATTUNEMENT_ENABLED;
    public static final ModConfigSpec.IntValue OMEN_SCAN_SECONDS;
    /**
     * A double bounded from 1.0 to one billion, written with underscores as 1_000_000_000.0. The
     * default is 1000.0.
     */
    public static final ModConfigSpec.DoubleValue NATIVE_UNIQUE_MAGICULE_THRESHOLD;
    /**
     * Page length is bounded 32 to 120 characters, display time 1 to 10 seconds, and queue depth 4
     * to 64 pages.
     */
    public static final ModConfigSpec.IntValue WORLD_LANGUAGE_VOICE_PAGE_CHARACTERS;
    public static final ModConfigSpec.IntValue WORLD_LANGUAGE_VOICE_PAGE_SECONDS;
    public static final ModConfigSpec.IntValue WORLD_LANGUAGE_MAX_QUEUED_PAGES;
    /**
     * String options are registered with plain define and no validator. The spec does not check
     * them against the names listed in their descriptions, so any text written to the file passes
     * through to readers of these handles.
     */
    public static final ModConfigSpec.ConfigValue<String> WORLD_LANGUAGE_VOICE_DETAIL;
    public static final ModConfigSpec.ConfigValue<String> WORLD_LANGUAGE_PREFIX_TEXT;
    public static final ModConfigSpec.BooleanValue WORLD_LANGUAGE_SHOW_PERSONALITY_LABEL;
    public static final ModConfigSpec.BooleanValue WORLD_LANGUAGE_BRACKET_PREFIX;
    /**
     * The three color options are also unchecked strings, with defaults gold, white and yellow.
     */
    public static final ModConfigSpec.ConfigValue<String> WORLD_LANGUAGE_PREFIX_COLOR;
    public static final ModConfigSpec.ConfigValue<String> WORLD_LANGUAGE_TEXT_COLOR;
    public static final ModConfigSpec.ConfigValue<String> WORLD_LANGUAGE_IMPORTANT_COLOR;
    public static final ModConfigSpec.BooleanValue WORLD_LANGUAGE_BOLD_PREFIX;

    // Codex Pursuits and Codex Revelation.
    public static final ModConfigSpec.BooleanValue ACQUISITION_PURSUITS_ENABLED;
    /**
     * Bounded 1 to 10 with a default of 3.
     */
    public static final ModConfigSpec.IntValue MAX_ACTIVE_PURSUITS;
    /**
     * Bounded 0.1 to 10.0. Unlike the chance multipliers, this one cannot be set to zero.
     */
    public static final ModConfigSpec.DoubleValue PURSUIT_PROGRESS_MULTIPLIER;
    public static final ModConfigSpec.BooleanValue ARCHIVES_START_PURSUITS;
    public static final ModConfigSpec.BooleanValue REVELATION_ENABLED;
    public static final ModConfigSpec.BooleanValue BESTIARY_ENABLED;
    /**
     * The range is 1 to 5 and the default is 5, so the default is already the maximum; the setting
     * can only be lowered.
     */
    public static final ModConfigSpec.IntValue BESTIARY_RESEARCH_CAP;
    /**
     * Fractional values. The per-species bonus is bounded 0.0 to 0.25 with a default of 0.02. The
     * global cap is bounded 0.0 to 0.50 with a default of 0.10.
     */
    public static final ModConfigSpec.DoubleValue BESTIARY_SPECIES_DAMAGE_BONUS;
    public static final ModConfigSpec.DoubleValue BESTIARY_GLOBAL_DAMAGE_CAP;
    public static final ModConfigSpec.BooleanValue CODEX_FRAGMENTS_ENABLED;
    /**
     * Integer percentages. The progress bonus spans 0 to 100 and the mastery bonus spans 0 to 50,
     * so both can be turned off with 0.
     */
    public static final ModConfigSpec.IntValue FRAGMENT_PROGRESS_BONUS_PERCENT;
    public static final ModConfigSpec.IntValue FRAGMENT_MASTERY_BONUS_PERCENT;
    public static final ModConfigSpec.BooleanValue ULTIMATE_ECHO_ENABLED;
    /**
     * Bounded 1 to 100 with a default of 100. A requirement of 0 percent is not allowed.
     */
    public static final ModConfigSpec.IntValue ULTIMATE_ECHO_MASTERY_REQUIRED;
    public static final ModConfigSpec.BooleanValue SPIRITUAL_ANVIL_ENABLED;
    public static final ModConfigSpec.BooleanValue ADAPTIVE_ENVIRONMENTS_ENABLED;
    /**
     * Seconds, written as products. The default 30 * 60 equals 1800, and the upper bound 24 * 60 *
     * 60 equals 86400, one day.
     */
    public static final ModConfigSpec.IntValue ENVIRONMENT_RESIDUE_DURATION_SECONDS;
    /**
     * Bounded 5 to 1000 uses with a default of 20.
     */
    public static final ModConfigSpec.IntValue ENVIRONMENT_THRESHOLD;
    /**
     * Bounded 64 to 65536 records with a default of 4096.
     */
    public static final ModConfigSpec.IntValue ENVIRONMENT_MAX_TRACKED_CHUNKS;
    public static final ModConfigSpec.BooleanValue ENVIRONMENT_MUTATES_BLOCKS;
    public static final ModConfigSpec.BooleanValue MASTERY_PURSUITS_ENABLED;

    // Spiritual Excavation and Codex Alerts.
    public static final ModConfigSpec.BooleanValue SPIRITUAL_EXCAVATION_ENABLED;
    /**
     * Blocks, bounded 32 to 1024 with a default of 200.
     */
    public static final ModConfigSpec.IntValue EXCAVATION_SEARCH_RADIUS;
    public static final ModConfigSpec.BooleanValue CODEX_ALERTS_ENABLED;

    // Spiritual Forge.
    public static final ModConfigSpec.BooleanValue SPIRITUAL_FORGE_ENABLED;
    /**
     * Bounded 1 to 10 with a default of 3.
     */
    public static final ModConfigSpec.IntValue FORGE_MAX_HYBRIDIZATIONS;

    // Companion Tome.
    public static final ModConfigSpec.BooleanValue COMPANION_TOME_ENABLED;
    /**
     * The default 24 * 60 * 60 is 86400 seconds. The upper bound 7 * 24 * 60 * 60 is 604800
     * seconds, and the floor is one minute.
     */
    public static final ModConfigSpec.IntValue TOME_ECHO_DURATION_SECONDS;
    public static final ModConfigSpec.IntValue TOME_MAX_SKILLS;
    /**
     * Unlike tomeMaxSkills, whose floor is 1, this bound starts at 0, so a tome may be configured
     * to carry no echoes.
     */
    public static final ModConfigSpec.IntValue TOME_MAX_ECHOES;

    static {
        // A single local builder. push opens a nested path, each define registers its key under
        // the current path, and pop closes the path. Call order therefore decides where every key
        // lands in the file.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.push("general");
        // The key enabled is reused in three sections. The full paths general.enabled,
        // potionOfAdaptation.enabled and codexRevelation.enabled stay distinct only because each
        // push is paired with a pop before the next push.
        ENABLED = b.comment(
                "Master switch. If false, every Oozy Codex gameplay mechanic is disabled.")
                .define("enabled", true);

        MOB_SKILLS_ENABLED = b.comment(
                "Controls data-driven mob skill grants without disabling the Potion of Adaptation.")
                .define("mobSkillsEnabled", true);

        // Passing several strings to comment writes them as separate comment lines above the key
        // in the config file.
        GLOBAL_CHANCE_MULTIPLIER = b.comment(
                "Multiplies every per-skill chance defined in data/dravalix/mob_skills/*.json.",
                "1.0 = use the chances as authored, 0.0 = never grant, higher = more likely (each roll is still capped at 100%).")
                .defineInRange("globalChanceMultiplier", 1.0, 0.0, 10.0);

        HOSTILE_CHANCE_MULTIPLIER = b.comment(
                "Additional chance multiplier for hostile mobs.")
                .defineInRange("hostileChanceMultiplier", 1.0, 0.0, 10.0);

        PASSIVE_CHANCE_MULTIPLIER = b.comment(
                "Additional chance multiplier for non-hostile mobs.")
                .defineInRange("passiveChanceMultiplier", 1.0, 0.0, 10.0);

        GRANT_TO_TAMED = b.comment(
                "If false, tamed/owned mobs (e.g. player-tamed wolves) never receive skills.")
                .define("grantToTamedMobs", false);

        GRANT_TO_BABIES = b.comment(
                "If false, baby mobs wait until a later join after growing up before being considered.")
                .define("grantToBabyMobs", true);

        GRANT_TO_BOSSES = b.comment(
                "If false, the Wither and Ender Dragon never receive Oozy Codex skills.")
                .define("grantToBossMobs", true);

        MAX_SKILLS_PER_MOB = b.comment(
                "Upper bound on how many skills a single mob can be granted, regardless of how many entries its data file lists.")
                .defineInRange("maxSkillsPerMob", 4, 1, 64);

        // The default is true, so out of the box the optional rolls are limited as this
        // description states.
        ONLY_IF_NO_EXISTING_SKILLS = b.comment(
                "Oozy Codex is meant to fill gaps, not pile on: if true, a mob is only ever considered for",
                "optional authored skill rolls when Tensura reports it currently has zero skills (e.g. most vanilla mobs, or",
                "Tensura mobs whose base-mod skill assignment didn't apply). Mobs that already have at least",
                "one skill skip those extra rolls. The guaranteed Common/Intrinsic/Extra fallback remains",
                "active so every Vanilla and Tensura mob always has at least one skill Insightful Elder can copy.")
                .define("onlyIfNoExistingSkills", true);

        MOB_INITIALIZATION_DELAY_TICKS = b.comment(
                "Ticks to wait after a mob joins before checking Tensura's existing skills.")
                .defineInRange("mobInitializationDelayTicks", 2, 1, 200);

        MOB_BRIDGE_RETRY_TICKS = b.comment(
                "How long a queued mob waits for the Tensura skill bridge before being skipped.")
                .defineInRange("mobBridgeRetryTicks", 200, 1, 1200);

        MAX_MOBS_PROCESSED_PER_TICK = b.comment(
                "Performance safety cap for queued mob skill checks per server tick.")
                .defineInRange("maxMobsProcessedPerTick", 128, 1, 4096);

        MAX_PENDING_MOBS = b.comment(
                "Memory safety cap for mobs waiting to be processed.")
                .defineInRange("maxPendingMobs", 8192, 16, 65536);
        // Returns to the top level. Without it, potionOfAdaptation would nest inside general and
        // all its keys would move to different paths.
        b.pop();

        b.push("potionOfAdaptation");
        b.comment(
                "The Potion of Adaptation (brewed from Awkward Potion + Adaptation Catalyst) deals a dose",
                "of random-type trial damage to whoever drinks it, then grants/upgrades the matching Tensura",
                "resistance skill - repeated doses of the same type eventually master it into full immunity.");

        POTION_ENABLED = b.comment(
                "Controls the Potion of Adaptation without disabling mob skill grants.")
                .define("enabled", true);

        POTION_DAMAGE_PER_DOSE = b.comment(
                "Damage dealt per dose, in half-hearts (so 4.0 = 2 hearts). Always clamped so a dose can't kill.")
                .defineInRange("damagePerDose", 4.0, 0.0, 40.0);

        POTION_MINIMUM_REMAINING_HEALTH = b.comment(
                "A dose's damage is clamped so the drinker's health never drops below this after it.")
                .defineInRange("minimumRemainingHealth", 1.0, 0.5, 20.0);

        POTION_DOSES_TO_MASTER = b.comment(
                "How many doses of the same resistance type it takes to master it into full immunity",
                "(the Nullification skill) instead of just Resistance.")
                .defineInRange("dosesToMaster", 5, 1, 100);
        POTION_MAX_ROUNDS_PER_APPLICATION = b.comment(
                "Safety cap for dose rounds from one effect application, including command-added effects.")
                .defineInRange("maxRoundsPerApplication", 4, 1, 16);
        POTION_BALANCED_SELECTION = b.comment(
                "If true, the potion selects among the least-progressed resistance tracks first.")
                .define("balancedSelection", true);
        POTION_AVOID_IMMEDIATE_REPEATS = b.comment(
                "If true, consecutive rounds avoid the previous resistance type when another choice exists.")
                .define("avoidImmediateRepeats", true);
        POTION_EXPOSURE_WINDOW_SECONDS = b.comment(
                "Seconds after drinking Adaptation during which the next valid real damage exposure is recorded.")
                .defineInRange("exposureWindowSeconds", 90, 5, 600);
        POTION_MINIMUM_EXPOSURE_DAMAGE = b.comment(
                "Minimum real health damage required to teach Adaptation a damage family.")
                .defineInRange("minimumExposureDamage", 1.0, 0.1, 40.0);
        // Closes potionOfAdaptation before worldLanguageExpansion opens, keeping the two sections
        // siblings.
        b.pop();

        b.push("worldLanguageExpansion");
        WORLD_LANGUAGE_ENABLED = b.comment(
                "Enables the speaking Codex, living Skill Registry, dossiers, titles, and milestones.")
                .define("worldLanguageEnabled", true);
        OMEN_WARNINGS_ENABLED = b.comment(
                "Allows the World Language to warn players about unusually dangerous nearby beings.")
                .define("omenWarningsEnabled", true);
        ATTUNEMENT_ENABLED = b.comment(
                "Enables race-derived attunement, resonance, dissonance, hybridization, ascension, and prestige.")
                .define("attunementEnabled", true);
        OMEN_SCAN_SECONDS = b.comment(
                "Seconds between nearby-threat scans. Individual warnings are additionally rate-limited.")
                .defineInRange("omenScanSeconds", 15, 5, 300);
        NATIVE_UNIQUE_MAGICULE_THRESHOLD = b.comment(
                "Magicules required for an ascended form's native Unique Skill to awaken.",
                "The default is intentionally small for early progression. Operator skill commands remain available.")
                .defineInRange("nativeUniqueMagiculeThreshold", 1000.0, 1.0, 1_000_000_000.0);
        // Closes worldLanguageExpansion, so appearance options get their own top-level section.
        b.pop();

        b.push("worldLanguageAppearance");
        WORLD_LANGUAGE_VOICE_PAGE_CHARACTERS = b.comment(
                "Approximate maximum characters per World Language action-bar page.")
                .defineInRange("pageCharacters", 52, 32, 120);
        WORLD_LANGUAGE_VOICE_PAGE_SECONDS = b.comment(
                "Seconds each World Language action-bar page remains visible.")
                .defineInRange("pageSeconds", 4, 1, 10);
        WORLD_LANGUAGE_MAX_QUEUED_PAGES = b.comment(
                "Maximum queued voice pages per player. Older pages are discarded first.")
                .defineInRange("maxQueuedPages", 16, 4, 64);
        // A one-line description followed by define with a string default. The spec infers the
        // value type from that default.
        WORLD_LANGUAGE_VOICE_DETAIL = b.comment("Voice detail level: concise, standard, or rich.")
                .define("voiceDetail", "standard");
        WORLD_LANGUAGE_PREFIX_TEXT = b.comment(
                "Name shown at the start of World Language messages (maximum 24 visible characters).")
                .define("prefixText", "Codex");
        WORLD_LANGUAGE_SHOW_PERSONALITY_LABEL = b.comment(
                "Shows Analysis, Aside, or Oracle beside the configured prefix.")
                .define("showPersonalityLabel", true);
        WORLD_LANGUAGE_BRACKET_PREFIX = b.comment(
                "Wraps the World Language prefix in square brackets.")
                .define("bracketPrefix", true);
        WORLD_LANGUAGE_PREFIX_COLOR = b.comment(
                "Prefix color: black, dark_blue, dark_green, dark_aqua, dark_red, dark_purple,",
                "gold, gray, dark_gray, blue, green, aqua, red, light_purple, yellow, or white.")
                .define("prefixColor", "gold");
        WORLD_LANGUAGE_TEXT_COLOR = b.comment(
                "Routine message color. Uses the same color names as prefixColor.")
                .define("textColor", "white");
        WORLD_LANGUAGE_IMPORTANT_COLOR = b.comment(
                "Important milestone message color. Uses the same color names as prefixColor.")
                .define("importantColor", "yellow");
        WORLD_LANGUAGE_BOLD_PREFIX = b.comment(
                "Displays the World Language prefix in bold.")
                .define("boldPrefix", true);
        // Closes worldLanguageAppearance.
        b.pop();


        b.push("skillAcquisition");
        ACQUISITION_PURSUITS_ENABLED = b.comment(
                "Replaces random instant catalog grants with persistent, objective-based Codex Pursuits.")
                .define("pursuitsEnabled", true);
        MAX_ACTIVE_PURSUITS = b.comment(
                "Maximum catalog pursuits a player may track simultaneously.")
                .defineInRange("maxActivePursuits", 3, 1, 10);
        PURSUIT_PROGRESS_MULTIPLIER = b.comment(
                "Multiplies count-based pursuit progress. Diversity, mastery, and Resonance remain exact.")
                .defineInRange("progressMultiplier", 1.0D, 0.1D, 10.0D);
        ARCHIVES_START_PURSUITS = b.comment(
                "If true, Skill Archives open a tier-filtered choice instead of granting a random skill.")
                .define("archivesStartPursuits", true);
        // Closes skillAcquisition before codexRevelation opens.
        b.pop();

        b.push("codexRevelation");
        // Resolves to codexRevelation.enabled, separate from general.enabled.
        REVELATION_ENABLED = b.comment("Master switch for the Codex Revelation expansion systems.")
                .define("enabled", true);
        BESTIARY_ENABLED = b.comment("Enables creature analysis, research levels, dossiers, and Bestiary rewards.")
                .define("bestiaryEnabled", true);
        BESTIARY_RESEARCH_CAP = b.comment("Maximum research level for each Bestiary species entry.")
                .defineInRange("bestiaryResearchCap", 5, 1, 5);
        BESTIARY_SPECIES_DAMAGE_BONUS = b.comment("Damage bonus against a species whose Bestiary entry reaches maximum research.")
                .defineInRange("bestiarySpeciesDamageBonus", 0.02D, 0.0D, 0.25D);
        BESTIARY_GLOBAL_DAMAGE_CAP = b.comment("Safety cap for milestone-based global Bestiary damage bonuses.")
                .defineInRange("bestiaryGlobalDamageCap", 0.10D, 0.0D, 0.50D);
        CODEX_FRAGMENTS_ENABLED = b.comment("Enables server-validated transcription of mastered Common and Intrinsic skills.")
                .define("codexFragmentsEnabled", true);
        FRAGMENT_PROGRESS_BONUS_PERCENT = b.comment("Pursuit completion percentage supplied by a valid Codex Fragment.")
                .defineInRange("fragmentProgressBonusPercent", 50, 0, 100);
        FRAGMENT_MASTERY_BONUS_PERCENT = b.comment("Starting mastery percentage remembered when a Fragment-awakened skill is learned.")
                .defineInRange("fragmentMasteryBonusPercent", 5, 0, 50);
        ULTIMATE_ECHO_ENABLED = b.comment("Enables Echo Evolution for mastered Common, Intrinsic, and Extra skills only.")
                .define("ultimateEchoEnabled", true);
        ULTIMATE_ECHO_MASTERY_REQUIRED = b.comment("Percentage of native skill mastery required before an Echo Evolution pursuit appears.")
                .defineInRange("ultimateEchoMasteryRequired", 100, 1, 100);
        SPIRITUAL_ANVIL_ENABLED = b.comment("Enables early-game soulbinding and spiritual attunement of equipment.")
                .define("spiritualAnvilEnabled", true);
        ADAPTIVE_ENVIRONMENTS_ENABLED = b.comment("Enables virtual chunk-based elemental residue and environmental states.")
                .define("adaptiveEnvironmentsEnabled", true);
        ENVIRONMENT_RESIDUE_DURATION_SECONDS = b.comment("Active-play seconds before an unused environmental residue record decays.")
                .defineInRange("environmentResidueDurationSeconds", 30 * 60, 60, 24 * 60 * 60);
        ENVIRONMENT_THRESHOLD = b.comment("Matching elemental skill uses required to activate an environmental state.")
                .defineInRange("environmentThreshold", 20, 5, 1_000);
        ENVIRONMENT_MAX_TRACKED_CHUNKS = b.comment("Server memory safety cap for active environmental chunk records.")
                .defineInRange("environmentMaxTrackedChunks", 4_096, 64, 65_536);
        ENVIRONMENT_MUTATES_BLOCKS = b.comment(
                "Allows environmental states to change terrain or spread fire.",
                "Disabled by default: visual particles and virtual gameplay effects remain active.")
                .define("environmentMutatesBlocks", false);
        MASTERY_PURSUITS_ENABLED = b.comment("Enables one permanent specialization for each fully mastered Ultimate Skill.")
                .define("masteryPursuitsEnabled", true);

        // No push precedes the excavation, alert, forge and tome options. They are registered
        // inside the still-open codexRevelation section, so their file paths are
        // codexRevelation.<key> despite being grouped separately among the fields.
        SPIRITUAL_EXCAVATION_ENABLED = b.comment(
                "Enables the Divining Rod, Memory Nodes, Memory Echoes, and World Lore.")
                .define("spiritualExcavationEnabled", true);
        EXCAVATION_SEARCH_RADIUS = b.comment(
                "Maximum block radius searched by a Spiritual Divining Rod pulse.")
                .defineInRange("excavationSearchRadius", 200, 32, 1_024);
        CODEX_ALERTS_ENABLED = b.comment("Enables configurable categorized Codex Alerts.")
                .define("codexAlertsEnabled", true);

        SPIRITUAL_FORGE_ENABLED = b.comment(
                "Enables the Spiritual Anvil's endgame Forge upgrade and safe item hybridization.")
                .define("spiritualForgeEnabled", true);
        FORGE_MAX_HYBRIDIZATIONS = b.comment("Maximum successful hybridizations recorded on one item.")
                .defineInRange("forgeMaxHybridizations", 3, 1, 10);

        // Also lives under codexRevelation, like the three tome options after it.
        COMPANION_TOME_ENABLED = b.comment("Enables secure, signed Registry-knowledge and temporary Echo sharing.")
                .define("companionTomeEnabled", true);
        TOME_ECHO_DURATION_SECONDS = b.comment("Duration of temporary Companion Tome skill Echoes.")
                .defineInRange("tomeEchoDurationSeconds", 24 * 60 * 60, 60, 7 * 24 * 60 * 60);
        TOME_MAX_SKILLS = b.comment("Maximum skill-information records included in one Companion Tome.")
                .defineInRange("tomeMaxSkills", 10, 1, 50);
        TOME_MAX_ECHOES = b.comment("Maximum temporary mastered-skill Echoes included in one Companion Tome.")
                .defineInRange("tomeMaxEchoes", 3, 0, 10);
        // This one pop closes codexRevelation together with every later option defined inside it,
        // leaving the builder at the top level before build.
        b.pop();

        // Runs after the final pop, so the spec is built from a builder with no open section.
        SPEC = b.build();
    }

    /**
     * The private constructor blocks instantiation. All state is static and is set up once when
     * the class initializes.
     */
    private DravaLixConfig() {
    }
}
