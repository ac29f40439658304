/*
 * Client-to-server request to claim Fast Start for the menu with the given container id, handled
 * by `FastStartManager.handleClaim`.
 */
package net.dravalix.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record FastStartClaimPayload(int containerId) implements CustomPacketPayload {
    public static final Type<FastStartClaimPayload> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("dravalix", "fast_start_claim")
    );
    /**
     * Encodes only the container id as a VarInt; `handleClaim` checks it against the player's open
     * menu.
     */
    public static final StreamCodec<ByteBuf, FastStartClaimPayload> STREAM_CODEC =
        StreamCodec.composite(
            ByteBufCodecs.VAR_INT,
            FastStartClaimPayload::containerId,
            FastStartClaimPayload::new
        );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
