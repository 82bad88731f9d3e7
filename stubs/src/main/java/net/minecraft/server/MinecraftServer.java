// Stand-in for Minecraft for this project: the server, its three levels, players, commands, ticks and saving.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Runs in process on demand: start builds the three levels, and the caller drives tick and stop,
 * where Minecraft runs its own server thread loop.
 */
public class MinecraftServer implements CommandSource {
    public Consumer<String> output = System.out::println;
    public int tickCount;
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private GameProfileCache profileCache;
    private CommandDispatcher<CommandSourceStack> commands;
    private boolean running;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
    }

    public void start() {
        levels.clear();
        addLevel(Level.OVERWORLD, "overworld");
        addLevel(Level.NETHER, "the_nether");
        addLevel(Level.END, "the_end");
        profileCache = new GameProfileCache(worldDir.resolve("usercache.txt"));
        running = true;
        ServerLifecycleHooks.setCurrentServer(this);
        commands = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
    }

    private void addLevel(ResourceKey<Level> key, String folder) {
        levels.put(key, new ServerLevel(this, key, worldDir.resolve(folder).resolve("data")));
    }

    public void tick() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerPlayer player : new ArrayList<>(playerList.m_11314_())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            // Players only get their age counter and tick events here; Minecraft runs the full
            // player tick inside the level tick.
            player.f_19797_++;
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        for (ServerLevel level : levels.values()) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    public void stop() {
        if (!running) return;
        running = false;
        for (ServerPlayer player : new ArrayList<>(playerList.m_11314_())) playerList.leave(player);
        // Only each level's data storage is saved here, not chunks as in Minecraft.
        for (ServerLevel level : levels.values()) level.m_8895_().save();
        profileCache.save();
        if (ServerLifecycleHooks.getCurrentServer() == this) ServerLifecycleHooks.setCurrentServer(null);
    }

    public CommandDispatcher<CommandSourceStack> getCommands() {
        return commands;
    }

    public int runCommand(String line, CommandSourceStack source) {
        String input = line.startsWith("/") ? line.substring(1) : line;
        try {
            return commands.execute(input, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            source.m_81352_(Component.m_237113_("Command failed: " + e));
        }
        return 0;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, this, m_129783_(), null, 4, "Server");
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.OVERWORLD);
    }

    @Override
    public void m_213846_(Component message) {
        // Prints through output with a console prefix instead of logging as Minecraft does.
        output.accept("[console] " + message.getString());
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public GameProfileCache m_129927_() {
        return profileCache;
    }
}
