// Stand-in boot for the Minecraft/Forge host for this project: boots the stand-in server on a world folder and loads the mod.
package standin;

import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class Host {
    private Host() {
    }

    /** Stops the running server (saving it), then starts a new one on worldDir; the mod loads once, config beside the world. */
    public static MinecraftServer start(Path worldDir) {
        MinecraftServer previous = ServerLifecycleHooks.getCurrentServer();
        if (previous != null) previous.stop();
        Path world = worldDir.toAbsolutePath().normalize();
        Bootstrap.bootStrap();
        ModLoader.loadMods(world.getParent());
        MinecraftServer server = new MinecraftServer(world);
        server.start();
        return server;
    }

    /** Joins a player; the client is attached to it unless it is already attached to a player online here. */
    public static ServerPlayer join(MinecraftServer server, String name) {
        ServerPlayer player = server.m_6846_().join(name);
        ServerPlayer attached = Minecraft.m_91087_().serverPlayer;
        if (attached == null || !server.m_6846_().m_11314_().contains(attached)) attachClient(player);
        return player;
    }

    public static void attachClient(ServerPlayer player) {
        Minecraft.m_91087_().attach(player);
    }

    public static int command(MinecraftServer server, String line) {
        return server.runCommand(line, server.createCommandSourceStack());
    }

    public static int command(ServerPlayer player, String line) {
        return player.m_20194_().runCommand(line, player.createCommandSourceStack());
    }

    /** Runs n server ticks, each followed by a client tick when the client is attached. */
    public static void tick(MinecraftServer server, int n) {
        for (int i = 0; i < n; i++) {
            server.tick();
            if (Minecraft.m_91087_().serverPlayer != null) Minecraft.m_91087_().tick();
        }
    }
}
