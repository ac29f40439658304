/*
 * Turns server-side gameplay events for a player into progress records for catalog pursuits, each
 * a call to CatalogPursuitManager.record with an objective type, a target key and an amount. Most
 * events record several types at once, often with a prefixed key such as "combat:" or "craft:" to
 * keep PRACTICE targets apart. The damage handlers also scale and heal through several revelation
 * managers. onSecond runs the per-second ticks and measures how far the player moved since its
 * last call, using a position stored in the CODEX_SETTINGS attachment.
 */
package net.dravalix.acquisition;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.dravalix.attachment.ModAttachments;
import net.dravalix.revelation.AdaptiveEnvironmentManager;
import net.dravalix.revelation.BestiaryManager;
import net.dravalix.revelation.CompanionTomeManager;
import net.dravalix.revelation.FragmentManager;
import net.dravalix.revelation.RevelationProgressionManager;
import net.dravalix.revelation.SpiritualEquipmentManager;
import net.dravalix.revelation.SpiritualExcavationManager;

public final class CatalogPursuitEvents {
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !(event.getTarget() instanceof LivingEntity target)) {
            return;
        }
        // Only a sneaking player holding a spyglass in the hand used for the interaction performs
        // an analysis, and only on a living target.
        if (player.isShiftKeyDown() && player.getItemInHand(event.getHand()).is(Items.SPYGLASS)) {
            String targetId = entityId(target);
            // ANALYZE gets the type id joined to the entity UUID, so two creatures of one type
            // give different keys. DIVERSITY gets only the type id.
            CatalogPursuitManager.record(player, AcquisitionObjectiveType.ANALYZE, targetId + "#" + target.getUUID(), 1);
            CatalogPursuitManager.record(player, AcquisitionObjectiveType.DIVERSITY, targetId, 1);
            CatalogPursuitManager.record(player, AcquisitionObjectiveType.KNOWLEDGE, targetId, 1);
            ElderRevelationManager.recordAnalysis(player, target);
            BestiaryManager.analyze(player, target, "spyglass analysis");
        }
    }

    public static void onLivingDeath(LivingDeathEvent event) {
        // Only deaths whose source entity is a server player count, and that player gets the
        // credit.
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) {
            return;
        }
        LivingEntity defeated = event.getEntity();
        String target = entityId(defeated);
        CatalogPursuitManager.record(player, AcquisitionObjectiveType.DEFEAT, target, 1);
        CatalogPursuitManager.record(player, AcquisitionObjectiveType.PRACTICE, "combat:" + target, 1);
        CatalogPursuitManager.record(player, AcquisitionObjectiveType.KNOWLEDGE, target, 1);
        BestiaryManager.recordDefeat(player, defeated);
        RevelationProgressionManager.recordDefeat(player, defeated);
        // The && binds tighter than ||, so any Enemy with at least 100 maximum health counts as a
        // boss, alongside the dragon and the wither.
        if (defeated instanceof EnderDragon
                || defeated instanceof WitherBoss
                || defeated instanceof Enemy && defeated.getMaxHealth() >= 100.0f) {
            CatalogPursuitManager.record(player, AcquisitionObjectiveType.BOSS, target, 1);
        }
    }

    public static void onLivingDamage(LivingDamageEvent.Post event) {
        // Hits reduced to zero or less after all modifiers record nothing at all.
        if (event.getNewDamage() <= 0.0f) {
            return;
        }
        if (event.getEntity() instanceof ServerPlayer player) {
            // Damage types without a registry key fall back to "unknown_damage".
            String source = event.getSource().typeHolder().unwrapKey()
                    .map(key -> key.location().toString())
                    .orElse("unknown_damage");
            CatalogPursuitManager.record(player, AcquisitionObjectiveType.SURVIVE, source, 1);
            CatalogPursuitManager.record(player, AcquisitionObjectiveType.PRACTICE, "survival:" + source, 1);
            CatalogPursuitManager.record(player, AcquisitionObjectiveType.KNOWLEDGE, source, 1);
        }
        // This block is separate from the victim block, so one player hurting another records
        // progress for both.
        if (event.getSource().getEntity() instanceof ServerPlayer attacker) {
            CatalogPursuitManager.record(attacker, AcquisitionObjectiveType.PRACTICE,
                    "damage:" + entityId(event.getEntity()), 1);
            if (SpiritualEquipmentManager.hasDarkWeapon(attacker)) {
                // Heals two percent of the final damage dealt; for example, a hit of 10 restores
                // 0.2 health.
                attacker.heal(event.getNewDamage() * 0.02f);
            }
        }
        if (event.getEntity() instanceof ServerPlayer observer
                && event.getSource().getEntity() instanceof LivingEntity livingAttacker) {
            BestiaryManager.witnessCombatSkill(observer, livingAttacker);
        }
    }

    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (event.getSource().getEntity() instanceof ServerPlayer player) {
            // The five outgoing factors multiply together. For example, 1.2 and 1.5 with the rest
            // at 1.0 give 1.8, which turns 10 damage into 18.
            double multiplier = BestiaryManager.damageMultiplier(player, event.getEntity())
                    * SpiritualExcavationManager.damageMultiplier(player, event.getEntity())
                    * CompanionTomeManager.outgoingPowerMultiplier(player)
                    * RevelationProgressionManager.outgoingDamageMultiplier(player)
                    * SpiritualEquipmentManager.outgoingMultiplier(
                    player, event.getEntity(), player.getMainHandItem());
            // A product at or below 1.0 leaves the amount untouched, so these factors can only
            // raise outgoing damage.
            if (multiplier > 1.0) {
                event.setAmount((float) (event.getAmount() * multiplier));
            }
        }
        // Fire scaling comes first, and then general incoming scaling applies on top of it for any
        // player victim.
        if (event.getEntity() instanceof ServerPlayer victim
                && event.getSource().is(DamageTypeTags.IS_FIRE)) {
            event.setAmount((float) (event.getAmount()
                    * SpiritualExcavationManager.fireDamageMultiplier(victim)));
        }
        if (event.getEntity() instanceof ServerPlayer victim) {
            event.setAmount((float) (event.getAmount()
                    * SpiritualEquipmentManager.incomingMultiplier(victim)));
        }
    }

    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Items without a registry key are recorded as "minecraft:unknown".
        ResourceLocation id = event.getCrafting().getItemHolder().unwrapKey()
                .map(key -> key.location())
                .orElse(ResourceLocation.withDefaultNamespace("unknown"));
        CatalogPursuitManager.record(player, AcquisitionObjectiveType.CRAFT, id.toString(), 1);
        CatalogPursuitManager.record(player, AcquisitionObjectiveType.PRACTICE, "craft:" + id, 1);
        CatalogPursuitManager.record(player, AcquisitionObjectiveType.KNOWLEDGE, id.toString(), 1);
    }

    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            CatalogPursuitManager.record(player, AcquisitionObjectiveType.DISCOVER, event.getTo().location().toString(), 1);
            // A dimension change adds 1000 to TRAVEL at once, keyed by the destination dimension.
            CatalogPursuitManager.record(player, AcquisitionObjectiveType.TRAVEL, event.getTo().location().toString(), 1000);
            CatalogPursuitManager.record(player, AcquisitionObjectiveType.KNOWLEDGE, event.getTo().location().toString(), 1);
        }
    }

    /**
     * Runs the other managers' ticks first and then syncs state-based objectives. After that it
     * works out the movement since the previous call and records the biome the player is standing
     * in.
     */
    public static void onSecond(ServerPlayer player) {
        SpiritualExcavationManager.tick(player);
        FragmentManager.tickAura(player);
        CompanionTomeManager.tick(player);
        RevelationProgressionManager.tick(player);
        AdaptiveEnvironmentManager.tick(player);
        CatalogPursuitManager.synchronizeStateObjectives(player);
        // The attachment map is copied before editing and written back with setData below.
        Map<String, String> settings = new HashMap<>(player.getData(ModAttachments.CODEX_SETTINGS));
        double x = player.getX();
        double y = player.getY();
        double z = player.getZ();
        String old = settings.get("pursuit_position");
        if (old != null) {
            // The limit of -1 keeps empty trailing fields, so a stored value with missing parts
            // fails the length check.
            String[] values = old.split(",", -1);
            // A stored position from another dimension is skipped, so crossing dimensions never
            // counts as straight-line movement.
            if (values.length == 4 && values[0].equals(player.level().dimension().location().toString())) {
                try {
                    double oldX = Double.parseDouble(values[1]);
                    double oldY = Double.parseDouble(values[2]);
                    double oldZ = Double.parseDouble(values[3]);
                    // Straight-line distance in three dimensions, rounded down; a move of 3 on x
                    // and 4 on z gives 5.
                    int distance = (int) Math.floor(Math.sqrt(square(x - oldX) + square(y - oldY) + square(z - oldZ)));
                    // Moves under one block round to zero and add nothing, and jumps of 256 or
                    // more, such as teleports, are ignored.
                    if (distance > 0 && distance < 256) {
                        CatalogPursuitManager.record(player, AcquisitionObjectiveType.TRAVEL, "movement", distance);
                    }
                } catch (NumberFormatException ignored) {
                    // Ignore corrupted local state.
                }
            }
        }
        // The position is overwritten on every call, so each measurement only covers the time
        // since the previous call.
        settings.put("pursuit_position", player.level().dimension().location() + "," + x + "," + y + "," + z);
        player.setData(ModAttachments.CODEX_SETTINGS, settings);
        player.level().getBiome(player.blockPosition()).unwrapKey()
                .ifPresent(key -> CatalogPursuitManager.record(player, AcquisitionObjectiveType.DISCOVER, key.location().toString(), 1));
    }

    /**
     * Uses the entity type's built-in registry key, falling back to "minecraft:unknown".
     */
    private static String entityId(LivingEntity entity) {
        return entity.getType().builtInRegistryHolder().unwrapKey()
                .map(key -> key.location().toString())
                .orElse("minecraft:unknown");
    }

    private static double square(double value) {
        return value * value;
    }

    private CatalogPursuitEvents() {
    }
}
