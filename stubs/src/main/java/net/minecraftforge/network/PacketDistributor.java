// Stand-in for Forge for this project: picks who a server-to-client packet goes to.
package net.minecraftforge.network;

import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    /**
     * This stub has only the PLAYER target; Forge also offers targets such as ALL and
     * TRACKING_ENTITY.
     */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(player -> player);

    private final Function<T, ServerPlayer> toPlayer;

    private PacketDistributor(Function<T, ServerPlayer> toPlayer) {
        this.toPlayer = toPlayer;
    }

    public PacketTarget with(Supplier<T> target) {
        return new PacketTarget(toPlayer.apply(target.get()));
    }

    public static class PacketTarget {
        private final ServerPlayer player;

        PacketTarget(ServerPlayer player) {
            this.player = player;
        }

        public ServerPlayer player() {
            return player;
        }
    }
}
