// Stand-in for Minecraft for this project: the client's copy of a level, kept in step through block-entity update data.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    public final List<ParticleOptions> particles = new ArrayList<>();

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    /** Copies the block state at pos from the server level and applies the server block entity's update data. */
    public void syncBlockEntity(Level server, BlockPos pos) {
        BlockState state = server.m_8055_(pos);
        if (!state.equals(m_8055_(pos))) m_7731_(pos, state, 3);
        BlockEntity from = server.m_7702_(pos);
        if (from == null) return;
        BlockEntity to = m_7702_(pos);
        if (to == null) {
            m_7471_(pos, false);
            m_7731_(pos, state, 3);
            to = m_7702_(pos);
            if (to == null) return;
        }
        Packet<ClientGamePacketListener> packet = from.m_58483_();
        if (packet instanceof ClientboundBlockEntityDataPacket data) {
            to.onDataPacket(null, data);
        } else {
            to.handleUpdateTag(from.m_5995_());
        }
    }

    public void m_7106_(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(options);
    }
}
