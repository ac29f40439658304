// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; title and subtitle packets print through launcher.Output.
package net.minecraft.server.network;

import launcher.Output;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    /**
     * Only title and subtitle packets produce output and all others are dropped; Minecraft's send
     * forwards every packet to the client.
     */
    public void send(Packet<?> packet) {
        if (packet instanceof ClientboundSetTitleTextPacket title) Output.line("title", title.text().getString());
        else if (packet instanceof ClientboundSetSubtitleTextPacket subtitle) Output.line("subtitle", subtitle.text().getString());
    }
}
