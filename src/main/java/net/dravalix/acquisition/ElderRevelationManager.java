/*
 * Runs a quest that grants the Insightful Elder skill, keeping its state as strings in
 * CODEX_SETTINGS: elder_revelation (active or complete), elder_specimens (comma-joined entity type
 * ids) and elder_appraisal. A first useFolio starts the quest, recordAnalysis gathers analyzed
 * species and the appraisal of a skilled creature, and a later useFolio checks both and grants the
 * skill. Each Result carries a success flag and a message for the caller.
 */
package net.dravalix.acquisition;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.dravalix.attachment.ModAttachments;
import net.dravalix.compat.tensura.TensuraCompat;
import net.dravalix.skills.ModSkills;
import net.dravalix.worldlanguage.WorldLanguageManager;

public final class ElderRevelationManager {

    private static final int REQUIRED_SPECIES = 3;

    public static Result useFolio(ServerPlayer player, ItemStack folio) {
        // The hasSkill answer is compared with Boolean.TRUE, so a null answer counts as not having
        // the skill.
        if (Boolean.TRUE.equals(TensuraCompat.hasSkill(player, ModSkills.INSIGHTFUL_ELDER_ID))) {
            return Result.failure("Insightful Elder already dwells within you; the Folio remains intact.");
        }
        Map<String, String> settings = new HashMap<>(player.getData(ModAttachments.CODEX_SETTINGS));
        // Any state other than active, including absent or complete, begins the quest afresh and
        // wipes earlier specimens and appraisal. This use never consumes the Folio.
        if (!"active".equals(settings.get("elder_revelation"))) {
            settings.put("elder_revelation", "active");
            settings.put("elder_specimens", "");
            settings.put("elder_appraisal", "false");
            player.setData(ModAttachments.CODEX_SETTINGS, settings);
            return Result.success("Elder's Revelation has begun. Sneak-use a Spyglass to analyze three " +
                    "distinct species, then appraise a living being that possesses a skill.");
        }
        int species = specimens(settings).size();
        boolean appraisal = Boolean.parseBoolean(settings.getOrDefault("elder_appraisal", "false"));
        if (species < REQUIRED_SPECIES || !appraisal) {
            return Result.failure("Elder's Revelation progress: species " + species + "/" + REQUIRED_SPECIES +
                    ", advanced appraisal " + (appraisal ? "complete" : "missing") + ". The Folio remains intact.");
        }
        // The skill is granted before the Folio is consumed and the state is set to complete, so a
        // rejected grant leaves both the item and the progress unchanged.
        if (!TensuraCompat.grantSkillToPlayer(player, ModSkills.INSIGHTFUL_ELDER_ID, false)) {
            return Result.failure("Tensura rejected Insightful Elder; the Folio remains intact.");
        }
        if (!player.getAbilities().instabuild) {
            folio.shrink(1);
        }
        settings.put("elder_revelation", "complete");
        player.setData(ModAttachments.CODEX_SETTINGS, settings);
        WorldLanguageManager.recordAcquisition(
                player, ModSkills.INSIGHTFUL_ELDER_ID, "Elder's Revelation Folio", null, false);
        return Result.success("The Folio dissolves into light. Extra Skill: Insightful Elder has awakened!");
    }

    public static void recordAnalysis(ServerPlayer player, LivingEntity target) {
        Map<String, String> settings = new HashMap<>(player.getData(ModAttachments.CODEX_SETTINGS));
        if (!"active".equals(settings.get("elder_revelation"))) {
            return;
        }
        Set<String> specimens = specimens(settings);
        // Entities whose type has no registry key all share the single id minecraft:unknown.
        String targetId = target.getType().builtInRegistryHolder().unwrapKey()
                .map(key -> key.location().toString()).orElse("minecraft:unknown");
        boolean newSpecies = specimens.add(targetId);
        if (newSpecies) {
            settings.put("elder_specimens", String.join(",", specimens));
        }
        boolean hasSkill = false;
        // Any failure while reading the target's skills leaves hasSkill false.
        try {
            hasSkill = !SkillAPI.getSkillsFrom(target).getLearnedSkills().isEmpty();
        } catch (Throwable ignored) {}
        // The appraisal only counts once enough species have been analyzed.
        if (hasSkill && specimens.size() >= REQUIRED_SPECIES) {
            // The size is checked after this target is added, so a third new species that has a
            // skill completes both requirements at once.
            settings.put("elder_appraisal", "true");
        }
        player.setData(ModAttachments.CODEX_SETTINGS, settings);
        // The message goes to the action bar (overlay true) only when a species or a skill was
        // seen, and the species count is capped at 3 for display.
        if (newSpecies || hasSkill) {
            player.displayClientMessage(Component.literal(
                    "Elder's Revelation: species " + Math.min(REQUIRED_SPECIES, specimens.size()) +
                    "/" + REQUIRED_SPECIES + ", advanced appraisal " +
                    (Boolean.parseBoolean(settings.getOrDefault("elder_appraisal", "false")) ?
                    "complete" : "missing") + "."), true);
        }
    }

    /**
     * Parses elder_specimens into an insertion-ordered set. The -1 limit keeps trailing empty
     * pieces, which are dropped along with blank ones, and duplicates collapse, so "a,,a" yields
     * one id.
     */
    private static Set<String> specimens(Map<String, String> settings) {
        Set<String> result = new LinkedHashSet<>();
        String raw = settings.getOrDefault("elder_specimens", "");
        if (!raw.isBlank()) {
            for (String value : raw.split(",", -1)) {
                if (!value.isBlank()) {
                    result.add(value);
                }
            }
        }
        return result;
    }

    public record Result(boolean success, String message) {
        public static Result success(String message) { return new Result(true, message); }
        public static Result failure(String message) { return new Result(false, message); }
    }

    private ElderRevelationManager() {}
}
