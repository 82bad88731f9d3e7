/*
 * Handles a prophet's request to un-consecrate a Holy Book, and the packet carries no data, so
 * encode writes nothing and decode returns a fresh instance. On the server thread, a sender who is
 * not the prophet gets a refusal. If the prophet holds a Holy Book in the main hand, that stack is
 * made defunct, and the official designation is also cleared when its id matches that book's.
 * Otherwise only the official designation is cleared, provided one exists. Both successful paths
 * mark the save dirty and tell every online member.
 */
package com.obbelix.rexligion.network;

import com.obbelix.rexligion.religion.HolyBook;
import com.obbelix.rexligion.religion.RankType;
import com.obbelix.rexligion.religion.Religion;
import com.obbelix.rexligion.religion.ReligionSaveData;
import com.obbelix.rexligion.util.RexligionText;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class UnconsecrateHolyBookPacket {
    public static void encode(UnconsecrateHolyBookPacket packet, FriendlyByteBuf buf) {
    }

    public static UnconsecrateHolyBookPacket decode(FriendlyByteBuf buf) {
        return new UnconsecrateHolyBookPacket();
    }

    public static void handle(UnconsecrateHolyBookPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            ReligionSaveData data = ReligionSaveData.get(player.m_284548_());
            Religion religion = data.getReligionOf(player.m_20148_());
            if (religion == null || religion.getRankOf(player.m_20148_()) != RankType.PROPHET) {
                player.m_213846_(RexligionText.body("Only the Prophet can un-consecrate the Holy Book."));
                return;
            }
            ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);
            // The held book takes priority: this branch returns, so the official designation is
            // left alone unless it names this very book.
            if (!held.m_41619_() && HolyBook.isHolyBook(held)) {
                // The id is read before makeDefunct runs, so the comparison below does not depend
                // on what makeDefunct leaves on the stack.
                String bookId = HolyBook.getBookId(held);
                HolyBook.makeDefunct(held);
                // A null id, or an id for a different book, keeps the official designation, yet
                // the held stack is still made defunct, saved and announced.
                if (bookId != null && bookId.equals(religion.getOfficialHolyBookId())) {
                    religion.setOfficialHolyBookId(null);
                }
                data.markDirty();
                player.m_213846_(RexligionText.body("This Holy Book has been un-consecrated."));
                for (UUID memberId : religion.getMembers().keySet()) {
                    ServerPlayer member = player.m_20194_().m_6846_().m_11259_(memberId);
                    if (member != null) {
                        member.m_213846_(RexligionText.body("A Holy Book of " + religion.getName() + " has been un-consecrated by the Prophet."));
                    }
                }
                return;
            }
            // With no Holy Book in hand and no official book set, there is nothing to undo, so
            // nothing is saved or announced.
            if (!religion.hasOfficialHolyBook()) {
                player.m_213846_(RexligionText.body("Hold the Holy Book or have one designated first."));
                return;
            }
            // This path changes no item; it only clears the stored official id.
            religion.setOfficialHolyBookId(null);
            data.markDirty();
            player.m_213846_(RexligionText.body("The official Holy Book has been un-consecrated."));
            for (UUID memberId : religion.getMembers().keySet()) {
                ServerPlayer member = player.m_20194_().m_6846_().m_11259_(memberId);
                if (member != null) {
                    member.m_213846_(RexligionText.body("The Holy Book of " + religion.getName() + " has been un-consecrated by the Prophet."));
                }
            }
        });
        ctx.setPacketHandled(true);
    }
}
