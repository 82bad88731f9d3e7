// Stand-in for Forge for this project: a message channel; every message travels as real bytes (id, then payload).
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {

        void encode(Object message, FriendlyByteBuf buf) {
            encoder.accept(type.cast(message), buf);
        }

        /** Decodes, then hands the message to the handler only when it reached a receiver. */
        void receive(FriendlyByteBuf buf, boolean received, ServerPlayer sender) {
            M message = decoder.apply(buf);
            if (!received) return;
            NetworkEvent.Context context = new NetworkEvent.Context(sender);
            handler.accept(message, () -> context);
        }
    }

    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byId = new TreeMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (byId.containsKey(id) || byType.containsKey(type)) {
            throw new IllegalArgumentException("Message " + id + " or " + type.getName() + " already on channel " + name);
        }
        Message<M> message = new Message<>(id, type, encoder, decoder, handler);
        byId.put(id, message);
        byType.put(type, message);
    }

    /** Server to client: handled only if the in-process client is attached to that player. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        ServerPlayer player = target.player();
        deliver(message, player != null && Minecraft.m_91087_().serverPlayer == player, null);
    }

    /** Client to server: sent by the player the client is attached to; dropped if none. */
    public <M> void sendToServer(M message) {
        ServerPlayer sender = Minecraft.m_91087_().serverPlayer;
        deliver(message, sender != null, sender);
    }

    public List<Class<?>> messageTypes() {
        return byId.values().stream().<Class<?>>map(Message::type).toList();
    }

    public ResourceLocation name() {
        return name;
    }

    private void deliver(Object message, boolean received, ServerPlayer sender) {
        Message<?> outgoing = byType.get(message.getClass());
        if (outgoing == null) {
            throw new IllegalArgumentException(message.getClass().getName() + " is not registered on channel " + name);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(outgoing.id());
        outgoing.encode(message, buf);
        // The handler runs on the caller's thread before send or sendToServer returns. In Forge,
        // by contrast, the bytes cross the connection and are handled later on the receiving side.
        byId.get(buf.m_130242_()).receive(buf, received, sender);
    }
}
