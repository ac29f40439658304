/*
 * Detects that a Tensura character has been reset and wipes the Codex state tied to that
 * character. synchronize reads the live reset counter, reset progress, EP and learned-skill count.
 * It compares them with the snapshot it stored last time under the underscore keys of
 * CODEX_SETTINGS, then stores the new values, so each call judges change against the previous
 * call. On a reset, clearNewCharacterState empties the per-character attachments and the settings
 * map is replaced before the new snapshot is written.
 */
package net.dravalix.acquisition;

import com.obvatia.slimeylegacy.SlimeyRecords;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.player.ITensuraPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.dravalix.attachment.ModAttachments;

/**
 * Recognizes Tensura character resets and clears the Codex's per-character state.
 */
public final class CharacterResetManager {

    /**
     * These keys hold the observer snapshot as strings inside CODEX_SETTINGS, and the presence of
     * COUNTER marks that a snapshot exists.
     */
    private static final String COUNTER = "_character_reset_counter";
    private static final String PROGRESS = "_character_reset_progress";
    private static final String EP = "_character_reset_ep";
    private static final String SKILLS = "_character_reset_skills";

    public static void synchronize(ServerPlayer player) {
        ITensuraPlayer tensura = TensuraStorages.getPlayerDataFrom(player);
        int currentCounter = tensura.getResetCounter();
        int currentProgress = tensura.getInResetProgress();
        double currentEp = TensuraStorages.getExistenceFrom(player).getEP();
        int currentSkills = learnedSkillCount(player);

        // Works on a mutable copy of the settings and writes it back with setData only at the end
        // of each branch.
        Map<String, String> settings = new HashMap<>(player.getData(ModAttachments.CODEX_SETTINGS));
        // With no snapshot there is nothing to compare, so only a reset already at progress 1 is
        // acted on. Either way the first snapshot is stored.
        if (!settings.containsKey(COUNTER)) {
            if (currentProgress == 1) {
                clearNewCharacterState(player);
                settings = new HashMap<>();
                player.sendSystemMessage(Component.literal(
                        "Oozy Codex recognized the active Character Reset: Pursuits, completed " +
                        "journeys, Legacy records, and Fast Start have been reset."));
            }
            storeObserver(settings, currentCounter, currentProgress, currentEp, currentSkills);
            player.setData(ModAttachments.CODEX_SETTINGS, settings);
            return;
        }

        // A missing or unparsable stored value falls back to the current value, so that field
        // shows no change and cannot trigger a reset.
        int previousCounter = parseInt(settings.get(COUNTER), currentCounter);
        int previousProgress = parseInt(settings.get(PROGRESS), currentProgress);
        double previousEp = parseDouble(settings.get(EP), currentEp);
        int previousSkills = parseInt(settings.get(SKILLS), currentSkills);

        // An explicit reset is a higher counter, or progress moving into 1. Heuristic example:
        // with previous EP 5000 and 12 skills, the limits are max(1000, 1000) = 1000 EP and max(1,
        // 3) = 3 skills. So EP 800 with 2 skills counts as a reset, unless current progress is 2.
        // Below 1000 previous EP or 3 previous skills it never fires.
        boolean explicitReset = currentCounter > previousCounter
                || (previousProgress != 1 && currentProgress == 1);
        // A large drop in both EP and learned skills is treated as a reset as well.
        boolean resetEverythingHeuristic =
                currentProgress != 2
                        && previousEp >= 1000.0D
                        && currentEp <= Math.max(1000.0D, previousEp * 0.20D)
                        && previousSkills >= 3
                        && currentSkills <= Math.max(1, previousSkills / 4);

        if (explicitReset || resetEverythingHeuristic) {
            clearNewCharacterState(player);
            // Replacing the map also drops every other Codex setting, such as the elder_revelation
            // keys, not just the snapshot.
            settings = new HashMap<>();
            player.sendSystemMessage(Component.literal(
                    "Oozy Codex recognized a full Character Reset: Pursuits, completed " +
                    "journeys, Legacy records, and Fast Start have been reset."));
        }

        storeObserver(settings, currentCounter, currentProgress, currentEp, currentSkills);
        player.setData(ModAttachments.CODEX_SETTINGS, settings);
    }

    /**
     * Resets each per-character attachment to an empty collection, false, zero or an empty string,
     * then has SlimeyRecords clear its records. CODEX_SETTINGS itself is left to the caller.
     */
    private static void clearNewCharacterState(ServerPlayer player) {
        player.setData(ModAttachments.CODEX_PURSUITS, new HashMap<>());
        player.setData(ModAttachments.COMPLETED_PURSUITS, new ArrayList<>());
        player.setData(ModAttachments.CODEX_REGISTRY, new ArrayList<>());
        player.setData(ModAttachments.CODEX_METRICS, new HashMap<>());
        player.setData(ModAttachments.CODEX_BRANDS, new ArrayList<>());
        player.setData(ModAttachments.FAST_START_CLAIMED, false);
        player.setData(ModAttachments.RESISTANCE_DOSES, new HashMap<>());
        player.setData(ModAttachments.LAST_RESISTANCE_TYPE, "");
        player.setData(ModAttachments.INSIGHTFUL_ELDER_COPIES, new ArrayList<>());
        player.setData(ModAttachments.ADAPTATION_WINDOW_END, 0);
        player.setData(ModAttachments.ADAPTATION_WINDOW_POWER, 0);
        player.setData(ModAttachments.ADAPTATION_LAST_SOURCE, "");
        player.setData(ModAttachments.GRANTED_SKILLS, new HashMap<>());
        player.setData(ModAttachments.CODEX_BESTIARY, new HashMap<>());
        player.setData(ModAttachments.CODEX_WORLD_LORE, new ArrayList<>());
        player.setData(ModAttachments.CODEX_TRANSCRIBED_SKILLS, new ArrayList<>());
        player.setData(ModAttachments.CODEX_REVELATION, new HashMap<>());
        SlimeyRecords.clearForCharacterReset(player);
    }

    private static void storeObserver(Map<String, String> settings, int counter, int progress,
                                      double ep, int skills) {
        settings.put(COUNTER, Integer.toString(counter));
        settings.put(PROGRESS, Integer.toString(progress));
        settings.put(EP, Double.toString(ep));
        settings.put(SKILLS, Integer.toString(skills));
    }

    /**
     * Any Throwable raised while reading skills is reported as zero learned skills.
     */
    private static int learnedSkillCount(ServerPlayer player) {
        try {
            return SkillAPI.getSkillsFrom(player).getLearnedSkills().size();
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException for null or malformed text, and
     * Double.parseDouble throws NullPointerException for null. Both are RuntimeExceptions, so
     * either case yields the fallback.
     */
    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    private static double parseDouble(String value, double fallback) {
        try {
            return Double.parseDouble(value);
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    private CharacterResetManager() {
    }
}
