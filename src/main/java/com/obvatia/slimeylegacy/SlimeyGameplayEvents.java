/*
 * Static handlers for NeoForge server events that act on per-player state kept in SlimeyRecords. A
 * lethal blow can be cancelled by a Last Light charge. An ally's incoming damage can be shared
 * with an oath guardian. Records are carried over when a player object is replaced. Every 20
 * ticks, a sweep runs the timed record updates for each online player.
 */
package com.obvatia.slimeylegacy;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class SlimeyGameplayEvents {
    // Guards against re-entering the oath handler while the guardian takes the redirected damage
    private static final ThreadLocal<Boolean> REDIRECTING_GUARDIAN_DAMAGE = ThreadLocal.withInitial(() -> false);

    private SlimeyGameplayEvents() {
    }

    public static void onMarkedAllyDeath(LivingDeathEvent event) {
        // consumeLastLight is called only after the server-player check passes, because || stops
        // at the first true operand.
        if (!(event.getEntity() instanceof ServerPlayer ally) || !SlimeyRecords.consumeLastLight(ally)) {
            return;
        }
        // Cancelling the death and setting health to 1 keeps the player alive. Amplifiers are
        // zero-based, so this gives Regeneration III for 240 ticks (12 s) and Resistance IV for
        // 120 ticks (6 s).
        event.setCanceled(true);
        ally.setHealth(1.0F);
        ally.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 240, 2, false, true));
        ally.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 120, 3, false, true));
        if (ally.level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.END_ROD, ally.getX(), ally.getY() + 1.0, ally.getZ(),
                    64, 1.0, 1.0, 1.0, 0.02);
        }
        ally.sendSystemMessage(Component.literal("Last Light revived you."));
    }

    public static void onGuardianOathDamage(LivingDamageEvent.Pre event) {
        // guardian.hurt below raises its own damage event. This flag makes that nested call return
        // at once, so redirected damage is never redirected a second time.
        if (REDIRECTING_GUARDIAN_DAMAGE.get()) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer ally)) {
            return;
        }

        UUID guardianId = SlimeyRecords.guardianOath(ally);
        if (guardianId == null) {
            return;
        }
        ServerPlayer guardian = ally.server.getPlayerList().getPlayer(guardianId);
        // The guardian must be online, in the same level and within 32 blocks. Comparing squared
        // distance against 1024 avoids taking a square root.
        if (guardian == null || guardian.level() != ally.level() || guardian.distanceToSqr(ally) > 32.0 * 32.0) {
            return;
        }

        float incoming = event.getNewDamage();
        if (incoming <= 0.0F) {
            return;
        }
        // With 10 incoming, the guardian is hurt for 5 and the ally's damage drops to 10 - 5 = 5.
        float redirected = incoming * 0.50F;
        REDIRECTING_GUARDIAN_DAMAGE.set(true);
        boolean accepted;
        try {
            accepted = guardian.hurt(event.getSource(), redirected);
        } finally {
            REDIRECTING_GUARDIAN_DAMAGE.set(false);
        }
        // If the guardian refuses the damage, for example while invulnerable, the ally takes the
        // full amount.
        if (!accepted) {
            return;
        }
        event.setNewDamage(incoming - redirected);
        guardian.sendSystemMessage(Component.literal(
                "Guardian's Oath absorbed damage for " + ally.getName().getString() + "."));
    }

    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (event.getOriginal() instanceof ServerPlayer original
                && event.getEntity() instanceof ServerPlayer replacement) {
            SlimeyRecords.copyForRespawn(original, replacement);
        }
    }

    public static void onServerTick(ServerTickEvent.Post event) {
        // Running only when the tick count is a multiple of 20 means about once per second at the
        // normal tick rate.
        if (event.getServer().getTickCount() % 20 != 0) {
            return;
        }
        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            // Each online player goes through all three updates in this order on every sweep.
            SlimeyRecords.clearExpiredScaffolding(player);
            SlimeyRecords.applySanctuary(player);
            SlimeyRecords.applyMaestroQueue(player);
        }
    }
}
