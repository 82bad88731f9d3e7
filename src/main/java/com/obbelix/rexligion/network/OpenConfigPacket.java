/*
 * Sends the client a snapshot of the mod's config values as string pairs for a config screen to
 * display. sendTo takes the map from RexligionConfigBridge.snapshotAll and addresses it to one
 * player. encode writes the entry count, then each key and value. decode rebuilds them into a
 * LinkedHashMap so the entries keep the order they arrived in, and handle opens the screen on the
 * main thread.
 */
package com.obbelix.rexligion.network;

import com.obbelix.rexligion.RexligionConfigBridge;
import com.obbelix.rexligion.client.gui.ConfigScreenOpener;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Server → Client: snapshot of the config values to display. */
public class OpenConfigPacket {

    private final Map<String, String> values;

    public OpenConfigPacket(Map<String, String> values) {
        this.values = values;
    }

    public static void sendTo(ServerPlayer player) {
        RexligionNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new OpenConfigPacket(RexligionConfigBridge.snapshotAll()));
    }

    public static void encode(OpenConfigPacket packet, FriendlyByteBuf buf) {
        // The count goes first so decode knows how many key and value pairs to read; an empty map
        // sends only a zero count.
        buf.m_130130_(packet.values.size());
        for (var entry : packet.values.entrySet()) {
            buf.m_130070_(entry.getKey());
            buf.m_130070_(entry.getValue());
        }
    }

    public static OpenConfigPacket decode(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String key = buf.m_130277_();
            String value = buf.m_130277_();
            values.put(key, value);
        }
        return new OpenConfigPacket(values);
    }

    public static void handle(OpenConfigPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> ConfigScreenOpener.open(packet.values));
        ctx.setPacketHandled(true);
    }
}
