/*
 * Client-side receivers for three server payloads. Two of them build a screen from the payload's
 * fields and open it. The fast-start one hands off to FastStartScreenController, which updates its
 * existing button.
 */
package net.dravalix.client;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.dravalix.network.FastStartStatePayload;
import net.dravalix.network.LegacyChoicePayload;
import net.dravalix.network.RegistryScreenPayload;

@OnlyIn(Dist.CLIENT)
public final class ClientPayloadHandler {
    public static void handleRegistry(RegistryScreenPayload payload, IPayloadContext context) {
        // The arguments follow the screen constructor's parameter order, so a change to either
        // side must keep them aligned.
        Minecraft.getInstance().setScreen(new SkillRegistryScreen(payload.entries(),
            payload.pursuits(), payload.bestiary(), payload.codexRecords(),
            payload.screenData(), payload.archiveTier(), payload.initialTab()));
    }

    public static void handleFastStartState(FastStartStatePayload payload, IPayloadContext context) {
        // The controller queues its own work onto the client thread and checks the open screen
        // itself, so the context is not used here.
        FastStartScreenController.handleState(payload);
    }

    public static void handleLegacyChoice(LegacyChoicePayload payload, IPayloadContext context) {
        Minecraft.getInstance().setScreen(new LegacyGrimoireScreen(payload.skillIds()));
    }

    private ClientPayloadHandler() {
    }
}
