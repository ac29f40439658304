/*
 * Client-to-server pair of an action string and a skill id, routed to
 * `PursuitNetworkHandler.handle`.
 */
package net.dravalix.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PursuitActionPayload(String action, String skillId) implements CustomPacketPayload {
    public static final Type<PursuitActionPayload> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("dravalix", "pursuit_action")
    );
    /**
     * Both fields are plain UTF-8 strings written action first, then skill id. Neither value is
     * checked here, so any validation happens in the handler.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PursuitActionPayload> STREAM_CODEC =
        StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8,
            PursuitActionPayload::action,
            ByteBufCodecs.STRING_UTF8,
            PursuitActionPayload::skillId,
            PursuitActionPayload::new
        );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
