/*
 * Lets a Prophet or Priest invite an online player, named in the packet, into the sender's
 * religion. On the server thread it finds the sender's religion in ReligionSaveData and checks
 * their rank. It then looks the target up by name, rejects a target already in a religion and
 * records the invitation with data.invitePlayer. Both players get a chat message, and the target
 * is told to accept from an Altar.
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

public class InvitePlayerPacket {

    private final String targetPlayerName;

    public InvitePlayerPacket(String targetPlayerName) {
        this.targetPlayerName = targetPlayerName;
    }

    public static void encode(InvitePlayerPacket packet, FriendlyByteBuf buf) {
        // The name is the whole payload and travels as a single string; decode must read it back
        // the same way.
        buf.m_130070_(packet.targetPlayerName);
    }

    public static InvitePlayerPacket decode(FriendlyByteBuf buf) {
        return new InvitePlayerPacket(buf.m_130277_());
    }

    public static void handle(InvitePlayerPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            ReligionSaveData data = ReligionSaveData.get(player.m_284548_());
            Religion religion = data.getReligionOf(player.m_20148_());
            // A sender with no religion gets no reply at all.
            if (religion == null) return;

            RankType rank = religion.getRankOf(player.m_20148_());
            // The rank titles in the refusal come from the religion's own getRankName, so they
            // match whatever names that religion uses.
            if (rank != RankType.PROPHET && rank != RankType.PRIEST) {
                player.m_213846_(RexligionText.body("Only a " + religion.getRankName(RankType.PROPHET) + " or " + religion.getRankName(RankType.PRIEST) + " can invite members."));
                return;
            }

            // Look up the online player by name
            ServerPlayer target = player.m_284548_().m_7654_()
                    .m_6846_()
                    .m_11255_(packet.targetPlayerName);

            if (target == null) {
                player.m_213846_(RexligionText.body("Player not found or not online."));
                return;
            }
            // This also rejects a sender who names themselves, since they already belong to a
            // religion.
            if (data.getReligionOf(target.m_20148_()) != null) {
                player.m_213846_(RexligionText.body(packet.targetPlayerName + " is already part of a religion."));
                return;
            }

            // The invitation is stored under the target's UUID and the religion's name, not the
            // Religion object.
            data.invitePlayer(target.m_20148_(), religion.getName());
            player.m_213846_(RexligionText.body("Invited " + packet.targetPlayerName + " to " + religion.getName() + "."));
            target.m_213846_(RexligionText.body("You've been invited to join " + religion.getName() + ". Open an Altar and check View Religions to accept."));
        });
        ctx.setPacketHandled(true);
    }
}
