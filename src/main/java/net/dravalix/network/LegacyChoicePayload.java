/*
 * Server-to-client list of Legacy Ultimate skill ids the player may choose from, sent by
 * `LegacyGrimoireManager.open`.
 */
package net.dravalix.network;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record LegacyChoicePayload(List<String> skillIds) implements CustomPacketPayload {
    public static final Type<LegacyChoicePayload> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("dravalix", "legacy_choice")
    );
    /**
     * The list codec is capped at 32 entries, so a larger list fails to encode or decode rather
     * than being truncated.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, LegacyChoicePayload> STREAM_CODEC =
        StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list(32)),
            LegacyChoicePayload::skillIds,
            LegacyChoicePayload::new
        );

    /**
     * Copies into an unmodifiable list; List.copyOf also rejects null elements, so every id in the
     * payload is a non-null string.
     */
    public LegacyChoicePayload {
        skillIds = List.copyOf(skillIds);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
