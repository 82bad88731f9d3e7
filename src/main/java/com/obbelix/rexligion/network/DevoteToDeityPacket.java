/*
 * Lets a religion member set or clear which deities they are devoted to. An empty deity id clears
 * all of the sender's devotion; otherwise the id must name one of the religion's deities. Prophets
 * can add to several devotions or replace them all with clearOthers, while anyone else ends up
 * devoted to exactly the chosen deity.
 */
package com.obbelix.rexligion.network;

import com.obbelix.rexligion.religion.RankType;
import com.obbelix.rexligion.religion.Religion;
import com.obbelix.rexligion.religion.ReligionSaveData;
import com.obbelix.rexligion.religion.TheologyType;
import com.obbelix.rexligion.util.RexligionText;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Member (or Prophet) sets or clears their devotion to a deity. */
public class DevoteToDeityPacket {

    private final String deityId;      // empty = clear
    /**
     * Only read for Prophets; for other ranks the new set always starts empty.
     */
    private final boolean clearOthers; // Prophet only: wipe all other devotions first

    public DevoteToDeityPacket(String deityId, boolean clearOthers) {
        this.deityId = deityId;
        this.clearOthers = clearOthers;
    }

    public static void encode(DevoteToDeityPacket p, FriendlyByteBuf buf) {
        buf.m_130070_(p.deityId == null ? "" : p.deityId);
        buf.writeBoolean(p.clearOthers);
    }

    public static DevoteToDeityPacket decode(FriendlyByteBuf buf) {
        return new DevoteToDeityPacket(buf.m_130277_(), buf.readBoolean());
    }

    public static void handle(DevoteToDeityPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            ReligionSaveData data = ReligionSaveData.get(player.m_284548_());
            Religion religion = data.getReligionOf(player.m_20148_());
            if (religion == null) { player.m_213846_(RexligionText.body("You are not in a religion.")); return; }
            if (religion.getTheologyType() == TheologyType.NON_THEISTIC) {
                player.m_213846_(RexligionText.body("This religion has no deities."));
                return;
            }
            // Clearing needs neither a rank check nor a deity lookup.
            if (packet.deityId == null || packet.deityId.isEmpty()) {
                religion.clearDevotion(player.m_20148_());
                data.markDirty();
                player.m_213846_(RexligionText.body("You are no longer devoted to any deity."));
                OpenAltarPacket.sendTo(player);
                return;
            }
            if (religion.getDeity(packet.deityId) == null) {
                player.m_213846_(RexligionText.body("Deity not found."));
                return;
            }
            RankType rank = religion.getRankOf(player.m_20148_());
            Set<String> set = new LinkedHashSet<>();
            // Example: a Prophet devoted to A who sends B with clearOthers false ends with A then
            // B; with clearOthers true, only B. Sending A again changes nothing, since the set
            // ignores repeats.
            if (rank == RankType.PROPHET && !packet.clearOthers) {
                // Prophet may hold several devotions.
                set.addAll(religion.getDevotion(player.m_20148_()));
            }
            set.add(packet.deityId);
            if (rank != RankType.PROPHET && set.size() > 1) {
                // Non-prophets: only one devotion allowed.
                set.clear();
                set.add(packet.deityId);
            }
            // The freshly built set replaces whatever devotion the member held before.
            religion.setDevotion(player.m_20148_(), set);
            data.markDirty();
            // The deity was confirmed to exist above, so this lookup finds it again.
            player.m_213846_(RexligionText.body("You are now devoted to "
                    + religion.getDeity(packet.deityId).getName() + "."));
            OpenAltarPacket.sendTo(player);
        });
        ctx.setPacketHandled(true);
    }
}
