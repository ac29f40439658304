/*
 * Tracks each player's catalog skill pursuits, from starting one through to awakening the skill.
 * Active progress is kept in the CODEX_PURSUITS attachment as a map from skill id string to an
 * encoded CatalogPursuitProgress, and awakened ids are kept in the COMPLETED_PURSUITS list. start
 * and startFromArchive create entries; record and synchronizeStateObjectives advance them; claim
 * grants the skill through CatalogAcquisitionPermit once the snapshot is READY, then moves the id
 * to the completed list. Each mutator copies the attachment, edits the copy and writes it back
 * with setData. snapshots builds display state for every catalog skill.
 */
package net.dravalix.acquisition;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.dravalix.attachment.ModAttachments;
import net.dravalix.compat.tensura.TensuraCompat;
import net.dravalix.config.DravaLixConfig;
import net.dravalix.potion.ModItems;
import net.dravalix.revelation.AlertCategory;
import net.dravalix.revelation.AlertPriority;
import net.dravalix.revelation.CodexAlertManager;
import net.dravalix.revelation.FragmentManager;
import net.dravalix.skills.CatalogSkillCatalog;
import net.dravalix.skills.CatalogSkillDefinition;
import net.dravalix.skills.CatalogSkillTier;
import net.dravalix.worldlanguage.WorldLanguageManager;

/** Server-authoritative acquisition state machine for Codex catalog skills. */
public final class CatalogPursuitManager {
    /**
     * Outcome of a player action: a success flag plus the message to show. Failures are returned
     * before any attachment is written, so a failed Result means stored state is unchanged.
     */
    public record Result(boolean success, String message) {
        public static Result success(String message) { return new Result(true, message); }
        public static Result failure(String message) { return new Result(false, message); }
    }

    /**
     * Checks run in a fixed order, and the first failure wins: the config switch, then a known
     * skill with a rule, then the "natural" source, then ownership, then prior completion, then
     * duplicate tracking, then the slot limit, and finally prerequisites. Only when all pass is a
     * fresh progress entry stored and the player notified.
     */
    public static Result start(ServerPlayer player, ResourceLocation skillId, String source) {
        if (!DravaLixConfig.ACQUISITION_PURSUITS_ENABLED.get()) return Result.failure("Codex Pursuits are disabled by the server.");
        var skill = definition(skillId);
        var rule = CatalogAcquisitionRules.get(skillId);
        if (skill == null || rule == null) return Result.failure("That skill has no catalog pursuit.");
        if ("natural".equals(source)) {
            return Result.failure("Select the skill through its matching Archive or training manual; the Registry no longer bypasses discovery costs.");
        }
        if (Boolean.TRUE.equals(TensuraCompat.hasSkill(player, skillId))) return Result.failure("You already possess " + skill.name() + ".");
        if (completed(player).contains(skillId.toString())) {
            return Result.failure(skill.name() + "'s acquisition journey is already complete.");
        }
        // Works on a copy of the stored map; the new entry only takes effect through the setData
        // below.
        Map<String, String> active = new HashMap<>(player.getData(ModAttachments.CODEX_PURSUITS));
        if (active.containsKey(skillId.toString())) return Result.failure(skill.name() + " is already being tracked.");
        // The slot limit counts entries currently in the map. With a limit of 3 and three skills
        // tracked, a fourth start fails here.
        if (active.size() >= DravaLixConfig.MAX_ACTIVE_PURSUITS.get()) return Result.failure("All active Pursuit slots are occupied.");
        List<String> missing = missingPrerequisites(player, rule);
        // The message pluralises "skill" only when more than one prerequisite id is missing, and
        // lists those ids as strings.
        if (!missing.isEmpty()) return Result.failure("This journey is still locked. Obtain its prerequisite skill" + (missing.size() == 1 ? "" : "s") + " first: " + String.join(", ", missing) + ".");

        // New progress has no counters and no evidence; the source string is kept so snapshots can
        // show how the pursuit began.
        var progress = CatalogPursuitProgress.fresh(source);
        active.put(skillId.toString(), progress.encode());
        player.setData(ModAttachments.CODEX_PURSUITS, active);
        player.sendSystemMessage(Component.literal("Codex Pursuit begun: " + skill.name() + " — " + rule.route().displayName() + "."));
        CodexAlertManager.send(player, AlertCategory.PURSUIT, AlertPriority.IMPORTANT,
            "Pursuit initialized: " + skill.name() + ". Objectives are now being monitored.",
            "A new pursuit for " + skill.name() + ". Try to make the paperwork interesting.",
            "The path of " + skill.name() + " has opened before you.");
        return Result.success("Tracking " + skill.name() + ".");
    }

    /** Starts a pursuit from a held Skill Archive of the matching tier and consumes the Archive. */
    public static Result startFromArchive(ServerPlayer player, ResourceLocation skillId) {
        var skill = definition(skillId);
        if (skill == null) return Result.failure("Unknown catalog skill.");
        // The main hand is checked before the off hand, so a matching main-hand Archive is the one
        // consumed.
        ItemStack archive = heldArchive(player, skill.tier());
        if (archive.isEmpty()) return Result.failure("Hold the matching " + skill.tier().name().toLowerCase(Locale.ROOT) + " Skill Archive to begin this pursuit.");
        // Delegates to start with the source "archive", so every start check applies. If start
        // fails, the Archive is left untouched.
        var started = start(player, skillId, "archive");
        if (!started.success()) return started;

        // Re-reads the attachment that start has just written, so the new entry is present here.
        var active = new HashMap<>(player.getData(ModAttachments.CODEX_PURSUITS));
        var progress = CatalogPursuitProgress.decode(active.get(skillId.toString()));
        if (progress != null) {
            // Opening the Archive completes the knowledge objective.
            active.put(skillId.toString(), progress.increment("knowledge", 1, 1).encode());
            player.setData(ModAttachments.CODEX_PURSUITS, active);
        }
        // Players with instabuild, such as those in creative mode, keep the Archive. Everyone else
        // loses one item from the held stack.
        if (!player.getAbilities().instabuild) archive.shrink(1);
        return Result.success("The Archive revealed " + skill.name() + "; its real acquisition journey has begun.");
    }

    /**
     * Removes the progress entry entirely, so all counters and evidence are lost. The completed
     * list is not touched.
     */
    public static Result abandon(ServerPlayer player, ResourceLocation skillId) {
        var active = new HashMap<>(player.getData(ModAttachments.CODEX_PURSUITS));
        if (active.remove(skillId.toString()) == null) return Result.failure("That skill is not currently tracked.");
        player.setData(ModAttachments.CODEX_PURSUITS, active);
        return Result.success("Pursuit abandoned. The skill may be pursued again later.");
    }

    /**
     * Readiness is recomputed from stored progress and current prerequisites rather than trusted
     * from earlier notifications. The grant happens before any state change, so a rejected grant
     * leaves the pursuit active.
     */
    public static Result claim(ServerPlayer player, ResourceLocation skillId) {
        var skill = definition(skillId);
        if (skill == null) return Result.failure("Unknown catalog skill.");
        var active = new HashMap<>(player.getData(ModAttachments.CODEX_PURSUITS));
        var progress = CatalogPursuitProgress.decode(active.get(skillId.toString()));
        if (progress == null) return Result.failure("That pursuit is not active.");
        var snapshot = snapshot(player, skill, progress);
        if (snapshot.state() != PursuitSnapshot.State.READY) {
            return Result.failure("The pursuit is not ready; complete every objective and prerequisite.");
        }
        if (!CatalogAcquisitionPermit.grant(player, skillId, false)) {
            return Result.failure("Tensura rejected the skill grant; nothing was consumed.");
        }
        active.remove(skillId.toString());
        player.setData(ModAttachments.CODEX_PURSUITS, active);
        var completed = new ArrayList<String>(player.getData(ModAttachments.COMPLETED_PURSUITS));
        // The contains check keeps the completed list free of duplicates if a skill is claimed
        // again after being lost and re-pursued.
        if (!completed.contains(skillId.toString())) completed.add(skillId.toString());
        player.setData(ModAttachments.COMPLETED_PURSUITS, completed);
        WorldLanguageManager.recordAcquisition(player, skillId, snapshot.route().displayName() + " Pursuit", null, false);
        FragmentManager.applyReservedMasteryBonus(player, skillId);
        player.sendSystemMessage(Component.literal("Pursuit complete. " + skill.name() + " has awakened!"));
        CodexAlertManager.send(player, AlertCategory.PURSUIT, AlertPriority.CELEBRATION,
            "Pursuit complete. " + skill.name() + " has awakened.",
            "You actually finished it. " + skill.name() + " is yours.",
            "The World bears witness: " + skill.name() + " has awakened.");
        return Result.success("Awakened " + skill.name() + ".");
    }

    /** Recalls a Pursuit that this player actually completed; it never bypasses that history. */
    public static Result reawaken(ServerPlayer player, ResourceLocation skillId) {
        var skill = definition(skillId);
        if (skill == null) return Result.failure("Unknown catalog skill.");
        if (Boolean.TRUE.equals(TensuraCompat.hasSkill(player, skillId))) {
            return Result.failure("You already possess " + skill.name() + ".");
        }
        if (!completed(player).contains(skillId.toString())) {
            return Result.failure("That skill has no completed Pursuit to recall.");
        }
        if (!CatalogAcquisitionPermit.grant(player, skillId, false)) {
            return Result.failure("Tensura rejected the skill restoration; your record is unchanged.");
        }
        WorldLanguageManager.recordAcquisition(player, skillId, "Completed Pursuit recall", null, false);
        return Result.success("Reawakened " + skill.name() + " from its completed Pursuit.");
    }

    /**
     * Adds progress to every active pursuit whose rule has an objective of this type that accepts
     * the target. Evidence-based types add the target as a distinct observation and ignore the
     * amount; all other types add the amount.
     */
    public static void record(ServerPlayer player, AcquisitionObjectiveType type, String target, int rawAmount) {
        if (!DravaLixConfig.ACQUISITION_PURSUITS_ENABLED.get() || rawAmount <= 0) return;
        var active = new HashMap<>(player.getData(ModAttachments.CODEX_PURSUITS));
        if (active.isEmpty()) return;
        // Non-exact types are scaled by the configured multiplier and never drop below 1. For
        // example, a multiplier of 1.5 with a raw amount of 3 gives round(4.5) = 5, and 0.1 with a
        // raw amount of 2 gives round(0.2) = 0, which is raised to 1.
        int amount = exact(type) ? rawAmount
            : Math.max(1, (int) Math.round(rawAmount * DravaLixConfig.PURSUIT_PROGRESS_MULTIPLIER.get()));
        boolean changed = false;
        // Iterates over a copied entry list because the loop writes updated values back into
        // active.
        for (var entry : new ArrayList<>(active.entrySet())) {
            ResourceLocation id = ResourceLocation.tryParse(entry.getKey());
            var rule = id == null ? null : CatalogAcquisitionRules.get(id);
            var progress = CatalogPursuitProgress.decode(entry.getValue());
            // Entries whose key does not parse, has no rule, or does not decode are skipped and
            // stored unchanged.
            if (rule == null || progress == null) continue;
            var updated = progress;
            for (var objective : rule.objectives()) {
                if (objective.type() != type || !objective.accepts(target)) continue;
                updated = (type == AcquisitionObjectiveType.DIVERSITY
                    || type == AcquisitionObjectiveType.DISCOVER
                    || type == AcquisitionObjectiveType.ANALYZE)
                    ? updated.addEvidence(objective.id(), target, objective.required())
                    : updated.increment(objective.id(), amount, objective.required());
            }
            // Change detection compares encoded strings, which encode keeps deterministic by
            // sorting. Alerts and the write-back happen only when something actually changed.
            if (!updated.encode().equals(progress.encode())) {
                active.put(entry.getKey(), updated.encode());
                changed = true;
                notifyIfReady(player, rule, updated);
                notifyProgress(player, rule, updated);
            }
        }
        if (changed) player.setData(ModAttachments.CODEX_PURSUITS, active);
    }

    /** Raises MASTERY and RESONANCE objectives to the player's current mastered prerequisites and World Language resonance. */
    public static void synchronizeStateObjectives(ServerPlayer player) {
        var active = new HashMap<>(player.getData(ModAttachments.CODEX_PURSUITS));
        if (active.isEmpty()) return;
        boolean changed = false;
        int resonance = WorldLanguageManager.status(player).resonanceTier();
        for (var entry : new ArrayList<>(active.entrySet())) {
            ResourceLocation id = ResourceLocation.tryParse(entry.getKey());
            var rule = id == null ? null : CatalogAcquisitionRules.get(id);
            var progress = CatalogPursuitProgress.decode(entry.getValue());
            if (rule == null || progress == null) continue;
            var updated = progress;
            int mastered = masteredPrerequisites(player, rule);
            for (var objective : rule.objectives()) {
                if (objective.type() == AcquisitionObjectiveType.MASTERY) {
                    updated = setAtLeast(updated, objective, mastered);
                } else if (objective.type() == AcquisitionObjectiveType.RESONANCE) {
                    updated = setAtLeast(updated, objective, resonance);
                }
            }
            if (!updated.encode().equals(progress.encode())) {
                active.put(entry.getKey(), updated.encode());
                changed = true;
                notifyIfReady(player, rule, updated);
                notifyProgress(player, rule, updated);
            }
        }
        if (changed) player.setData(ModAttachments.CODEX_PURSUITS, active);
    }

    /**
     * An active progress entry takes precedence over owned or completed status. Results are sorted
     * by state ordinal, then tier ordinal, then name.
     */
    public static List<PursuitSnapshot> snapshots(ServerPlayer player) {
        Map<String, String> active = player.getData(ModAttachments.CODEX_PURSUITS);
        var completed = completed(player);
        return CatalogSkillCatalog.all().stream().map(skill -> {
            var progress = CatalogPursuitProgress.decode(active.get(skill.resourceId().toString()));
            if (progress != null) return snapshot(player, skill, progress);
            PursuitSnapshot.State state;
            if (Boolean.TRUE.equals(TensuraCompat.hasSkill(player, skill.resourceId()))) state = PursuitSnapshot.State.OWNED;
            else if (completed.contains(skill.resourceId().toString())) state = PursuitSnapshot.State.COMPLETED;
            else state = missingPrerequisites(player, CatalogAcquisitionRules.get(skill.resourceId())).isEmpty()
                ? PursuitSnapshot.State.AVAILABLE : PursuitSnapshot.State.LOCKED;
            return snapshot(player, skill, null, state);
        }).sorted(Comparator.comparing((PursuitSnapshot s) -> s.state().ordinal())
            .thenComparing(s -> s.tier().ordinal())
            .thenComparing(PursuitSnapshot::name)).toList();
    }

    /**
     * progress must be non-null and the skill must have a rule. READY needs every prerequisite
     * present and every objective counter at or above its required value. A rule with no
     * objectives is ready as soon as its prerequisites are held.
     */
    public static PursuitSnapshot snapshot(ServerPlayer player, CatalogSkillDefinition skill, CatalogPursuitProgress progress) {
        List<String> missing = missingPrerequisites(player, CatalogAcquisitionRules.get(skill.resourceId()));
        boolean ready = missing.isEmpty() && CatalogAcquisitionRules.get(skill.resourceId()).objectives().stream()
            .allMatch(objective -> progress.count(objective.id()) >= objective.required());
        return snapshot(player, skill, progress, ready ? PursuitSnapshot.State.READY : PursuitSnapshot.State.TRACKED);
    }

    /**
     * When progress is null, every objective shows 0 and the source is empty.
     */
    private static PursuitSnapshot snapshot(ServerPlayer player, CatalogSkillDefinition skill, CatalogPursuitProgress progress, PursuitSnapshot.State state) {
        var rule = CatalogAcquisitionRules.get(skill.resourceId());
        var objectives = rule.objectives().stream().map(objective -> new PursuitSnapshot.ObjectiveSnapshot(
            objective.description(), progress == null ? 0 : progress.count(objective.id()), objective.required())).toList();
        return new PursuitSnapshot(skill.resourceId().toString(), skill.name(), skill.tier(), rule.route(), state,
            rule.lore(), progress == null ? "" : progress.source(), objectives, missingPrerequisites(player, rule));
    }

    private static List<String> missingPrerequisites(ServerPlayer player, CatalogAcquisitionRule rule) {
        // A missing rule yields one placeholder entry, so callers see a non-empty list and treat
        // the skill as locked.
        if (rule == null) return List.of("Missing acquisition rule");
        // Only an explicit TRUE from hasSkill counts as owned; false or null both list the
        // prerequisite as missing.
        return rule.prerequisites().stream().filter(id -> !Boolean.TRUE.equals(TensuraCompat.hasSkill(player, id)))
            .map(ResourceLocation::toString).toList();
    }

    /**
     * Counts the prerequisites whose mastery has reached the skill's maximum mastery. A
     * prerequisite the player lacks adds nothing.
     */
    private static int masteredPrerequisites(ServerPlayer player, CatalogAcquisitionRule rule) {
        int mastered = 0;
        for (var id : rule.prerequisites()) {
            try {
                var skill = SkillAPI.getSkillsFrom(player).getSkill(id);
                if (skill.isPresent() && skill.orElseThrow().getMastery() >= skill.orElseThrow().getSkill().getMaxMastery()) mastered++;
            } catch (Throwable ignored) {
                // A prerequisite that cannot be read counts as not mastered.
            }
        }
        return mastered;
    }

    /**
     * Raises the counter to value, capped at required, and never lowers it. For example, a current
     * count of 2 and a value of 5 increment by 3; a value of 1 returns the progress unchanged.
     */
    private static CatalogPursuitProgress setAtLeast(CatalogPursuitProgress progress, AcquisitionObjective objective, int value) {
        int current = progress.count(objective.id());
        return value <= current ? progress : progress.increment(objective.id(), value - current, objective.required());
    }

    private static void notifyIfReady(ServerPlayer player, CatalogAcquisitionRule rule, CatalogPursuitProgress progress) {
        // Uses the same readiness test as snapshot, so this alert fires on the same condition that
        // lets claim succeed.
        boolean ready = rule.objectives().stream().allMatch(o -> progress.count(o.id()) >= o.required())
            && missingPrerequisites(player, rule).isEmpty();
        if (ready) {
            var skill = definition(rule.skillId());
            if (skill != null) CodexAlertManager.send(player, AlertCategory.PURSUIT, AlertPriority.IMPORTANT,
                skill.name() + " is ready to awaken in the Living Registry.",
                skill.name() + " is finally ready. The Registry would like your attention.",
                "The journey of " + skill.name() + " is fulfilled. Claim its awakening.");
        }
    }

    private static void notifyProgress(ServerPlayer player, CatalogAcquisitionRule rule, CatalogPursuitProgress progress) {
        var skill = definition(rule.skillId());
        if (skill == null || rule.objectives().isEmpty()) return;
        // The percentage weights each objective by its required count, and caps each objective's
        // progress at its required value. For example, requirements of 3 and 2 with counts of 5
        // and 1 give current = 3 + 1 = 4 and required = 5, so 4 * 100 / 5 = 80%. Integer division
        // truncates the result.
        int required = rule.objectives().stream().mapToInt(AcquisitionObjective::required).sum();
        int current = rule.objectives().stream()
            .mapToInt(objective -> Math.min(objective.required(), progress.count(objective.id()))).sum();
        int percent = required <= 0 ? 100 : Math.min(100, current * 100 / required);
        CodexAlertManager.send(player, AlertCategory.PURSUIT, AlertPriority.INFORMATIONAL,
            "Progress update: " + skill.name() + " Pursuit at " + percent + "%.",
            skill.name() + " is at " + percent + "%. Destiny remains stubbornly measurable.",
            "The path of " + skill.name() + " has reached " + percent + "% completion.");
    }

    /**
     * These types are never scaled by the progress multiplier in record.
     */
    private static boolean exact(AcquisitionObjectiveType type) {
        return type == AcquisitionObjectiveType.DIVERSITY || type == AcquisitionObjectiveType.DISCOVER
            || type == AcquisitionObjectiveType.ANALYZE
            || type == AcquisitionObjectiveType.MASTERY || type == AcquisitionObjectiveType.RESONANCE;
    }

    private static ItemStack heldArchive(ServerPlayer player, CatalogSkillTier tier) {
        ItemStack main = player.getMainHandItem();
        ItemStack off = player.getOffhandItem();
        return matchesArchive(main, tier) ? main : matchesArchive(off, tier) ? off : ItemStack.EMPTY;
    }

    private static boolean matchesArchive(ItemStack stack, CatalogSkillTier tier) {
        // The switch covers every tier, so each tier maps to exactly one Archive item.
        return switch (tier) {
            case COMMON -> stack.is(ModItems.COMMON_SKILL_ARCHIVE);
            case INTRINSIC -> stack.is(ModItems.INTRINSIC_SKILL_ARCHIVE);
            case EXTRA -> stack.is(ModItems.EXTRA_SKILL_ARCHIVE);
            case UNIQUE -> stack.is(ModItems.UNIQUE_SKILL_ARCHIVE);
            case ULTIMATE -> stack.is(ModItems.ULTIMATE_SKILL_ARCHIVE);
        };
    }

    private static CatalogSkillDefinition definition(ResourceLocation id) {
        // Only ids in the dravalix namespace resolve; any other namespace, or null, yields null.
        return id == null || !"dravalix".equals(id.getNamespace()) ? null : CatalogSkillCatalog.byId(id.getPath());
    }

    /**
     * Copies the list into a set for lookups; changes to it are never written back.
     */
    private static Set<String> completed(ServerPlayer player) {
        return new HashSet<>(player.getData(ModAttachments.COMPLETED_PURSUITS));
    }

    /**
     * Private constructor, because the class is only used through its static methods.
     */
    private CatalogPursuitManager() {}
}
