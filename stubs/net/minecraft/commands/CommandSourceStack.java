// Stand-in for Minecraft's CommandSourceStack: who runs a command (entity, level, position, permission level).
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.function.Supplier;
import launcher.Output;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack implements SharedSuggestionProvider {
    private static final SimpleCommandExceptionType NOT_PLAYER = new SimpleCommandExceptionType(Component.literal("A player is required to run this command here"));
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    private final Entity entity;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, Entity entity, int permissionLevel) {
        this.server = server; this.level = level; this.position = position; this.entity = entity; this.permissionLevel = permissionLevel;
    }

    /** The source of a player: its level, position and the given permission level. */
    public static CommandSourceStack of(ServerPlayer player, int permissionLevel) {
        return new CommandSourceStack(player.server, player.serverLevel(), player.position(), player, permissionLevel);
    }

    public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return level; }
    public Vec3 getPosition() { return position; }
    public Entity getEntity() { return entity; }
    public boolean hasPermission(int level) { return permissionLevel >= level; }
    public ServerPlayer getPlayer() { return entity instanceof ServerPlayer p ? p : null; }
    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw NOT_PLAYER.create();
    }

    /**
     * The broadcastToOps flag is ignored and the message goes only to this source; in Minecraft a
     * true flag also relays the message to online operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) { tell(message.get()); }
    public void sendFailure(Component message) { tell(message); }
    private void tell(Component message) {
        if (entity instanceof ServerPlayer p) p.sendSystemMessage(message);
        else Output.line("server", message.getString());
    }
}
