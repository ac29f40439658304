/*
 * Client-to-server request for a fresh Fast Start state, answered by
 * `FastStartManager.handleStateRequest` with a FastStartStatePayload for the same container id.
 */
package net.dravalix.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record FastStartStateRequestPayload(int containerId) implements CustomPacketPayload {
    public static final Type<FastStartStateRequestPayload> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("dravalix", "fast_start_state_request")
    );
    /**
     * Carries only the container id, which the reply echoes back so the client can match it to its
     * open screen.
     */
    public static final StreamCodec<ByteBuf, FastStartStateRequestPayload> STREAM_CODEC =
        StreamCodec.composite(
            ByteBufCodecs.VAR_INT,
            FastStartStateRequestPayload::containerId,
            FastStartStateRequestPayload::new
        );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
