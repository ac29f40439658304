// Stand-in for Minecraft's ServerPlayer: the player on the server side; chat and action-bar text go to launcher.Output.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import launcher.Output;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }
    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    /** Moves the player, entering the given level if it stands in another. */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level != level()) level.addDuringTeleport(this);
        moveTo(x, y, z, yRot, xRot);
    }

    /** Closes the open menu; as the game's close packet does, the client then closes its screen. */
    @Override
    public void closeContainer() {
        if (containerMenu != null) net.minecraft.client.Minecraft.getInstance().receive(() -> net.minecraft.client.Minecraft.getInstance().setScreen(null));
        super.closeContainer();
    }

    @Override
    public void sendSystemMessage(Component message) { Output.line("chat", message.getString()); }

    public void sendSystemMessage(Component message, boolean actionBar) { displayClientMessage(message, actionBar); }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) { Output.line(actionBar ? "actionbar" : "chat", message.getString()); }
}
