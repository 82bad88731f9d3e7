/*
 * Handles a member's daily confession on the server. It checks the once-per-day limit and computes
 * the piety gain from config values, worn or held encouraged items, a Holy Book in the hotbar and
 * the player's spirituality. It adds the gain to the religion along with the cap from
 * computeMaxPiety, records the confession time, raises spirituality and reopens the altar screen.
 */
package com.obbelix.rexligion.network;

import com.obbelix.rexligion.RexligionConfig;
import com.obbelix.rexligion.religion.HolyBookListener;
import com.obbelix.rexligion.religion.ItemRestrictionUtil;
import com.obbelix.rexligion.religion.Religion;
import com.obbelix.rexligion.religion.ReligionSaveData;
import com.obbelix.rexligion.religion.Spirituality;
import com.obbelix.rexligion.util.RexligionText;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ConfessPacket {

    public static void encode(ConfessPacket packet, FriendlyByteBuf buf) {}

    public static ConfessPacket decode(FriendlyByteBuf buf) {
        return new ConfessPacket();
    }

    public static void handle(ConfessPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) {
                return;
            }
            ReligionSaveData data = ReligionSaveData.get(player.m_284548_());
            Religion religion = data.getReligionOf(player.m_20148_());
            if (religion == null) {
                return;
            }

            // The same wall-clock millisecond value is used for the daily check and for
            // markConfessed, so the time stored is the time tested.
            long now = System.currentTimeMillis();
            if (!data.canConfessNow(player.m_20148_(), now)) {
                player.m_213846_(RexligionText.body("You have already confessed today."));
                return;
            }

            int maxPiety = religion.computeMaxPiety();
            int amount = RexligionConfig.confessionPietyAmount.get();

            if (ItemRestrictionUtil.isWearingOrHoldingAny(player, religion.getEncouragedItems())) {
                amount += RexligionConfig.encouragedItemPietyBonus.get();
            }

            if (HolyBookListener.hasHolyBookInHotbar(player)) {
                // The Holy Book percentage applies to the base plus any encouraged bonus. For
                // example, base 10, bonus 5 and 20 percent give 15 + round(3.0) = 18.
                amount += (int) Math.round(amount * (RexligionConfig.holyBookConfessionBonusPercent.get() / 100.0));
            }

            // scale the piety gained by the player's spirituality
            int spirit = data.getSpirituality(player.m_20148_(), religion.getName());
            // Spirituality is read before this confession's gain is added, so the gain only
            // affects later confessions. With a multiplier of 1.5, 18 becomes 27.
            amount = (int) Math.round(amount * Spirituality.pietyMultiplier(spirit));

            religion.addPiety(amount, maxPiety);
            data.markConfessed(player.m_20148_(), now);
            // confessing also grows the player's spirituality
            data.addSpirituality(player.m_20148_(), religion.getName(),
                    RexligionConfig.spiritualityGainConfess.get(), player);
            data.markDirty();
            player.m_213846_(RexligionText.body("You confess. +" + amount + " piety."));
            OpenAltarPacket.sendTo(player);
        });
        ctx.setPacketHandled(true);
    }
}
