/*
 * Lets a religion's prophet change its theology type by name. encode sends NON_THEISTIC in place
 * of a null name, and decode reads the single string back. handle runs on the server thread: it
 * checks the sender's rank, parses the name into a TheologyType, and refuses monotheism while more
 * than one deity exists. It then stores the type, marks the save dirty, tells every online member
 * and reopens the altar for the sender.
 */
package com.obbelix.rexligion.network;

import com.obbelix.rexligion.religion.RankType;
import com.obbelix.rexligion.religion.Religion;
import com.obbelix.rexligion.religion.ReligionSaveData;
import com.obbelix.rexligion.religion.TheologyType;
import com.obbelix.rexligion.util.RexligionText;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class SetTheologyPacket {
    private final String theologyType;

    public SetTheologyPacket(String theologyType) {
        this.theologyType = theologyType;
    }

    public static void encode(SetTheologyPacket p, FriendlyByteBuf buf) {
        buf.m_130070_(p.theologyType == null ? "NON_THEISTIC" : p.theologyType);
    }

    public static SetTheologyPacket decode(FriendlyByteBuf buf) {
        return new SetTheologyPacket(buf.m_130277_());
    }

    public static void handle(SetTheologyPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            ReligionSaveData data = ReligionSaveData.get(player.m_284548_());
            Religion religion = data.getReligionOf(player.m_20148_());
            if (religion == null || religion.getRankOf(player.m_20148_()) != RankType.PROPHET) {
                player.m_213846_(RexligionText.body("Only the Prophet can set theology."));
                return;
            }

            TheologyType type;
            try {
                // valueOf is case-sensitive and throws on any name that is not a constant, and the
                // broad catch turns that into a chat message instead of an aborted task.
                type = TheologyType.valueOf(packet.theologyType);
            } catch (Exception e) {
                player.m_213846_(RexligionText.body("Invalid theology type."));
                return;
            }

            // With two or more deities, switching to monotheism is refused; with one or zero
            // deities it passes, and other theology types are never checked here.
            if (type == TheologyType.MONOTHEISTIC && religion.getDeities().size() > 1) {
                player.m_213846_(RexligionText.body("Remove extra deities before switching to monotheism (max 1 deity)."));
                return;
            }

            religion.setTheologyType(type);
            data.markDirty();
            for (UUID id : religion.getMembers().keySet()) {
                // Members who are not online resolve to null and are skipped, so they never
                // receive this announcement.
                ServerPlayer m = player.m_20194_().m_6846_().m_11259_(id);
                if (m != null) {
                    m.m_213846_(RexligionText.body(
                            religion.getName() + " theology is now " + type.name().replace('_', ' ') + "."));
                }
            }
            OpenAltarPacket.sendTo(player);
        });
        ctx.setPacketHandled(true);
    }
}
