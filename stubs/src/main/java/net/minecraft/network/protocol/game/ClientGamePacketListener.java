// Stand-in for Minecraft for this project: the client-side game packet listener kind.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
