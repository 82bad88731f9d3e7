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
 * Prophet-only: disbands the religion entirely and notifies any online members.
 */
public class DisbandReligionPacket {

    public DisbandReligionPacket() {}

    public static void encode(DisbandReligionPacket packet, FriendlyByteBuf buf) {}

    public static DisbandReligionPacket decode(FriendlyByteBuf buf) { return new DisbandReligionPacket(); }

    /**
     * Only the prophet may disband. Senders in no religion or of lower rank are ignored without
     * any message.
     */
    public static void handle(DisbandReligionPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            ReligionSaveData data = ReligionSaveData.get(player.m_284548_());
            Religion religion = data.getReligionOf(player.m_20148_());
            if (religion == null) return;
            if (religion.getRankOf(player.m_20148_()) != RankType.PROPHET) return;

            // The name is kept before disbanding so the messages sent afterwards can still use it.
            String name = religion.getName();

            data.disbandReligion(religion);

            // Members are told after disbandReligion runs, so their refreshed screens show the
            // religion gone; the Religion object still holds its member list. The sender is
            // skipped here and gets a message of their own below.
            for (UUID memberId : religion.getMembers().keySet()) {
                ServerPlayer member = player.m_20194_().m_6846_().m_11259_(memberId);
                if (member != null && !memberId.equals(player.m_20148_())) {
                    member.m_213846_(RexligionText.body(name + " has been disbanded."));
                    OpenAltarPacket.sendTo(member); // refresh their UI
                }
            }
            player.m_213846_(RexligionText.body("You have disbanded " + name + "."));
            player.m_284548_().m_7654_().m_6846_().m_240416_(
                    RexligionText.header(name + " has been disbanded."), false);

            // The refresh runs after disbanding, so the sender's altar screen reflects the
            // religion being gone.
            OpenAltarPacket.sendTo(player); // refresh own UI
        });
        ctx.setPacketHandled(true);
    }
}
