/*
 * Carries a target UUID as text and a promote flag. The server acts only when the sender is their
 * religion's Prophet and the target is another member. The new rank follows the two transitions in
 * the class comment. It is written with setRank, and the Prophet's altar screen is reopened.
 */
package com.obbelix.rexligion.network;

import com.obbelix.rexligion.religion.RankType;
import com.obbelix.rexligion.religion.Religion;
import com.obbelix.rexligion.religion.ReligionSaveData;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent by a Prophet promoting/demoting a member. Only two transitions are
 * allowed: Priest -> Layman (demote) and Layman -> Priest (promote). Promotion
 * to/demotion from Prophet is not possible through this packet.
 */
public class ChangeRankPacket {

    private final String targetPlayerId;
    private final boolean promote;

    public ChangeRankPacket(String targetPlayerId, boolean promote) {
        this.targetPlayerId = targetPlayerId;
        this.promote = promote;
    }

    public static void encode(ChangeRankPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.targetPlayerId);
        buf.writeBoolean(packet.promote);
    }

    public static ChangeRankPacket decode(FriendlyByteBuf buf) {
        return new ChangeRankPacket(buf.m_130277_(), buf.readBoolean());
    }

    public static void handle(ChangeRankPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) {
                return;
            }
            ReligionSaveData data = ReligionSaveData.get(player.m_284548_());
            Religion religion = data.getReligionOf(player.m_20148_());
            if (religion == null || religion.getRankOf(player.m_20148_()) != RankType.PROPHET) {
                return;
            }

            UUID targetId;
            try {
                // A malformed id ends the request quietly.
                targetId = UUID.fromString(packet.targetPlayerId);
            } catch (IllegalArgumentException e) {
                return;
            }
            // Excluding the sender stops the Prophet from changing their own rank. Non-members are
            // rejected before any rank lookup.
            if (targetId.equals(player.m_20148_()) || !religion.isMember(targetId)) {
                return;
            }

            RankType current = religion.getRankOf(targetId);
            // Starting from the current rank means a request that fits neither transition writes
            // the same rank back. Promoting a Priest, demoting a Layman and either direction on
            // the Prophet all do this.
            RankType newRank = current;
            if (packet.promote) {
                if (current == RankType.LAYMAN) {
                    newRank = RankType.PRIEST;
                }
            } else {
                if (current == RankType.PRIEST) {
                    newRank = RankType.LAYMAN;
                }
            }

            data.setRank(religion, targetId, newRank);
            OpenAltarPacket.sendTo(player);
        });
        ctx.setPacketHandled(true);
    }
}
