// Stand-in for Forge for this project: the running server, if any.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    private ServerLifecycleHooks() {}

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Set by the server on start, null on stop. */
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
