/*
 * Carries a target player's UUID as text. On the server, the sender must be a Prophet or Priest of
 * some religion, and the target must be in that religion's join requests. The target is then added
 * as a Layman and the request is cleared. The sender's altar screen is refreshed, and so is the
 * target's if they are online.
 */
package com.obbelix.rexligion.network;

import com.obbelix.rexligion.religion.RankType;
import com.obbelix.rexligion.religion.Religion;
import com.obbelix.rexligion.religion.ReligionSaveData;
import com.obbelix.rexligion.util.RexligionText;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent by a Prophet/Priest to accept a player's pending join request. Adds
 * them directly as a Layman.
 */
public class AcceptJoinRequestPacket {

    private final String targetPlayerId;

    public AcceptJoinRequestPacket(String targetPlayerId) {
        this.targetPlayerId = targetPlayerId;
    }

    public static void encode(AcceptJoinRequestPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.targetPlayerId);
    }

    public static AcceptJoinRequestPacket decode(FriendlyByteBuf buf) {
        return new AcceptJoinRequestPacket(buf.m_130277_());
    }

    public static void handle(AcceptJoinRequestPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) {
                return;
            }
            ReligionSaveData data = ReligionSaveData.get(player.m_284548_());
            Religion religion = data.getReligionOf(player.m_20148_());
            if (religion == null) {
                return;
            }
            RankType rank = religion.getRankOf(player.m_20148_());
            if (rank != RankType.PROPHET && rank != RankType.PRIEST) {
                return;
            }

            UUID targetId;
            try {
                // A malformed id string ends the request quietly, so the parse exception does not
                // escape.
                targetId = UUID.fromString(packet.targetPlayerId);
            } catch (IllegalArgumentException e) {
                return;
            }

            // Requests are looked up under the sender's own religion name, so a member can only
            // accept requests made to their own religion.
            if (!data.getJoinRequests(religion.getName()).contains(targetId)) {
                return;
            }
            if (data.getReligionOf(targetId) != null) {
                // The target has joined some religion in the meantime, so the stale request is
                // removed without adding them.
                data.clearJoinRequest(religion.getName(), targetId);
                return;
            }

            data.addMember(religion, targetId, RankType.LAYMAN);
            data.clearJoinRequest(religion.getName(), targetId);

            // The target is looked up among connected players. Null means they are not connected,
            // so only the membership change is made.
            ServerPlayer target = player.m_284548_().m_7654_().m_6846_().m_11259_(targetId);
            if (target != null) {
                target.m_213846_(RexligionText.body("You've joined " + religion.getName() + "."));
                OpenAltarPacket.sendTo(target);
            }
            OpenAltarPacket.sendTo(player);
        });
        ctx.setPacketHandled(true);
    }
}
