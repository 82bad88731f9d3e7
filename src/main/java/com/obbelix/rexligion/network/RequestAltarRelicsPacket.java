/*
 * Carries an empty request from the client. The server answers it on its own thread by calling
 * OpenAltarRelicsPacket.sendTo for the sender, and does nothing when the context names no sending
 * player.
 */
package com.obbelix.rexligion.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server: asks for the nearest altar's relic slots (answered by OpenAltarRelicsPacket). */
public class RequestAltarRelicsPacket {

    public static void encode(RequestAltarRelicsPacket packet, FriendlyByteBuf buf) {}

    public static RequestAltarRelicsPacket decode(FriendlyByteBuf buf) {
        return new RequestAltarRelicsPacket();
    }

    public static void handle(RequestAltarRelicsPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) {
                return;
            }
            // No rank, range or membership check is made here, so any such check rests with
            // OpenAltarRelicsPacket.sendTo.
            OpenAltarRelicsPacket.sendTo(player);
        });
        ctx.setPacketHandled(true);
    }
}
