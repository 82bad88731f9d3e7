// Stand-in for Minecraft for this project: who runs a command (output, server, level, player, op level, name).
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import java.util.function.Supplier;

public class CommandSourceStack {
    private final CommandSource output;
    private final MinecraftServer server;
    private final ServerLevel level;
    private final ServerPlayer player;
    private final int permissionLevel;
    private final String name;

    public CommandSourceStack(CommandSource output, MinecraftServer server, ServerLevel level, ServerPlayer player,
                              int permissionLevel, String name) {
        this.output = output;
        this.server = server;
        this.level = level;
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.name = name;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** The executing player, or a syntax error when the source is not a player. */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public ServerLevel m_81372_() {
        return level;
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public String getTextName() {
        return name;
    }

    /** Success feedback to this source (not echoed to other ops here). */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        output.m_213846_(message.get());
    }

    /** Failure feedback to this source, in red. */
    public void m_81352_(Component message) {
        output.m_213846_(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
    }
}
