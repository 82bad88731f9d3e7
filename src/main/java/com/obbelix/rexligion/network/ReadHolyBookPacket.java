/*
 * Carries an empty request from the client to read the Holy Book. encode writes nothing and decode
 * builds a new packet, so the packet means something only by arriving. handle queues the work on
 * the server thread and drops it when the context names no sending player. It sends the altar
 * screen back only when HolyBookListener.tryReadHolyBook returns true.
 */
package com.obbelix.rexligion.network;

import com.obbelix.rexligion.religion.HolyBookListener;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server: reads the Holy Book from the hotbar; the checks and messages are in HolyBookListener. */
public class ReadHolyBookPacket {

    public static void encode(ReadHolyBookPacket packet, FriendlyByteBuf buf) {}

    public static ReadHolyBookPacket decode(FriendlyByteBuf buf) {
        return new ReadHolyBookPacket();
    }

    public static void handle(ReadHolyBookPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) {
                return;
            }
            if (HolyBookListener.tryReadHolyBook(player)) {
                OpenAltarPacket.sendTo(player);
            }
        });
        // The packet is marked handled at once, before the queued work runs, so the network layer
        // does not treat it as unhandled.
        ctx.setPacketHandled(true);
    }
}
