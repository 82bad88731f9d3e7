// Stand-in for Minecraft for this project: the online players (by name in any case and by UUID), joins, ops, broadcasts.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    /**
     * Op levels live only in memory here, not in the game's ops file.
     */
    private final Map<UUID, Integer> ops = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public ServerPlayer join(String name) {
        ServerPlayer online = m_11255_(name);
        if (online != null) return online;
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(id, name);
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), profile);
        // New players start at 0, 64, 0 here rather than at the world spawn.
        player.m_6027_(0, 64, 0);
        player.permissionLevel = ops.getOrDefault(id, 0);
        players.add(player);
        server.m_129927_().add(profile);
        server.output.accept(name + " joined the game");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void leave(ServerPlayer player) {
        if (players.remove(player)) server.output.accept(player.m_36316_().getName() + " left the game");
    }

    public void op(ServerPlayer player, int level) {
        ops.put(player.m_20148_(), level);
        player.permissionLevel = level;
    }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public List<ServerPlayer> m_11314_() {
        return Collections.unmodifiableList(players);
    }

    /**
     * The overlay flag is ignored, so action-bar messages arrive as ordinary chat.
     */
    public void m_240416_(Component message, boolean overlay) {
        server.m_213846_(message);
        for (ServerPlayer p : new ArrayList<>(players)) p.m_213846_(message);
    }
}
