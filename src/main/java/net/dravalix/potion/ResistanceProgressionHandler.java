/*
 * Runs Reactive Adaptation on the server: applying the adaptation effect opens a damage window,
 * and the next qualifying hit inside it trains one resistance track through the Tensura skill
 * bridge. onEffectAdded stores the window's power and end tick in entity data attachments, and
 * onDamage reads them, consumes the window and resets both through closeWindow. Dose counts per
 * track persist in another attachment and are written back only after a skill grant succeeds.
 * Tracks come from ResistanceTypeLoader.getAll(), and every outcome is reported through
 * notifyPlayer.
 */
package net.dravalix.potion;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.dravalix.DravaLix;
import net.dravalix.attachment.ModAttachments;
import net.dravalix.compat.tensura.TensuraCompat;
import net.dravalix.config.DravaLixConfig;
import net.dravalix.revelation.AlertCategory;
import net.dravalix.revelation.AlertPriority;
import net.dravalix.revelation.CodexAlertManager;
import net.dravalix.worldlanguage.WorldLanguageManager;

public final class ResistanceProgressionHandler {
    @SubscribeEvent
    public void onEffectAdded(MobEffectEvent.Added event) {
        LivingEntity entity = event.getEntity();
        MobEffectInstance added = event.getEffectInstance();
        if (entity.level().isClientSide() || !DravaLixConfig.ENABLED.get()
                || !DravaLixConfig.POTION_ENABLED.get()) {
            return;
        }
        if (added == null || added.getEffect().value() != ModEffects.ADAPTATION_TRIAL.get()) {
            return;
        }
        if (!TensuraCompat.isTensuraLoaded() || !TensuraCompat.isSkillGrantingAvailable()) {
            notifyPlayer(entity, "Adaptation cannot open because the Tensura skill bridge is unavailable.");
            return;
        }

        // Power is the effect level, capped by config: amplifier 2 gives 3, but with a cap of 2 it
        // gives 2.
        int power = Math.min(added.getAmplifier() + 1,
                DravaLixConfig.POTION_MAX_ROUNDS_PER_APPLICATION.get());
        entity.setData(ModAttachments.ADAPTATION_WINDOW_POWER, power);
        // The end is measured on the entity's own tick counter at 20 ticks per second: 30 seconds
        // at tickCount 1000 ends at tick 1600.
        entity.setData(ModAttachments.ADAPTATION_WINDOW_END,
                entity.tickCount + DravaLixConfig.POTION_EXPOSURE_WINDOW_SECONDS.get() * 20);
        notifyPlayer(entity, "Reactive Adaptation is listening. The next meaningful real damage within "
                + DravaLixConfig.POTION_EXPOSURE_WINDOW_SECONDS.get()
                + " seconds will train its resistance family.");
    }

    @SubscribeEvent
    public void onDamage(LivingDamageEvent.Post event) {
        LivingEntity entity = event.getEntity();
        if (entity.level().isClientSide() || !DravaLixConfig.ENABLED.get()
                || !DravaLixConfig.POTION_ENABLED.get()) {
            return;
        }
        int windowEnd = entity.getData(ModAttachments.ADAPTATION_WINDOW_END);
        // The end tick itself still counts. A closed window stores 0, and the power check below
        // stops the rare case of a tick count of 0.
        if (windowEnd < entity.tickCount) {
            return;
        }
        // Hits below the configured minimum leave the window open for a later hit.
        if (event.getNewDamage() < DravaLixConfig.POTION_MINIMUM_EXPOSURE_DAMAGE.get()) {
            return;
        }

        int power = entity.getData(ModAttachments.ADAPTATION_WINDOW_POWER);
        // Zero power means no window was opened or it was already consumed.
        if (power <= 0) {
            return;
        }
        // Damage types without a registry key are treated as minecraft:generic.
        String sourceId = event.getSource().typeHolder().unwrapKey()
                .map(key -> key.location().toString()).orElse("minecraft:generic");
        String resistanceId = trackForDamage(sourceId);
        // An exact track match is tried first, then the physical_attack track, and only if neither
        // is loaded does the lookup give null.
        ResistanceTypeDefinition resistance = ResistanceTypeLoader.getAll().stream()
                .filter(type -> type.id().equals(resistanceId))
                .findFirst()
                .orElseGet(() -> ResistanceTypeLoader.getAll().stream()
                        .filter(type -> type.id().equals("physical_attack"))
                        .findFirst()
                        .orElse(null));
        if (resistance == null) {
            notifyPlayer(entity, "No Adaptation resistance track matches this damage family.");
            closeWindow(entity);
            return;
        }

        String lastSource = entity.getData(ModAttachments.ADAPTATION_LAST_SOURCE);
        // A repeat of the source that consumed the previous window loses one point of strength,
        // but never below 1: power 3 gives 2, and power 1 stays 1.
        int strength = sourceId.equals(lastSource) && power > 1 ? power - 1 : power;
        if (sourceId.equals(lastSource)) {
            notifyPlayer(entity, "Repeated exposure supplied diminished Adaptation progress.");
        }
        applyExposure(entity, resistance, strength);
        // The source and track are recorded, and the window is closed, even when applyExposure
        // reported a rejected grant.
        entity.setData(ModAttachments.ADAPTATION_LAST_SOURCE, sourceId);
        entity.setData(ModAttachments.LAST_RESISTANCE_TYPE, resistance.id());
        closeWindow(entity);
    }

    private static void applyExposure(LivingEntity entity, ResistanceTypeDefinition target, int strength) {
        List<ResistanceTypeDefinition> all = ResistanceTypeLoader.getAll();
        // The attachment map is copied so that bootstrapped and new counts reach the entity only
        // after a successful grant.
        Map<String, Integer> doses = new HashMap<>(entity.getData(ModAttachments.RESISTANCE_DOSES));
        int required = DravaLixConfig.POTION_DOSES_TO_MASTER.get();

        // Resistances the entity already owns start one dose short of mastery.
        bootstrapExternalResistances(entity, all, doses, required);
        int current = doses.getOrDefault(target.id(), 0);
        // Each exposure adds at least one dose and is capped at the threshold. With required 5, a
        // bootstrapped count of 4 and strength 2, the result is min(5, 6) = 5, which is mastery.
        int updated = Math.min(required, current + Math.max(1, strength));
        boolean master = updated >= required;
        // The exposure that reaches the threshold grants the nullification skill, and any earlier
        // one grants the resistance skill.
        ResourceLocation skill = master ? target.nullificationSkill() : target.resistanceSkill();

        // Only a true result counts as already owned.
        boolean hadSkill = Boolean.TRUE.equals(TensuraCompat.hasSkill(entity, skill));
        // An owned skill counts as granted without a grant call. Server players go through the
        // player-specific grant and other entities through the generic one.
        boolean granted = hadSkill || (entity instanceof ServerPlayer player
                ? TensuraCompat.grantSkillToPlayer(player, skill, master)
                : TensuraCompat.grantSkill(entity, skill, master));
        // A rejection discards the whole copied map, bootstrap changes included.
        if (!granted) {
            notifyPlayer(entity, "Tensura rejected the reactive resistance grant; no progress was saved.");
            return;
        }

        doses.put(target.id(), updated);
        entity.setData(ModAttachments.RESISTANCE_DOSES, doses);
        // Acquisitions are recorded only for skills newly granted to server players.
        if (!hadSkill && entity instanceof ServerPlayer player) {
            WorldLanguageManager.recordAcquisition(player, skill,
                    master ? "Reactive Adaptation mastery" : "Reactive Adaptation exposure", null, false);
        }

        // For example, physical_attack becomes "physical attack".
        String label = target.id().replace('_', ' ').toLowerCase(Locale.ROOT);
        notifyPlayer(entity, master
                ? "Reactive Adaptation mastered " + label + " and awakened Nullification."
                : "Reactive Adaptation recorded " + label + ": "
                        + updated + "/" + required + ".");
    }

    /**
     * Raises the dose count of every track whose resistance skill the entity already owns to one
     * below the mastery threshold.
     */
    private static void bootstrapExternalResistances(LivingEntity entity,
            List<ResistanceTypeDefinition> all, Map<String, Integer> doses, int required) {
        // A threshold of 1 or less would bootstrap to 0 or below, which would add nothing.
        if (required <= 1) {
            return;
        }
        for (ResistanceTypeDefinition candidate : all) {
            // Counts already at or above required - 1 are skipped, so bootstrapping never lowers
            // progress.
            if (doses.getOrDefault(candidate.id(), 0) >= required - 1) {
                continue;
            }
            if (Boolean.TRUE.equals(TensuraCompat.hasSkill(entity, candidate.resistanceSkill()))) {
                doses.put(candidate.id(), required - 1);
            }
        }
    }

    /**
     * Maps a damage type id to a resistance track id by keywords in its path, falling back to
     * physical_attack.
     */
    private static String trackForDamage(String sourceId) {
        // The namespace is dropped. Without a colon, indexOf gives -1, so the whole id is used.
        String path = sourceId.substring(sourceId.indexOf(':') + 1).toLowerCase(Locale.ROOT);
        // The first matching group wins, and matching is by substring: falling_anvil hits "fall"
        // and becomes pain before "anvil" is checked, and fireball becomes heat.
        if (contains(path, "freeze", "cold")) {
            return "cold";
        }
        if (contains(path, "lava", "fire", "hot", "burn")) {
            return "heat";
        }
        if (contains(path, "lightning", "electric")) {
            return "electricity";
        }
        if (contains(path, "poison", "wither")) {
            return "poison";
        }
        if (contains(path, "magic", "sonic", "indirect_magic")) {
            return "magic";
        }
        if (contains(path, "arrow", "trident", "sting", "pierce")) {
            return "pierce";
        }
        if (contains(path, "drown", "water")) {
            return "water_attack";
        }
        if (contains(path, "fall", "fly_into_wall", "cramming")) {
            return "pain";
        }
        // These listed types give the same result as the fallback below.
        if (contains(path, "explosion", "mob", "player", "generic", "cactus", "anvil")) {
            return "physical_attack";
        }
        return "physical_attack";
    }

    private static boolean contains(String source, String... tokens) {
        for (String token : tokens) {
            if (source.contains(token)) {
                return true;
            }
        }
        return false;
    }

    private static void closeWindow(LivingEntity entity) {
        // Zeroing both values makes onDamage ignore later hits until the effect is applied again.
        entity.setData(ModAttachments.ADAPTATION_WINDOW_END, 0);
        entity.setData(ModAttachments.ADAPTATION_WINDOW_POWER, 0);
    }

    private static void notifyPlayer(LivingEntity entity, String message) {
        if (entity instanceof ServerPlayer player) {
            // Priority comes from words in the message text: only the mastery message contains
            // "mastered", and only the rejection message contains "rejected". The two extra texts
            // differ only for mastery.
            AlertPriority priority = message.contains("mastered") ? AlertPriority.CELEBRATION
                    : message.contains("rejected") ? AlertPriority.CRITICAL : AlertPriority.INFORMATIONAL;
            CodexAlertManager.send(player, AlertCategory.ADAPTATION, priority,
                    message,
                    message.contains("mastered") ? message + " Even your biology is showing off now." : message,
                    message.contains("mastered") ? message + " The vessel remembers and endures." : message);
        } else if (entity instanceof Player player) {
            player.displayClientMessage(Component.literal(message), true);
        } else {
            // Non-player entities only produce a debug log entry.
            DravaLix.LOGGER.debug("[Oozy Codex] {}", message);
        }
    }
}
