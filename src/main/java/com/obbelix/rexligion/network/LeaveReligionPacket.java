/*
 * Lets a member leave their religion. On the server thread it finds the sender's religion and
 * refuses the Prophet. It removes everyone else through ReligionSaveData.removeMember and reopens
 * the altar screen.
 */
package com.obbelix.rexligion.network;

import com.obbelix.rexligion.religion.RankType;
import com.obbelix.rexligion.religion.Religion;
import com.obbelix.rexligion.religion.ReligionSaveData;
import com.obbelix.rexligion.util.RexligionText;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class LeaveReligionPacket {

    public LeaveReligionPacket() {}

    public static void encode(LeaveReligionPacket packet, FriendlyByteBuf buf) {}

    public static LeaveReligionPacket decode(FriendlyByteBuf buf) { return new LeaveReligionPacket(); }

    public static void handle(LeaveReligionPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            ReligionSaveData data = ReligionSaveData.get(player.m_284548_());
            Religion religion = data.getReligionOf(player.m_20148_());
            // A sender with no religion is ignored without a message.
            if (religion == null) return;

            // The Prophet is turned away and told to use Disband instead; every other rank goes on
            // to removeMember.
            if (religion.getRankOf(player.m_20148_()) == RankType.PROPHET) {
                player.m_213846_(RexligionText.body("As " + religion.getRankName(RankType.PROPHET) + " you can't leave \u2014 Disband the religion instead."));
                return;
            }

            data.removeMember(religion, player.m_20148_());
            player.m_213846_(RexligionText.body("You have left " + religion.getName() + "."));
            // The altar screen is resent only after removal, so it is built from the updated save
            // data.
            OpenAltarPacket.sendTo(player);
        });
        ctx.setPacketHandled(true);
    }
}
