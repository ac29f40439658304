// Stand-in for NeoForge's PacketDistributor: encodes a payload with its registered codec, decodes it and runs the other side's handler (both sides share this JVM).
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {}

    /** Client to server: the server handler runs now, with the client's player as sender. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Player player = Minecraft.getInstance().player;
        if (player == null) throw new IllegalStateException("Cannot send " + payload.type().id() + " to the server: not connected");
        send(payload, true, player).run();
        for (CustomPacketPayload p : payloads) send(p, true, player).run();
    }

    /** Server to client: the client handles the payload when it next processes packets (at once unless it is busy handling input). */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Minecraft.getInstance().receive(send(payload, false, player));
        for (CustomPacketPayload p : payloads) Minecraft.getInstance().receive(send(p, false, player));
    }

    /** Encodes now; the returned task decodes the bytes and calls the receiving side's handler. */
    private static <T extends CustomPacketPayload> Runnable send(CustomPacketPayload payload, boolean toServer, Player player) {
        PayloadRegistrar.Registration<T> registration = PayloadRegistrar.find(payload.type(), toServer);
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        @SuppressWarnings("unchecked") T typed = (T) payload;
        registration.codec().encode(buffer, typed);
        IPayloadContext context = () -> player;
        return () -> {
            T received = registration.codec().decode(buffer);
            if (buffer.isReadable()) throw new IllegalStateException("Payload " + payload.type().id() + " left " + buffer.readableBytes() + " unread bytes");
            registration.handler().handle(received, context);
        };
    }
}
