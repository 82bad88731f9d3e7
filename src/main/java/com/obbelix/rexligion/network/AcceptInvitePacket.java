/*
 * Carries no data. On the server thread, the handler checks that the sender is in no religion and
 * has a pending invite. It then adds them as a Layman to the invited religion, clears the invite
 * and reopens their altar screen.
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

/**
 * Sent when a player accepts a religion invitation. The server looks up the
 * pending invite itself rather than trusting any religion name sent from the
 * client.
 */
public class AcceptInvitePacket {

    public static void encode(AcceptInvitePacket packet, FriendlyByteBuf buf) {}

    public static AcceptInvitePacket decode(FriendlyByteBuf buf) {
        return new AcceptInvitePacket();
    }

    /**
     * The work runs later on the main server thread through enqueueWork, while the packet is
     * marked handled right away at the end.
     */
    public static void handle(AcceptInvitePacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) {
                return;
            }
            ReligionSaveData data = ReligionSaveData.get(player.m_284548_());
            // A player who is already in a religion is refused, and the invite stays in place.
            if (data.getReligionOf(player.m_20148_()) != null) {
                return;
            }
            String religionName = data.getPendingInvite(player.m_20148_());
            if (religionName == null) {
                return;
            }
            Religion religion = data.getReligionByName(religionName);
            if (religion == null) {
                // The invite names a religion that no longer exists, so it is dropped instead of
                // kept.
                data.clearPendingInvite(player.m_20148_());
                return;
            }
            data.addMember(religion, player.m_20148_(), RankType.LAYMAN);
            data.clearPendingInvite(player.m_20148_());
            player.m_213846_(RexligionText.body("You've joined " + religion.getName() + "."));
            OpenAltarPacket.sendTo(player);
        });
        ctx.setPacketHandled(true);
    }
}
