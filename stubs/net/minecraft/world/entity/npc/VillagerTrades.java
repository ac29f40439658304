// Stand-in for Minecraft's VillagerTrades: holds the ItemListing type that trade entries implement.
package net.minecraft.world.entity.npc;

public class VillagerTrades {
    public interface ItemListing {}
}
