/*
 * Handles a Pursuit action packet from a client. On the server's main thread it maps the action
 * string to a call on CatalogPursuitManager or WorldLanguageManager and sends the player the
 * resulting message. It then sends back a RegistryScreenPayload built for that player.
 */
package net.dravalix.acquisition;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.dravalix.network.PursuitActionPayload;
import net.dravalix.network.RegistryScreenPayload;
import net.dravalix.worldlanguage.WorldLanguageManager;

public final class PursuitNetworkHandler {

    public static void handle(PursuitActionPayload payload, IPayloadContext context) {
        // Payloads whose context player is not a ServerPlayer are dropped before any work is
        // queued.
        if (!(context.player() instanceof ServerPlayer player)) return;
        // enqueueWork runs the body on the main thread rather than the network thread.
        context.enqueueWork(() -> {
            ResourceLocation id = ResourceLocation.tryParse(payload.skillId());
            CatalogPursuitManager.Result result;
            // ascend is checked first and ignores skillId, so it works even when the id does not
            // parse.
            if ("ascend".equals(payload.action())) {
                WorldLanguageManager.ActionResult outcome =
                        WorldLanguageManager.ascend(player);
                result = new CatalogPursuitManager.Result(
                        outcome.success(), outcome.message());
            } else if (id == null) {
                result = CatalogPursuitManager.Result.failure("Invalid catalog skill ID.");
            } else {
                result = switch (payload.action()) {
                    // track is always refused.
                    case "track" -> CatalogPursuitManager.Result.failure(
                            "Use the matching Archive or training manual to unlock this Pursuit.");
                    case "archive" -> CatalogPursuitManager.startFromArchive(player, id);
                    case "claim" -> CatalogPursuitManager.claim(player, id);
                    case "recall" -> CatalogPursuitManager.reawaken(player, id);
                    case "abandon" -> CatalogPursuitManager.abandon(player, id);
                    default -> CatalogPursuitManager.Result.failure("Unknown Pursuit action.");
                };
            }
            // Every path, success or failure, ends with the message and a fresh screen payload.
            player.sendSystemMessage(Component.literal(result.message()));
            PacketDistributor.sendToPlayer(
                    player, RegistryScreenPayload.forPlayer(player, "", ""));
        });
    }

    private PursuitNetworkHandler() { }
}
