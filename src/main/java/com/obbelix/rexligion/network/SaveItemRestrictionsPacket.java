/*
 * Carries a religion's banned and encouraged item id lists from client to server and applies them.
 * encode writes each list as its size followed by its strings, banned list first, and decode reads
 * them back in that same order, so the two methods must stay in step. handle runs on the server
 * thread and accepts the change only from a sender whose rank in their religion is PROPHET. It
 * rejects a save where the distinct encouraged ids outnumber the distinct banned ids. After the
 * rank check passes, both outcomes send a chat message and reopen the altar screen through
 * OpenAltarPacket.
 */
package com.obbelix.rexligion.network;

import com.obbelix.rexligion.religion.RankType;
import com.obbelix.rexligion.religion.Religion;
import com.obbelix.rexligion.religion.ReligionSaveData;
import com.obbelix.rexligion.util.RexligionText;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class SaveItemRestrictionsPacket {
    private final List<String> bannedItems;
    private final List<String> encouragedItems;

    public SaveItemRestrictionsPacket(List<String> bannedItems, List<String> encouragedItems) {
        this.bannedItems = bannedItems;
        this.encouragedItems = encouragedItems;
    }

    public static void encode(SaveItemRestrictionsPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.bannedItems.size());
        for (var entry : packet.bannedItems) buf.m_130070_(entry);
        buf.m_130130_(packet.encouragedItems.size());
        for (var entry : packet.encouragedItems) buf.m_130070_(entry);
    }

    public static SaveItemRestrictionsPacket decode(FriendlyByteBuf buf) {
        int banSize = buf.m_130242_();
        // initialCapacity is called before the list is built, so an impossible count fails with
        // IllegalArgumentException instead of sizing a large ArrayList from unchecked input.
        List<String> banned = new ArrayList<>(initialCapacity(banSize, buf));
        for (int i = 0; i < banSize; i++) {
            banned.add(buf.m_130277_());
        }
        int encSize = buf.m_130242_();
        List<String> encouraged = new ArrayList<>(initialCapacity(encSize, buf));
        for (int i = 0; i < encSize; i++) {
            encouraged.add(buf.m_130277_());
        }
        return new SaveItemRestrictionsPacket(banned, encouraged);
    }

    /**
     * Returns size unchanged when it is between 0 and the remaining readable bytes: a count of 3
     * with 40 bytes left gives 3, while a count of 50 with 40 bytes left, or -1, throws.
     */
    private static int initialCapacity(int size, FriendlyByteBuf buf) {
        if (size < 0 || size > buf.readableBytes()) {
            throw new IllegalArgumentException("Invalid item list size: " + size);
        }
        return size;
    }

    public static void handle(SaveItemRestrictionsPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // enqueueWork defers the body to the main server thread, where the save data is read and
        // changed, while setPacketHandled at the end runs straight away.
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            ReligionSaveData data = ReligionSaveData.get(player.m_284548_());
            Religion religion = data.getReligionOf(player.m_20148_());
            // A sender outside any religion, or below PROPHET rank, is dropped silently and gets
            // no chat message or screen refresh.
            if (religion == null || religion.getRankOf(player.m_20148_()) != RankType.PROPHET) {
                return;
            }
            // LinkedHashSet drops duplicate ids and keeps the order in which each id first appears,
            // so the balance below counts the items that are saved.
            Set<String> banned = new LinkedHashSet<>(packet.bannedItems);
            Set<String> encouraged = new LinkedHashSet<>(packet.encouragedItems);
            // Every encouraged item must be balanced by at least one banned item
            if (encouraged.size() > banned.size()) {
                // Example: 2 distinct banned and 5 distinct encouraged ids give needed = 3, and
                // the religion's lists stay untouched in this branch.
                int needed = encouraged.size() - banned.size();
                player.m_213846_(RexligionText.body(
                        "Not saved: you need " + needed + " more banned item(s) to balance your encouraged items."
                ));
                OpenAltarPacket.sendTo(player);
                return;
            }
            // Both lists are replaced outright, not merged.
            religion.getBannedItems().clear();
            religion.getBannedItems().addAll(banned);
            religion.getEncouragedItems().clear();
            religion.getEncouragedItems().addAll(encouraged);
            // markDirty flags the save data so the replaced lists are written out with the world.
            data.markDirty();
            player.m_213846_(RexligionText.body("Item restrictions saved."));
            OpenAltarPacket.sendTo(player);
        });
        ctx.setPacketHandled(true);
    }
}
