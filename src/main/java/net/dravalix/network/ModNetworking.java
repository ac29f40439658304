/*
 * Registers every custom payload with NeoForge under one registrar. Four serverbound types are
 * wired to their server handlers. Three clientbound types are registered in both environments, but
 * they get real handlers only on the physical client. On a dedicated server they get empty
 * handlers instead.
 */
package net.dravalix.network;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.dravalix.acquisition.PursuitNetworkHandler;
import net.dravalix.client.ClientPayloadHandler;
import net.dravalix.client.FastStartScreenController;
import net.dravalix.faststart.FastStartManager;
import net.dravalix.legacy.LegacyGrimoireManager;

public final class ModNetworking {
    public static void register(RegisterPayloadHandlersEvent event) {
        // Both sides negotiate payloads under this version string, so changing any codec here
        // without changing it would let mismatched peers connect.
        PayloadRegistrar registrar = event.registrar("2");
        registrar.playToServer(
            FastStartStateRequestPayload.TYPE,
            FastStartStateRequestPayload.STREAM_CODEC,
            FastStartManager::handleStateRequest
        );
        registrar.playToServer(
            FastStartClaimPayload.TYPE,
            FastStartClaimPayload.STREAM_CODEC,
            FastStartManager::handleClaim
        );
        registrar.playToServer(
            PursuitActionPayload.TYPE,
            PursuitActionPayload.STREAM_CODEC,
            PursuitNetworkHandler::handle
        );
        registrar.playToServer(
            LegacySelectPayload.TYPE,
            LegacySelectPayload.STREAM_CODEC,
            LegacyGrimoireManager::handleSelect
        );

        // On a dedicated server, the other branch registers the same clientbound types and codecs
        // with no-op handlers. This keeps the registered payload set identical on both sides
        // without referencing the client handler classes.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // Runs only on the physical client, alongside the clientbound handler registrations.
            FastStartScreenController.register();
            registrar.playToClient(
                RegistryScreenPayload.TYPE,
                RegistryScreenPayload.STREAM_CODEC,
                ClientPayloadHandler::handleRegistry
            );
            registrar.playToClient(
                FastStartStatePayload.TYPE,
                FastStartStatePayload.STREAM_CODEC,
                ClientPayloadHandler::handleFastStartState
            );
            registrar.playToClient(
                LegacyChoicePayload.TYPE,
                LegacyChoicePayload.STREAM_CODEC,
                ClientPayloadHandler::handleLegacyChoice
            );
        } else {
            registrar.playToClient(
                RegistryScreenPayload.TYPE,
                RegistryScreenPayload.STREAM_CODEC,
                (payload, context) -> {
                }
            );
            registrar.playToClient(
                FastStartStatePayload.TYPE,
                FastStartStatePayload.STREAM_CODEC,
                (payload, context) -> {
                }
            );
            registrar.playToClient(
                LegacyChoicePayload.TYPE,
                LegacyChoicePayload.STREAM_CODEC,
                (payload, context) -> {
                }
            );
        }
    }

    private ModNetworking() {
    }
}
