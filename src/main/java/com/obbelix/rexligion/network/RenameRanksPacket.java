/*
 * Lets a religion's Prophet rename its three ranks from the client. The names travel in a fixed
 * order (prophet, priest, layman), and decode reads them back in that order into the constructor,
 * so changing one side alone would swap names. On the server the handler checks the sender's
 * religion and PROPHET rank, applies each non-blank name, marks the save data dirty and resends
 * the altar view.
 */
package com.obbelix.rexligion.network;

import com.obbelix.rexligion.religion.RankType;
import com.obbelix.rexligion.religion.Religion;
import com.obbelix.rexligion.religion.ReligionSaveData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class RenameRanksPacket {

    private final String prophetName;
    private final String priestName;
    private final String laymanName;

    public RenameRanksPacket(String prophetName, String priestName, String laymanName) {
        this.prophetName = prophetName;
        this.priestName = priestName;
        this.laymanName = laymanName;
    }

    public static void encode(RenameRanksPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.prophetName);
        buf.m_130070_(packet.priestName);
        buf.m_130070_(packet.laymanName);
    }

    public static RenameRanksPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, which keeps the three reads matched to the
        // constructor's parameter order.
        return new RenameRanksPacket(buf.m_130277_(), buf.m_130277_(), buf.m_130277_());
    }

    public static void handle(RenameRanksPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            ReligionSaveData data = ReligionSaveData.get(player.m_284548_());
            Religion religion = data.getReligionOf(player.m_20148_());
            if (religion == null) return;

            if (religion.getRankOf(player.m_20148_()) != RankType.PROPHET) return;

            // A blank entry such as "" or "   " keeps that rank's current name, so the client can
            // change only some of the ranks.
            if (!packet.prophetName.isBlank()) religion.setRankName(RankType.PROPHET, packet.prophetName);
            if (!packet.priestName.isBlank()) religion.setRankName(RankType.PRIEST, packet.priestName);
            if (!packet.laymanName.isBlank()) religion.setRankName(RankType.LAYMAN, packet.laymanName);

            // This runs even when all three names were blank and nothing changed.
            data.markDirty();
            OpenAltarPacket.sendTo(player);
        });
        ctx.setPacketHandled(true);
    }
}
