// Stand-in for Minecraft for this project: a connected player; keeps the messages and sounds it is sent, its op level and dimension.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player implements CommandSource {
    public final List<Component> messages = new ArrayList<>();
    public final List<SoundEvent> sounds = new ArrayList<>();
    public int permissionLevel;
    private final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    @Override
    public void m_213846_(Component message) {
        messages.add(message);
        server.output.accept("[to " + m_36316_().getName() + "] " + message.getString());
    }

    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound);
    }

    /**
     * Compares the field here, where the game asks the server for the profile's op level.
     */
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, server, m_284548_(), this, permissionLevel, m_36316_().getName());
    }

    /**
     * Posts the event on each call and falls back to the plain name, where the game caches the
     * result and may return null.
     */
    public Component getTabListDisplayName() {
        PlayerEvent.TabListNameFormat event = new PlayerEvent.TabListNameFormat(this);
        MinecraftForge.EVENT_BUS.post(event);
        Component name = event.getDisplayName();
        return name != null ? name : Component.m_237113_(m_36316_().getName());
    }

    public void changeDimension(ServerLevel level) {
        setLevel(level);
        Minecraft mc = Minecraft.m_91087_();
        if (mc.serverPlayer == this) mc.attach(this);
    }
}
