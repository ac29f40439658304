/*
 * Client-to-server choice of one Legacy Ultimate skill id, handled by
 * `LegacyGrimoireManager.handleSelect`, which treats an unknown id as ineligible.
 */
package net.dravalix.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record LegacySelectPayload(String skillId) implements CustomPacketPayload {
    public static final Type<LegacySelectPayload> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("dravalix", "legacy_select")
    );
    /**
     * The id is sent as a raw UTF-8 string and is only matched against UltimateSkill ids on the
     * server.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, LegacySelectPayload> STREAM_CODEC =
        StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8,
            LegacySelectPayload::skillId,
            LegacySelectPayload::new
        );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
