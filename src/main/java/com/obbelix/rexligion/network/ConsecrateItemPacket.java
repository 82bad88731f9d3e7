package com.obbelix.rexligion.network;

import com.obbelix.rexligion.RexligionConfig;
import com.obbelix.rexligion.religion.HolyRelics;
import com.obbelix.rexligion.religion.RankType;
import com.obbelix.rexligion.religion.Religion;
import com.obbelix.rexligion.religion.ReligionSaveData;
import com.obbelix.rexligion.util.RexligionText;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent by a Prophet to turn the item held in their main hand into a Holy
 * Relic, for a piety cost. An item that is already a relic is refused.
 */
public class ConsecrateItemPacket {

    public static void encode(ConsecrateItemPacket packet, FriendlyByteBuf buf) {}

    public static ConsecrateItemPacket decode(FriendlyByteBuf buf) {
        return new ConsecrateItemPacket();
    }

    public static void handle(ConsecrateItemPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) {
                return;
            }
            ReligionSaveData data = ReligionSaveData.get(player.m_284548_());
            Religion religion = data.getReligionOf(player.m_20148_());
            // Non-Prophets are dropped without a message, unlike the later checks.
            if (religion == null || religion.getRankOf(player.m_20148_()) != RankType.PROPHET) {
                return;
            }

            ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);
            if (held.m_41619_()) {
                player.m_213846_(RexligionText.body("Hold the item you want to consecrate first."));
                return;
            }
            // Refusing existing relics keeps one item from being paid for twice.
            if (HolyRelics.isRelic(held)) {
                player.m_213846_(RexligionText.body("That's already a Holy Relic."));
                return;
            }

            int cost = RexligionConfig.relicCreationCost.get();
            // Piety exactly equal to the cost passes the check. For example, 50 piety with a cost
            // of 50 leaves 0.
            if (religion.getCurrentPiety() < cost) {
                player.m_213846_(RexligionText.body("Not enough piety to consecrate an item."));
                return;
            }

            int maxPiety = religion.computeMaxPiety();
            // The cap is passed along because addPiety takes one even when subtracting.
            religion.addPiety(-cost, maxPiety);
            data.markDirty();

            // Piety is deducted and the data marked dirty before the item is changed. One item of
            // the held stack is consecrated and stays in hand; the rest goes back to the inventory.
            ItemStack rest = held.m_41777_();
            rest.m_41774_(1);
            held.m_41764_(1);
            HolyRelics.consecrate(held, religion.getName());
            if (!rest.m_41619_() && !player.m_150109_().m_36054_(rest)) player.m_36176_(rest, false);
            player.m_213846_(RexligionText.body("The item has been consecrated into a Holy Relic. Right-click an altar to place it."));
            OpenAltarPacket.sendTo(player);
        });
        ctx.setPacketHandled(true);
    }
}
