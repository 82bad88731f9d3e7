/*
 * Records a player's request to join a religion named by the client and informs that religion's
 * leaders. The server handler rejects a sender who already belongs to a religion, then looks the
 * target up by name; an unknown name returns with no reply. It stores the request through
 * ReligionSaveData.addJoinRequest and confirms to the sender. It then walks the target's member
 * map to message each online Prophet and Priest, and finally refreshes the sender's altar view.
 */
package com.obbelix.rexligion.network;

import com.obbelix.rexligion.religion.RankType;
import com.obbelix.rexligion.religion.Religion;
import com.obbelix.rexligion.religion.ReligionSaveData;
import com.obbelix.rexligion.util.RexligionText;

import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Sent by a player to request to join a religion by name. */
public class RequestJoinPacket {

    private final String religionName;

    public RequestJoinPacket(String religionName) {
        this.religionName = religionName;
    }

    public static void encode(RequestJoinPacket pkt, FriendlyByteBuf buf) {
        buf.m_130070_(pkt.religionName);
    }

    public static RequestJoinPacket decode(FriendlyByteBuf buf) {
        return new RequestJoinPacket(buf.m_130277_());
    }

    public static void handle(RequestJoinPacket pkt, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null) return;

            ReligionSaveData data = ReligionSaveData.get(sender.m_284548_());

            // Must not already be in a religion
            if (data.getReligionOf(sender.m_20148_()) != null) {
                sender.m_213846_(RexligionText.body("You are already part of a religion."));
                return;
            }

            Religion target = data.getReligionByName(pkt.religionName);
            if (target == null) return;

            // The request is keyed by the name string the client sent, not by target.getName(),
            // which is used only in the reply text.
            data.addJoinRequest(pkt.religionName, sender.m_20148_());
            sender.m_213846_(RexligionText.body("Request sent to " + target.getName() + "."));

            // Notify Prophets and Priests
            for (Map.Entry<UUID, RankType> entry : target.getMembers().entrySet()) {
                RankType rank = entry.getValue();
                if (rank == RankType.PROPHET || rank == RankType.PRIEST) {
                    ServerPlayer member = sender.m_284548_().m_7654_()
                            .m_6846_().m_11259_(entry.getKey());
                    // A leader the lookup does not find online is skipped, so that leader gets no
                    // notice from this handler.
                    if (member != null) {
                        member.m_213846_(RexligionText.body(
                                sender.m_36316_().getName() + " has requested to join "
                                + target.getName() + "."));
                    }
                }
            }

            OpenAltarPacket.sendTo(sender);
        });
        ctx.setPacketHandled(true);
    }
}
