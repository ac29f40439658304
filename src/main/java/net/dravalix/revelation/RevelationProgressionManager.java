/*
 * Tracks per-player progress toward two permanent skill upgrades, an Ultimate Echo for mastered
 * common, intrinsic or extra skills and a Specialization for mastered ultimate skills, all kept as
 * string entries in the player's CODEX_REVELATION attachment. tick opens pursuits and draws
 * particles, recordUse and recordDefeat add counters and evidence, and completeEcho or
 * chooseSpecialization write a final entry once every stage is met. The multiplier methods then
 * read those final entries. Each writing method copies the attachment into a HashMap, edits the
 * copy and stores it back with setData. recordDefeat and outgoingDamageMultiplier depend on the
 * last-skill entries that recordUse writes.
 */
package net.dravalix.revelation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Enemy;
import net.dravalix.attachment.ModAttachments;
import net.dravalix.config.DravaLixConfig;
import net.dravalix.worldlanguage.WorldLanguageManager;

public final class RevelationProgressionManager {
    /**
     * Progress keys are built by key(), so an echo use counter for skill "slimeylegacy:euclid" is
     * stored as "echo_progress:slimeylegacy:euclid:uses".
     */
    private static final String ECHO_PREFIX = "echo_progress:";
    private static final String MASTERY_PREFIX = "mastery_progress:";
    /**
     * Final entries are the prefix plus the skill id with no suffix, and their presence is what
     * marks an upgrade as done.
     */
    private static final String FINAL_ECHO_PREFIX = "ultimate_echo:";
    /**
     * "mastery:" never matches the start of "mastery_progress:" because the eighth character
     * differs, so prefix counts of final masteries skip progress keys.
     */
    private static final String FINAL_MASTERY_PREFIX = "mastery:";
    private static final String LAST_SKILL_KEY = "revelation_last_skill";
    private static final String LAST_TIME_KEY = "revelation_last_skill_time";
    private static final String ECHO_TITLE_KEY = "echo_title";
    private static final String ECHO_COUNT_KEY = "echo_count";
    private static final String ECHO_COST_REDUCTION_KEY = "echo_cost_reduction";
    /**
     * A skill counts as the one in play only for 30 seconds after its last recorded use.
     */
    private static final long ACTIVE_WINDOW_MS = 30_000L;
    /** Group separator used to join evidence values stored in a single entry. */
    private static final String SEPARATOR = "\u001d";
    /**
     * Built once when the class loads and immutable afterwards.
     */
    private static final Map<String, List<Specialization>> SPECIALIZATIONS = createSpecializations();

    /**
     * Must be called repeatedly, since the particles in renderBorders only appear when
     * player.tickCount is a multiple of 40.
     */
    public static void tick(ServerPlayer player) {
        if (!enabled()) {
            return;
        }
        // Work on a mutable copy; the attachment is written back only when a flag was actually
        // added.
        Map<String, String> data = new HashMap<>(player.getData(ModAttachments.CODEX_REVELATION));
        boolean changed = false;
        for (ManasSkillInstance instance : SkillAPI.getSkillsFrom(player).getLearnedSkills()) {
            if (!instance.isMastered(player)) {
                continue;
            }
            ResourceLocation skillId = instance.getSkillId();
            // A null type, from a skill that is not a Skill, fails both branches below and is
            // skipped.
            var type = skillType(instance);
            if (isEchoType(type)
                    && Boolean.TRUE.equals(DravaLixConfig.ULTIMATE_ECHO_ENABLED.get())) {
                // putAbsent returns true only on a new entry, so changed stays false after the
                // first pass that sets these flags.
                changed |= putAbsent(data, key(ECHO_PREFIX, skillId, "unlocked"), "true");
            } else if (type == Skill.SkillType.ULTIMATE
                    && Boolean.TRUE.equals(DravaLixConfig.MASTERY_PURSUITS_ENABLED.get())) {
                changed |= putAbsent(data, key(MASTERY_PREFIX, skillId, "unlocked"), "true");
                var language = WorldLanguageManager.status(player);
                // The resonance stage is granted once tier 5 is seen and is never removed, even if
                // the tier later drops.
                if (language.resonanceTier() >= 5) {
                    changed |= putAbsent(data, key(MASTERY_PREFIX, skillId, "resonance"), "true");
                }
            }
        }
        if (changed) {
            player.setData(ModAttachments.CODEX_REVELATION, data);
        }
        // Runs even when nothing changed, using the copy that holds any new flags.
        renderBorders(player, data);
    }

    public static void recordUse(ServerPlayer player, ResourceLocation skillId) {
        if (!enabled()) {
            return;
        }
        // Called before the mastery check, so every use reaches AdaptiveEnvironmentManager,
        // including uses of unmastered skills.
        AdaptiveEnvironmentManager.recordSkillUse(player, skillId);
        ManasSkillInstance instance = SkillAPI.getSkillsFrom(player).getSkill(skillId).orElse(null);
        if (instance == null || !instance.isMastered(player)) {
            return;
        }
        Map<String, String> data = new HashMap<>(player.getData(ModAttachments.CODEX_REVELATION));
        var type = skillType(instance);
        if (isEchoType(type)
                && Boolean.TRUE.equals(DravaLixConfig.ULTIMATE_ECHO_ENABLED.get())) {
            // Capped at 50, the same number echoReady requires, so extra uses do not keep growing
            // the stored value.
            increment(data, key(ECHO_PREFIX, skillId, "uses"), 1, 50);
            if (hasNegativeEffect(player)) {
                data.put(key(ECHO_PREFIX, skillId, "adversity"), "true");
            }
            // Forms entries such as "minecraft:overworld/minecraft:plains", so the same biome in
            // two dimensions counts as two places.
            String biome = player.level().dimension().location() + "/"
                    + player.level().getBiome(player.blockPosition()).unwrapKey()
                            .map(key -> key.location().toString()).orElse("unknown");
            // Only the first three distinct places are kept; repeats and later places are ignored
            // by addEvidence.
            addEvidence(data, key(ECHO_PREFIX, skillId, "biomes"), biome, 3);
        } else if (type == Skill.SkillType.ULTIMATE
                && Boolean.TRUE.equals(DravaLixConfig.MASTERY_PURSUITS_ENABLED.get())) {
            increment(data, key(MASTERY_PREFIX, skillId, "uses"), 1, 25);
            if (challengeSatisfied(player, skillId)) {
                data.put(key(MASTERY_PREFIX, skillId, "challenge"), "true");
            }
        } else {
            // Skills outside both pursuits, or whose pursuit is switched off in config, return
            // here so they never become the recent skill.
            return;
        }
        // These two entries let recordDefeat and outgoingDamageMultiplier credit the skill used
        // within the last 30 seconds.
        data.put(LAST_SKILL_KEY, skillId.toString());
        data.put(LAST_TIME_KEY, Long.toString(System.currentTimeMillis()));
        player.setData(ModAttachments.CODEX_REVELATION, data);
    }

    /** Records defeat and boss evidence for the most recently used mastered skill. */
    public static void recordDefeat(ServerPlayer player, LivingEntity target) {
        // The defeat is credited to the last skill recorded by recordUse within ACTIVE_WINDOW_MS;
        // with no such skill nothing is written.
        Map<String, String> data = new HashMap<>(player.getData(ModAttachments.CODEX_REVELATION));
        ResourceLocation active = recentSkill(data);
        if (active == null) {
            return;
        }
        ManasSkillInstance instance = SkillAPI.getSkillsFrom(player).getSkill(active).orElse(null);
        if (instance == null || !instance.isMastered(player)) {
            return;
        }
        var type = skillType(instance);
        // Because && binds tighter than ||, the 100 health test applies only to Enemy targets; a
        // dragon or wither counts at any health.
        boolean significant = target instanceof EnderDragon
                || target instanceof WitherBoss
                || target instanceof Enemy && target.getMaxHealth() >= 100.0F;
        if (isEchoType(type)) {
            // Capped at 5, matching the defeat stage of echoReady.
            increment(data, key(ECHO_PREFIX, active, "defeats"), 1, 5);
            if (significant) {
                data.put(key(ECHO_PREFIX, active, "boss"), "true");
            }
        } else if (type == Skill.SkillType.ULTIMATE) {
            // Stores distinct entity type ids up to ten, so killing the same mob type again adds
            // nothing.
            addEvidence(data, key(MASTERY_PREFIX, active, "enemies"),
                    target.getType().builtInRegistryHolder().unwrapKey()
                            .map(key -> key.location().toString()).orElse("unknown"), 10);
            if (significant) {
                data.put(key(MASTERY_PREFIX, active, "boss"), "true");
            }
        }
        player.setData(ModAttachments.CODEX_REVELATION, data);
    }

    public static Result completeEcho(ServerPlayer player, ResourceLocation skillId) {
        // Readiness is checked against the stored attachment before the copy is taken.
        if (!echoReady(player, skillId)) {
            return Result.failure("The five-stage Ultimate Echo Pursuit is not complete.");
        }
        Map<String, String> data = new HashMap<>(player.getData(ModAttachments.CODEX_REVELATION));
        String finalKey = FINAL_ECHO_PREFIX + skillId;
        // The final entry is written only once; a second call fails instead of re-running the
        // milestone update.
        if (data.containsKey(finalKey)) {
            return Result.failure(FragmentManager.displayName(skillId) + " is already an Ultimate Echo.");
        }
        // The value stored is the descriptive effect text; the multiplier methods look only at
        // whether this key exists.
        data.put(finalKey, echoEffect(skillId));
        // Must be saved before echoMilestones, which re-reads the attachment to count echoes;
        // reversing the order would leave out the echo just earned.
        player.setData(ModAttachments.CODEX_REVELATION, data);
        echoMilestones(player);
        CodexAlertManager.send(player, AlertCategory.COMBAT, AlertPriority.CELEBRATION,
                "Ultimate Echo achieved: " + FragmentManager.displayName(skillId) + " has transformed permanently.");
        return Result.success(echoEffect(skillId));
    }

    public static Result chooseSpecialization(ServerPlayer player, ResourceLocation skillId, String optionId) {
        if (!masteryReady(player, skillId)) {
            return Result.failure("The five-stage Mastery Pursuit is not complete.");
        }
        Map<String, String> data = new HashMap<>(player.getData(ModAttachments.CODEX_REVELATION));
        String finalKey = FINAL_MASTERY_PREFIX + skillId;
        // A specialization cannot be changed once written.
        if (data.containsKey(finalKey)) {
            return Result.failure("That Ultimate Skill's specialization is final and already chosen.");
        }
        // Matches the option id or its display name ignoring case, with underscores in the input
        // read as spaces, so "perfect_recall" and "Perfect_Recall" both pick Perfect Recall.
        Specialization specialization = options(skillId).stream().filter(option -> option.id().equalsIgnoreCase(optionId)
                        || option.name().equalsIgnoreCase(optionId.replace('_', ' ')))
                .findFirst().orElse(null);
        if (specialization == null) {
            return Result.failure("Unknown specialization. Options: "
                    + String.join(", ", options(skillId).stream().map(Specialization::id).toList()));
        }
        // Stored as "id|name|effect"; specialization() reads only the id before the first '|'.
        data.put(finalKey, specialization.id() + "|" + specialization.name() + "|" + specialization.effect());
        player.setData(ModAttachments.CODEX_REVELATION, data);
        CodexAlertManager.send(player, AlertCategory.COMBAT, AlertPriority.CELEBRATION,
                specialization.name() + " permanently specialized " + FragmentManager.displayName(skillId) + ".");
        return Result.success(specialization.name() + ": " + specialization.effect());
    }

    /**
     * Skills without an explicit list get three generic options whose ids contain "amplified",
     * "efficient" and "extended", words the multiplier methods look for.
     */
    public static List<Specialization> options(ResourceLocation skillId) {
        List<Specialization> explicit = SPECIALIZATIONS.get(skillId.toString());
        if (explicit != null) {
            return explicit;
        }
        return List.of(
                new Specialization("amplified_form", "Amplified Form", "+15% skill power"),
                new Specialization("efficient_form", "Efficient Form", "-20% cooldown and cost"),
                new Specialization("extended_form", "Extended Form", "+40% range and duration"));
    }

    /**
     * Evidence counts come from the number of separator-joined values, shown beside the same
     * thresholds echoReady checks.
     */
    public static List<String> echoStatus(ServerPlayer player, ResourceLocation skillId) {
        var data = player.getData(ModAttachments.CODEX_REVELATION);
        return List.of("Uses: " + number(data, key(ECHO_PREFIX, skillId, "uses")) + "/50",
                "Primary-skill defeats: " + number(data, key(ECHO_PREFIX, skillId, "defeats")) + "/5",
                "Adversity use: " + completion(data, key(ECHO_PREFIX, skillId, "adversity")),
                "Biomes/dimensions: " + evidenceCount(data, key(ECHO_PREFIX, skillId, "biomes")) + "/3",
                "Boss encounter: " + completion(data, key(ECHO_PREFIX, skillId, "boss")));
    }

    /**
     * Shows the same five stages masteryReady checks, with the mastery thresholds.
     */
    public static List<String> masteryStatus(ServerPlayer player, ResourceLocation skillId) {
        var data = player.getData(ModAttachments.CODEX_REVELATION);
        return List.of("Uses: " + number(data, key(MASTERY_PREFIX, skillId, "uses")) + "/25",
                "Unique enemies: " + evidenceCount(data, key(MASTERY_PREFIX, skillId, "enemies")) + "/10",
                "Boss survived: " + completion(data, key(MASTERY_PREFIX, skillId, "boss")),
                "Unique challenge: " + completion(data, key(MASTERY_PREFIX, skillId, "challenge")),
                "Resonance Tier V: " + completion(data, key(MASTERY_PREFIX, skillId, "resonance")));
    }

    public static boolean hasUltimateEcho(ServerPlayer player, ResourceLocation skillId) {
        return player.getData(ModAttachments.CODEX_REVELATION).containsKey(FINAL_ECHO_PREFIX + skillId);
    }

    /**
     * Echo factors are chosen by path alone, so any namespace with a matching path gets them; for
     * example a pebble_shot echo gives 5/3, matching its 3→5 damage text.
     */
    public static double powerMultiplier(ServerPlayer player, ResourceLocation skillId) {
        double multiplier = 1.0D;
        if (hasUltimateEcho(player, skillId)) {
            multiplier *= switch (skillId.getPath()) {
                case "ember_dart" -> 2.0D;
                case "breeze_nudge" -> 2.0D;
                case "pebble_shot" -> 5.0D / 3.0D;
                case "mending_pulse" -> 2.0D;
                default -> 1.15D;
            };
            // The 1.05 bonus for ten or more echoes applies only to a skill that is itself an
            // echo, so an ember_dart echo with ten echoes gives 2.0 × 1.05 = 2.1.
            if (echoCount(player) >= 10) {
                multiplier *= 1.05D;
            }
        }
        // Specialization ids are matched by substring, so "perfect_recall" or "greater_bond" gives
        // 1.15 and an empty id matches nothing.
        String specialization = specialization(player, skillId);
        if (specialization.contains("perfect") || specialization.contains("greater")
                || specialization.contains("advanced") || specialization.contains("amplified")) {
            multiplier *= 1.15D;
        }
        return multiplier;
    }

    /**
     * Lower is faster; ember_dart's 0.60 turns 5s into 3s and mending_pulse's 0.75 turns 20s into
     * 15s.
     */
    public static double cooldownMultiplier(ServerPlayer player, ResourceLocation skillId) {
        double multiplier = hasUltimateEcho(player, skillId) ? switch (skillId.getPath()) {
            case "ember_dart" -> 0.60D;
            case "mending_pulse" -> 0.75D;
            default -> 0.90D;
        } : 1.0D;
        String specialization = specialization(player, skillId);
        if (specialization.contains("efficient") || specialization.contains("rapid")) {
            // Multiplies with any echo factor; an ember_dart echo with an efficient specialization
            // would give 0.60 × 0.80 = 0.48.
            multiplier *= 0.80D;
        }
        return multiplier;
    }

    public static double costMultiplier(ServerPlayer player, ResourceLocation skillId) {
        // Only a breeze_nudge echo halves cost, matching the 4→2 cost text.
        double multiplier = hasUltimateEcho(player, skillId) && "breeze_nudge".equals(skillId.getPath()) ? 0.5D : 1.0D;
        // Twenty-five or more echoes cut the cost of every skill by 10%, whether or not this skill
        // is an echo.
        if (echoCount(player) >= 25) {
            multiplier *= 0.90D;
        }
        String specialization = specialization(player, skillId);
        if (specialization.contains("efficient") || specialization.contains("lawful")) {
            multiplier *= 0.80D;
        }
        return multiplier;
    }

    /**
     * Only the specialization affects range; echoes never do.
     */
    public static double rangeMultiplier(ServerPlayer player, ResourceLocation skillId) {
        String specialization = specialization(player, skillId);
        return specialization.contains("extended") || specialization.contains("precise")
                || specialization.contains("grand") ? 1.4D : 1.0D;
    }

    public static double durationMultiplier(ServerPlayer player, ResourceLocation skillId) {
        // An ankle_snare echo and a matching specialization would stack to 1.5 × 1.5 = 2.25.
        double multiplier = hasUltimateEcho(player, skillId) && "ankle_snare".equals(skillId.getPath()) ? 1.5D : 1.0D;
        String specialization = specialization(player, skillId);
        if (specialization.contains("extended") || specialization.contains("enduring")
                || specialization.contains("eternal")) {
            multiplier *= 1.5D;
        }
        return multiplier;
    }

    /** Applies the power multiplier of the skill used within the active window, if any. */
    public static double outgoingDamageMultiplier(ServerPlayer player) {
        // Read without copying because nothing is written; with no skill used in the last 30
        // seconds damage is unchanged at 1.0.
        Map<String, String> data = player.getData(ModAttachments.CODEX_REVELATION);
        ResourceLocation recent = recentSkill(data);
        return recent == null ? 1.0D : powerMultiplier(player, recent);
    }

    private static boolean echoReady(ServerPlayer player, ResourceLocation skillId) {
        var data = player.getData(ModAttachments.CODEX_REVELATION);
        // Each threshold equals the cap used when recording, so reaching the cap is exactly what
        // completes a stage.
        return number(data, key(ECHO_PREFIX, skillId, "uses")) >= 50
                && number(data, key(ECHO_PREFIX, skillId, "defeats")) >= 5
                && "true".equals(data.get(key(ECHO_PREFIX, skillId, "adversity")))
                && evidenceCount(data, key(ECHO_PREFIX, skillId, "biomes")) >= 3
                && "true".equals(data.get(key(ECHO_PREFIX, skillId, "boss")));
    }

    private static boolean masteryReady(ServerPlayer player, ResourceLocation skillId) {
        var data = player.getData(ModAttachments.CODEX_REVELATION);
        // All five stages are required, including the resonance flag that only tick sets.
        return number(data, key(MASTERY_PREFIX, skillId, "uses")) >= 25
                && evidenceCount(data, key(MASTERY_PREFIX, skillId, "enemies")) >= 10
                && "true".equals(data.get(key(MASTERY_PREFIX, skillId, "boss")))
                && "true".equals(data.get(key(MASTERY_PREFIX, skillId, "challenge")))
                && "true".equals(data.get(key(MASTERY_PREFIX, skillId, "resonance")));
    }

    private static void echoMilestones(ServerPlayer player) {
        int count = echoCount(player);
        // Example: a tenth echo gives count 10 and the title "Living Legend"; below five echoes
        // the title is "Echo Weaver".
        String title = count >= 25 ? "Mythic Echo" : count >= 10 ? "Living Legend"
                : count >= 5 ? "Master of Echoes" : "Echo Weaver";
        // Re-reads the attachment so it sees the final echo entry completeEcho just saved.
        Map<String, String> data = new HashMap<>(player.getData(ModAttachments.CODEX_REVELATION));
        data.put(ECHO_TITLE_KEY, title);
        data.put(ECHO_COUNT_KEY, Integer.toString(count));
        // The cost-reduction entry is only added, never removed, and costMultiplier works from
        // echoCount rather than from this entry.
        if (count >= 25) {
            data.put(ECHO_COST_REDUCTION_KEY, "10");
        }
        player.setData(ModAttachments.CODEX_REVELATION, data);
    }

    /**
     * Counts final echo keys only; the title, count and progress keys do not start with
     * "ultimate_echo:".
     */
    private static int echoCount(ServerPlayer player) {
        return (int) player.getData(ModAttachments.CODEX_REVELATION).keySet().stream()
                .filter(key -> key.startsWith(FINAL_ECHO_PREFIX)).count();
    }

    /**
     * Text is stored as the final echo value and returned to the caller; paths not listed get the
     * generic description.
     */
    private static String echoEffect(ResourceLocation skillId) {
        return switch (skillId.getPath()) {
            case "ember_dart" -> "Damage 2→4; cooldown 5s→3s";
            case "heat_resistance" -> "Resistance 10%→15%";
            case "impact_roll" -> "Fall reduction 30%→45%";
            case "breeze_nudge" -> "Push 2→4 blocks; cost 4→2";
            case "pebble_shot" -> "Damage 3→5; velocity +25%";
            case "ankle_snare" -> "Slowness II→III";
            case "mending_pulse" -> "Healing 2→4; cooldown 20s→15s";
            case "breath_control" -> "Oxygen savings 30%→50%";
            case "armor_familiarity" -> "Durability save 5%→10%";
            default -> "Identity-amplified effect: +15% power, -10% cooldown";
        };
    }

    private static void renderBorders(ServerPlayer player, Map<String, String> data) {
        // Draws at most once every 40 ticks, two seconds at the normal 20 ticks per second.
        if (player.tickCount % 40 != 0) {
            return;
        }
        // Counts come from the data passed in, so particles reflect flags tick has just added.
        long echoes = data.keySet().stream().filter(key -> key.startsWith(FINAL_ECHO_PREFIX)).count();
        long masteries = data.keySet().stream().filter(key -> key.startsWith(FINAL_MASTERY_PREFIX)).count();
        if (echoes > 0) {
            // Particle count grows with echoes and caps at 8, so three echoes give 2 + 3 = 5.
            player.serverLevel().sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                    player.getX(), player.getY() + 1.0D, player.getZ(),
                    (int) Math.min(8, 2 + echoes), 0.4D, 0.7D, 0.4D, 0.01D);
        }
        if (masteries > 0) {
            // Masteries use a separate effect set slightly higher, capped at 6 particles.
            player.serverLevel().sendParticles(ParticleTypes.END_ROD,
                    player.getX(), player.getY() + 1.4D, player.getZ(),
                    (int) Math.min(6, 1 + masteries), 0.25D, 0.45D, 0.25D, 0.005D);
        }
    }

    private static Skill.SkillType skillType(ManasSkillInstance instance) {
        // Returns null for skills that are not Skill instances, which callers treat as belonging
        // to neither pursuit.
        return instance.getSkill() instanceof Skill skill ? skill.getType() : null;
    }

    private static boolean isEchoType(Skill.SkillType type) {
        return type == Skill.SkillType.COMMON || type == Skill.SkillType.INTRINSIC
                || type == Skill.SkillType.EXTRA;
    }

    /**
     * Groups are tested in order, so a path holding both "null" and "light" only uses the darkness
     * test.
     */
    private static boolean challengeSatisfied(ServerPlayer player, ResourceLocation skillId) {
        String path = skillId.getPath();
        if (path.contains("dark") || path.contains("entropy") || path.contains("null")) {
            // Light level 7 or below at the player's block counts as dark.
            return player.level().getMaxLocalRawBrightness(player.blockPosition()) <= 7;
        }
        if (path.contains("light") || path.contains("covenant") || path.contains("hestia")) {
            return player.getHealth() <= player.getMaxHealth() * 0.5F;
        }
        if (path.contains("continuum") || path.contains("polaris") || path.contains("mercury")) {
            // Any dimension whose path is not "overworld" counts, including those from other
            // namespaces.
            return !player.level().dimension().location().getPath().equals("overworld");
        }
        // Paths in no group pass when the player has any harmful effect or is at half health or
        // less.
        return player.getActiveEffects().stream().anyMatch(effect ->
                effect.getEffect().value().getCategory() == MobEffectCategory.HARMFUL)
                || player.getHealth() <= player.getMaxHealth() * 0.5F;
    }

    private static boolean hasNegativeEffect(ServerPlayer player) {
        return player.getActiveEffects().stream().anyMatch(effect ->
                effect.getEffect().value().getCategory() == MobEffectCategory.HARMFUL);
    }

    private static ResourceLocation recentSkill(Map<String, String> data) {
        try {
            // A missing time defaults to 0, which is far outside the window and yields null.
            long time = Long.parseLong(data.getOrDefault(LAST_TIME_KEY, "0"));
            if (System.currentTimeMillis() - time > ACTIVE_WINDOW_MS) {
                return null;
            }
            return ResourceLocation.tryParse(data.get(LAST_SKILL_KEY));
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Returns an empty string when no specialization is saved, so every contains check in the
     * multiplier methods is false.
     */
    private static String specialization(ServerPlayer player, ResourceLocation skillId) {
        String saved = player.getData(ModAttachments.CODEX_REVELATION)
                .getOrDefault(FINAL_MASTERY_PREFIX + skillId, "");
        int index = saved.indexOf('|');
        return (index < 0 ? saved : saved.substring(0, index)).toLowerCase(Locale.ROOT);
    }

    private static String key(String prefix, ResourceLocation skillId, String suffix) {
        return prefix + skillId + ":" + suffix;
    }

    /**
     * Reports whether the map changed, which tick uses to decide whether to save.
     */
    private static boolean putAbsent(Map<String, String> data, String key, String value) {
        if (data.containsKey(key)) {
            return false;
        }
        data.put(key, value);
        return true;
    }

    /**
     * Adds then clamps, so a counter at 50 with maximum 50 stays at 50; an unparseable stored
     * value restarts from 0.
     */
    private static void increment(Map<String, String> data, String key, int amount, int maximum) {
        data.put(key, Integer.toString(Math.min(maximum, number(data, key) + amount)));
    }

    /**
     * Missing or non-numeric values read as 0.
     */
    private static int number(Map<String, String> data, String key) {
        try {
            return Integer.parseInt(data.getOrDefault(key, "0"));
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    private static boolean addEvidence(Map<String, String> data, String key, String value, int maximum) {
        // A LinkedHashSet removes duplicates and keeps first-seen order, so the stored string
        // stays stable across writes.
        Set<String> values = new LinkedHashSet<>();
        String stored = data.getOrDefault(key, "");
        if (!stored.isBlank()) {
            // A limit of -1 keeps trailing empty values, so the split matches what evidenceCount
            // counts.
            values.addAll(List.of(stored.split(SEPARATOR, -1)));
        }
        // Returns false without writing when the list is full or the value is already present.
        if (values.size() >= maximum || !values.add(value)) {
            return false;
        }
        data.put(key, String.join(SEPARATOR, values));
        return true;
    }

    private static int evidenceCount(Map<String, String> data, String key) {
        String value = data.getOrDefault(key, "");
        // A blank entry means no evidence; otherwise each separator-joined value counts once.
        return value.isBlank() ? 0 : value.split(SEPARATOR, -1).length;
    }

    private static String completion(Map<String, String> data, String key) {
        // Only the exact string "true" counts as complete.
        return "true".equals(data.get(key)) ? "complete" : "incomplete";
    }

    private static boolean enabled() {
        // Both switches must be TRUE; a null config value counts as disabled.
        return Boolean.TRUE.equals(DravaLixConfig.ENABLED.get())
                && Boolean.TRUE.equals(DravaLixConfig.REVELATION_ENABLED.get());
    }

    /**
     * Keys are full skill id strings, matched in options() via ResourceLocation.toString().
     */
    private static Map<String, List<Specialization>> createSpecializations() {
        Map<String, List<Specialization>> values = new HashMap<>();
        add(values, "dravalix:archive_sovereign_palimnex",
                s("extended_memory", "Extended Memory", "Living Echo duration 30s→45s"),
                s("perfect_recall", "Perfect Recall", "Living Echo potency 70%→85%"),
                s("archival_depth", "Archival Depth", "Maximum records 12→16"));
        add(values, "dravalix:axiom_sovereign_caeloryx",
                s("extended_law", "Extended Law", "Axiom Field duration 12s→18s"),
                s("precise_law", "Precise Law", "Axiom Field radius 20→28 blocks"),
                s("lawful_efficiency", "Lawful Efficiency", "Axiom Field cost 35%→25%"));
        add(values, "dravalix:contingency_sovereign_tessarion",
                s("certainty_mastery", "Certainty Mastery", "Maximum Certainty charges 3→5"),
                s("extended_outcome", "Extended Outcome", "Declared Outcome duration 8s→12s"),
                s("efficient_preparation", "Efficient Preparation", "Charge generation rate doubled"));
        add(values, "dravalix:continuum_sovereign_orivane",
                s("enhanced_memory", "Enhanced Memory", "Maximum anchors 2→3"),
                s("precise_recall", "Precise Recall", "Reprise Segment may target allies"),
                s("efficient_rewind", "Efficient Rewind", "Cooldown 75s→60s"));
        add(values, "dravalix:covenant_sovereign_veridion",
                s("extended_bond", "Extended Bond", "Bond range 32→48 blocks"),
                s("greater_bond", "Greater Bond", "Share two resistances instead of one"),
                s("enduring_bond", "Enduring Bond", "Shared mastery 10%→15%"));
        add(values, "dravalix:entropy_sovereign_nhalyx",
                s("greater_collapse", "Greater Collapse", "Collapse radius 16→24 blocks"),
                s("efficient_collapse", "Efficient Collapse", "Cooldown 100s→80s"),
                s("sustained_entropy", "Sustained Entropy", "Entropy decays 50% slower"));
        add(values, "dravalix:morphogenesis_sovereign_myrialis",
                s("extended_morphology", "Extended Morphology", "Blueprint duration 20s→30s"),
                s("advanced_morphology", "Advanced Morphology", "Resistance 25%→35%"),
                s("rapid_adaptation", "Rapid Adaptation", "Organ adaptation after two hits"));
        add(values, "dravalix:null_sovereign_vantheos",
                s("extended_nullification", "Extended Nullification", "Null Mandate 8s→12s"),
                s("greater_nullification", "Greater Nullification", "Radius 14→20 blocks"),
                s("efficient_nullification", "Efficient Nullification", "Cooldown 120s→90s"));

        add(values, "slimeylegacy:euclid",
                s("omniscient_analysis", "Omniscient Analysis", "Analysis reveals a hidden weakness"),
                s("rapid_innovation", "Rapid Innovation", "Crafting speed +15%"),
                s("perfect_deconstruction", "Perfect Deconstruction", "Reverse Engineering preserves 50%"));
        add(values, "slimeylegacy:athena",
                s("grand_strategy", "Grand Strategy", "Formation Shift affects two more allies"),
                s("precise_command", "Precise Command", "Priority Target lasts five seconds longer"),
                s("awareness_mastery", "Awareness Mastery", "Reveal enemies within 64 blocks"));
        add(values, "slimeylegacy:daedalus",
                s("perfect_blueprint", "Perfect Blueprint", "Blueprint copying +25% speed"),
                s("mirror_mastery", "Mirror Mastery", "Mirror structures up to 30 blocks"),
                s("eternal_construction", "Eternal Construction", "Scaffolding lasts 50% longer"));
        // Each of these ten skills gets generated options whose ids begin with amplified,
        // efficient or extended, e.g. "mercury" gives "Amplified Mercury" with id
        // "amplified_mercury".
        for (String suffix : List.of("mercury", "polaris", "cornucopia", "maestro", "demeter",
                "mnemosyne", "camelot", "hestia", "aegion", "euphonia")) {
            add(values, "slimeylegacy:" + suffix,
                    s("amplified_" + suffix, "Amplified " + title(suffix), "+15% active power"),
                    s("efficient_" + suffix, "Efficient " + title(suffix), "-20% cooldown and cost"),
                    s("extended_" + suffix, "Extended " + title(suffix), "+40% range and +50% duration"));
        }
        // Map.copyOf makes the table immutable, so options() can hand out the stored lists
        // directly.
        return Map.copyOf(values);
    }

    private static void add(Map<String, List<Specialization>> map, String skill,
            Specialization first, Specialization second, Specialization third) {
        // Every skill has exactly three options; a later call for the same skill would replace the
        // earlier list.
        map.put(skill, List.of(first, second, third));
    }

    private static Specialization s(String id, String name, String effect) {
        return new Specialization(id, name, effect);
    }

    private static String title(String value) {
        // Capitalises only the first letter; it expects a non-empty value, which the fixed suffix
        // list provides.
        return Character.toUpperCase(value.charAt(0)) + value.substring(1);
    }

    /**
     * The id drives the multiplier methods, while name and effect are display text and are also
     * stored in the final entry.
     */
    public record Specialization(String id, String name, String effect) {}

    /**
     * Carries the player-facing message for both success and failure.
     */
    public record Result(boolean success, String message) {
        public static Result success(String message) { return new Result(true, message); }
        public static Result failure(String message) { return new Result(false, message); }
    }

    private RevelationProgressionManager() {}
}
