/*
 * Turns the Written Book in a Prophet's main hand into their religion's Holy Book on the server.
 * Non-Prophets, an empty hand, any item that is not a written book, and a book that is already
 * holy are each refused with a chat message. Otherwise a new random id is stored as the religion's
 * official book id, the held book is stamped through HolyBook.consecrate, and every online member
 * is told.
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
import net.minecraft.world.item.Items;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent by a Prophet to consecrate the Written Book held in their main hand into
 * their religion's official Holy Book. Each consecration generates a new book
 * id for the religion.
 */
public class ConsecrateHolyBookPacket {

    public static void encode(ConsecrateHolyBookPacket packet, FriendlyByteBuf buf) {}

    public static ConsecrateHolyBookPacket decode(FriendlyByteBuf buf) {
        return new ConsecrateHolyBookPacket();
    }

    public static void handle(ConsecrateHolyBookPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) {
                return;
            }
            ReligionSaveData data = ReligionSaveData.get(player.m_284548_());
            Religion religion = data.getReligionOf(player.m_20148_());
            if (religion == null || religion.getRankOf(player.m_20148_()) != RankType.PROPHET) {
                player.m_213846_(RexligionText.body("Only the Prophet can consecrate a Holy Book."));
                return;
            }

            ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);
            // An empty hand is checked before the item type, and only the exact Written Book item
            // passes.
            if (held.m_41619_() || held.m_41720_() != Items.f_42615_) {
                player.m_213846_(RexligionText.body("Hold a Written Book to consecrate it as the Holy Book."));
                return;
            }
            if (HolyBook.isHolyBook(held)) {
                player.m_213846_(RexligionText.body("This book is already a Holy Book."));
                return;
            }

            // new book id replaces the religion's official one.
            String bookId = UUID.randomUUID().toString();
            religion.setOfficialHolyBookId(bookId);
            // The religion object was changed in place, so the save data is flagged dirty before
            // the book is stamped.
            data.markDirty();

            // The Prophet's display name, as plain text, goes into the book and into the
            // announcement.
            String prophetName = player.m_7755_().getString();
            HolyBook.consecrate(held, religion.getName(), prophetName, bookId);

            // tell every online member.
            for (UUID memberId : religion.getMembers().keySet()) {
                // Members are looked up among connected players, and offline members get no
                // message. The Prophet is told too if they are in the member map.
                ServerPlayer member = player.m_20194_().m_6846_().m_11259_(memberId);
                if (member != null) {
                    member.m_213846_(RexligionText.body(prophetName + " has consecrated a new Holy Book of " + religion.getName() + "!"));
                }
            }
        });
        ctx.setPacketHandled(true);
    }
}
