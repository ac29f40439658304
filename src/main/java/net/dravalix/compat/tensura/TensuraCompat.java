package net.dravalix.compat.tensura;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillHelper;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.ModList;
import net.dravalix.DravaLix;

/**
 * Native Manas/Tensura skill bridge.
 *
 * <p>Oozy Codex uses Tensura only as an optional runtime bridge. Skill grants
 * create the registered skill's default ManasSkillInstance, mark it as not
 * costing magicules, and then invoke {@link SkillHelper#learnSkill}. Mastery
 * is applied through the skill's own mastery-point method.</p>
 */
public final class TensuraCompat {

    private static final String TENSURA_MODID = "tensura";
    /**
     * Null means not yet checked; the first call caches the mod-list answer for the rest of the
     * runtime.
     */
    private static Boolean loaded;

    public static boolean isTensuraLoaded() {
        if (loaded == null) {
            loaded = ModList.get().isLoaded(TENSURA_MODID);
        }
        return loaded;
    }

    public static boolean isSkillGrantingAvailable() {
        if (!isTensuraLoaded()) {
            return false;
        }
        // Catching Throwable also turns linkage errors from the Tensura or ManasCore classes into
        // a plain false.
        try {
            return SkillAPI.getSkillRegistry() != null;
        } catch (Throwable t) {
            DravaLix.LOGGER.error(
                "[Oozy Codex] Failed to check Tensura's native skill API availability: {}",
                t.toString());
            return false;
        }
    }

    /**
     * Learns any registered Tensura/ManasCore skill through Tensura's native
     * learning pipeline, optionally bringing it to full mastery.
     */
    public static boolean grantSkill(LivingEntity entity, ResourceLocation skillId, boolean mastered) {
        if (!isTensuraLoaded()) {
            return false;
        }
        // Built before the try so that both the warnings and the catch block can name the
        // recipient.
        String recipientName = entity instanceof ServerPlayer player
            ? player.getGameProfile().getName()
            : entity.getType().toString();

        try {
            ManasSkill skill = SkillAPI.getSkillRegistry().get(skillId);
            if (skill == null) {
                DravaLix.LOGGER.warn(
                    "[Oozy Codex] Cannot grant unknown native skill '{}' to {}.",
                    skillId,
                    recipientName);
                return false;
            }

            // Mark the instance at creation time so learning it does not
            // consume the learner's magicules.
            ManasSkillInstance candidate = skill.createDefaultInstance();
            candidate.getOrCreateTag().putBoolean(
                "NoMagiculeCost",
                true
            );

            // The return value reports whether the skill instance was
            // accepted for this entity.
            if (!SkillHelper.learnSkill(entity, candidate)) {
                DravaLix.LOGGER.warn(
                    "[Oozy Codex] Tensura's native learning pipeline rejected '{}' for {}.",
                    skillId,
                    recipientName);
                return false;
            }

            // Reads the instance back from storage rather than using the candidate, so mastery is
            // applied to what the entity now holds. A missing entry counts as failure even though
            // learning reported success.
            ManasSkillInstance learned = SkillAPI.getSkillsFrom(entity)
                .getSkill(skillId)
                .orElse(null);
            if (learned == null) {
                DravaLix.LOGGER.warn(
                    "[Oozy Codex] Native learning reported success for '{}' on {}, but ManasCore's skill storage does not contain it.",
                    skillId,
                    recipientName);
                return false;
            }

            if (mastered) {
                // A skill that is already mastered gets no extra points, and the call below still
                // returns true.
                if (!learned.isMastered(entity)) {
                    // Ask the skill to add its maximum mastery amount.
                    learned.getSkill().addMasteryPoint(learned, entity, learned.getMaxMastery());
                }
                // Checked again because the skill's own method decides whether to accept the
                // points. Only the state after the call decides the result.
                if (!learned.isMastered(entity)) {
                    DravaLix.LOGGER.warn(
                        "[Oozy Codex] Skill '{}' was learned by {}, but its native mastery event rejected maximum mastery.",
                        skillId,
                        recipientName);
                    return false;
                }
            }

            DravaLix.LOGGER.info(
                "[Oozy Codex] Granted skill '{}' to {} through Tensura's native learning pipeline (mastered={}).",
                skillId,
                recipientName,
                mastered);
            return true;
        } catch (Throwable t) {
            DravaLix.LOGGER.error(
                "[Oozy Codex] Failed to grant skill '{}' to {} through Tensura's native learning pipeline: {}",
                skillId,
                recipientName,
                t.toString());
            return false;
        }
    }


    /**
     * Returns whether the target already possesses at least one learned Tensura skill.
     *
     * <p>This checks ManasCore's learned skill storage. A missing Tensura installation
     * returns null so callers can distinguish "not checked" from a genuine empty
     * skillset. Runtime failures also return null.</p>
     */
    public static Boolean hasAnySkill(LivingEntity entity) {
        // Null rather than false, so that "Tensura absent" stays distinct from "no skills".
        if (!isTensuraLoaded()) {
            return null;
        }
        try {
            // Uses the same mastery filter as hasSkill, so instances with negative mastery are not
            // counted. Empty storage gives false.
            return SkillAPI.getSkillsFrom(entity).getLearnedSkills().stream()
                .anyMatch(instance -> instance.getMastery() >= 0.0D);
        } catch (Throwable t) {
            DravaLix.LOGGER.error(
                "[Oozy Codex] Failed to check {}'s existing Tensura skills: {}",
                entity.getType(),
                t.toString());
            return null;
        }
    }

    /**
     * Player-typed wrapper around {@link #grantSkill(LivingEntity, ResourceLocation, boolean)}.
     */
    public static boolean grantSkillToPlayer(ServerPlayer player, ResourceLocation skillId, boolean mastered) {
        return grantSkill(player, skillId, mastered);
    }

    /** Returns all currently registered Tensura skill resource ids in sorted order. */
    public static List<String> listSkillIds() {
        if (!isTensuraLoaded()) {
            return List.of();
        }
        try {
            // Sorted on the full "namespace:path" string, so ids are grouped by namespace first.
            // Absence and failure both give an empty list, just like an empty registry.
            return SkillAPI.getSkillRegistry().getIds().stream()
                    .map(ResourceLocation::toString)
                    .sorted()
                    .toList();
        } catch (Throwable t) {
            DravaLix.LOGGER.error("[Oozy Codex] Failed to list Tensura skill ids: {}", t.toString());
            return List.of();
        }
    }

    /**
     * Returns whether a resource resolves to a registered Tensura skill object.
     *
     * @return false when Tensura is absent or the resource is not a registered
     * skill; errors are logged and also treated as validation failures.
     */
    public static boolean isSkillRegistered(ResourceLocation skillId) {
        // Unlike hasSkill, absence gives false here rather than null.
        if (!isTensuraLoaded()) {
            return false;
        }
        try {
            return SkillAPI.getSkillRegistry().get(skillId) != null;
        } catch (Throwable t) {
            DravaLix.LOGGER.error(
                "[Oozy Codex] Failed to resolve registered skill '{}': {}",
                skillId,
                t.toString());
            return false;
        }
    }

    /**
     * Checks whether an entity currently owns a learned skill.
     *
     * @return null when Tensura is not loaded or the check fails; otherwise
     * whether the ManasCore skill storage contains the id.
     */
    public static Boolean hasSkill(LivingEntity entity, ResourceLocation skillId) {
        if (!isTensuraLoaded()) {
            return null;
        }
        try {
            // Only instances with a mastery of zero or greater count as learned.
            return SkillAPI.getSkillsFrom(entity).getSkill(skillId)
                .filter(instance -> instance.getMastery() >= 0.0D)
                .isPresent();
        } catch (Throwable t) {
            DravaLix.LOGGER.error(
                "[Oozy Codex] Failed to verify skill '{}' on {}: {}",
                skillId,
                entity.getType(),
                t.toString());
            return null;
        }
    }

    /** Removes a learned skill; returns whether it was present and is now gone. */
    public static boolean forgetSkill(ServerPlayer player, ResourceLocation skillId) {
        // There is no loaded check here. Any Throwable, Errors included, is logged and returned as
        // false.
        try {
            // False therefore covers three cases: the skill was never held, it is still held after
            // forgetting, or an error occurred.
            if (SkillAPI.getSkillsFrom(player).getSkill(skillId).isEmpty()) {
                return false;
            }
            SkillAPI.getSkillsFrom(player).forgetSkill(skillId, Component.literal("Oozy Codex command"));
            // Re-queries storage so that success means the entry is actually gone, not just that
            // the call returned.
            return SkillAPI.getSkillsFrom(player).getSkill(skillId).isEmpty();
        } catch (Throwable throwable) {
            DravaLix.LOGGER.error(
                "[Oozy Codex] Failed to forget '{}' for {}: {}",
                skillId,
                player.getGameProfile().getName(),
                throwable.toString());
            return false;
        }
    }

    /** Masters an already learned skill using the skill's own mastery-point method. */
    public static boolean masterSkill(ServerPlayer player, ResourceLocation skillId) {
        try {
            ManasSkillInstance instance = SkillAPI.getSkillsFrom(player).getSkill(skillId).orElse(null);
            if (instance == null) {
                return false;
            }
            // All missing mastery is requested in one call for the full maximum. A skill that is
            // already mastered returns true unchanged.
            if (!instance.isMastered(player)) {
                instance.getSkill().addMasteryPoint(instance, player, instance.getMaxMastery());
            }
            // Reports the state after the call, since the skill may decline the points.
            return instance.isMastered(player);
        } catch (Throwable throwable) {
            DravaLix.LOGGER.error(
                "[Oozy Codex] Failed to master '{}' for {}: {}",
                skillId,
                player.getGameProfile().getName(),
                throwable.toString());
            return false;
        }
    }

    /**
     * Only static methods, so the class is never instantiated.
     */
    private TensuraCompat() {}
}
