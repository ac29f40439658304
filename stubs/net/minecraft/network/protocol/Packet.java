// Stand-in for Minecraft's Packet: something a connection sends to the other side.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
