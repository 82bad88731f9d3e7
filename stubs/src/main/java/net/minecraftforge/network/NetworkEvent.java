// Stand-in for Forge for this project: what a packet handler is told about the delivery.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** Everything runs on the one main thread here, so the work runs at once. */
        public void enqueueWork(Runnable task) {
            task.run();
        }

        /** The sending player on the server; null on the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        /** Delivery ends with the handler here, so there is nothing to mark. */
        public void setPacketHandled(boolean handled) {
        }
    }
}
