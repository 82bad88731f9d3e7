/*
 * Carries a target player's UUID as text from client to server, where the handler lets a Prophet
 * remove that member from the sender's own religion. On the server work queue the checks run in
 * order: the sender, the sender's religion, the PROPHET rank, a UUID that parses, a target that is
 * not the sender, and a target that is a member. Any failed check returns without a reply. After
 * ReligionSaveData.removeMember, an online target gets a notice and an altar refresh, and on
 * success the sender's altar view is refreshed too.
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

public class RemoveMemberPacket {

    private final String targetPlayerId;

    public RemoveMemberPacket(String targetPlayerId) {
        this.targetPlayerId = targetPlayerId;
    }

    public static void encode(RemoveMemberPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.targetPlayerId);
    }

    public static RemoveMemberPacket decode(FriendlyByteBuf buf) {
        return new RemoveMemberPacket(buf.m_130277_());
    }

    public static void handle(RemoveMemberPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            ReligionSaveData data = ReligionSaveData.get(player.m_284548_());
            Religion religion = data.getReligionOf(player.m_20148_());
            if (religion == null) return;

            if (religion.getRankOf(player.m_20148_()) != RankType.PROPHET) return;

            UUID targetUuid;
            try {
                targetUuid = UUID.fromString(packet.targetPlayerId);
            } catch (IllegalArgumentException e) {
                return;
            }

            // Self-removal is rejected even though the sender has just passed the Prophet check.
            if (targetUuid.equals(player.m_20148_())) return;
            if (!religion.isMember(targetUuid)) return;

            data.removeMember(religion, targetUuid);

            // The target is looked up only after removal, so an offline target is still removed
            // and only misses the notice and the refresh.
            ServerPlayer target = player.m_284548_().m_7654_().m_6846_().m_11259_(targetUuid);
            if (target != null) {
                target.m_213846_(RexligionText.body("You have been removed from " + religion.getName() + "."));
                OpenAltarPacket.sendTo(target);
            }

            OpenAltarPacket.sendTo(player);
        });
        ctx.setPacketHandled(true);
    }
}
