// Stand-in for Minecraft for this project: a server-side level with its own saved-data storage; records particles and sounds.
package net.minecraft.server.level;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    public final List<ParticleOptions> particles = new ArrayList<>();
    public final List<SoundEvent> sounds = new ArrayList<>();
    private final MinecraftServer server;
    private final DimensionDataStorage storage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataFolder) {
        super(dimension, false);
        this.server = server;
        try {
            Files.createDirectories(dataFolder);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.storage = new DimensionDataStorage(dataFolder);
    }

    public DimensionDataStorage m_8895_() {
        return storage;
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.serverPlayer != null && mc.serverPlayer.m_9236_() == this && mc.f_91073_ != null) {
            mc.f_91073_.syncBlockEntity(this, pos);
        }
    }

    /**
     * Records only the particle options and returns count, where the game sends packets and
     * returns how many players received them.
     */
    public int m_8767_(ParticleOptions options, double x, double y, double z, int count,
                       double dx, double dy, double dz, double speed) {
        particles.add(options);
        return count;
    }

    /**
     * Only records the sound, where the game would play it to nearby players.
     */
    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound);
    }
}
