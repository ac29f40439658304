/*
 * Server-to-client snapshot of Fast Start status for one container, built by
 * `FastStartManager.sendState` from its availability result.
 */
package net.dravalix.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * `reasonKey` is a translation key, not display text. `claimed` and `enabled` are never both true
 * in the values `availability` produces.
 */
public record FastStartStatePayload(
    int containerId,
    boolean claimed,
    boolean enabled,
    String reasonKey
) implements CustomPacketPayload {
    public static final Type<FastStartStatePayload> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("dravalix", "fast_start_state")
    );
    /**
     * Field order on the wire is container id (VarInt), claimed, enabled and then the UTF-8 key.
     * The reader decodes in the same order, so the sequence must stay identical.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FastStartStatePayload> STREAM_CODEC =
        StreamCodec.composite(
            ByteBufCodecs.VAR_INT,
            FastStartStatePayload::containerId,
            ByteBufCodecs.BOOL,
            FastStartStatePayload::claimed,
            ByteBufCodecs.BOOL,
            FastStartStatePayload::enabled,
            ByteBufCodecs.STRING_UTF8,
            FastStartStatePayload::reasonKey,
            FastStartStatePayload::new
        );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
