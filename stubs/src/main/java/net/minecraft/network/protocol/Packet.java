// Stand-in for Minecraft for this project: a packet for a given listener kind (in-process only).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
