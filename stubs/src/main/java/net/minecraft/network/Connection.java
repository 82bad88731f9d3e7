// Stand-in for Minecraft for this project: a network connection (opaque; no sockets here).
package net.minecraft.network;

public class Connection {
}
