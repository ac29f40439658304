// Stand-in for Minecraft's MinecraftServer: tick count, levels, player list, data (ResourceManager) and commands.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final ResourceManager resourceManager;
    private int tickCount;

    public MinecraftServer(ResourceManager resourceManager) { this.resourceManager = resourceManager; }

    public int getTickCount() { return tickCount; }
    /** Advances the server by one tick: game time of every level and the tick counter. */
    public void tickServer() { tickCount++; for (ServerLevel level : getAllLevels()) level.tickTime(); }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public ResourceManager getResourceManager() { return resourceManager; }
    public void addLevel(ServerLevel level) { levels.put(level.dimension(), level); }
    /**
     * Returns a copy, so levels added during a loop don't disturb it; Minecraft returns its live
     * map view.
     */
    public Iterable<ServerLevel> getAllLevels() { return new ArrayList<>(levels.values()); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
}
