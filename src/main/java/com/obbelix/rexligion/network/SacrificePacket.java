/*
 * Handles a client request to sacrifice one unit of an item for the sender's religion. Only
 * Prophets and Priests may sacrifice, and the item must be listed in SacrificeItems. A per-player,
 * per-item cooldown is enforced through ReligionSaveData. One matching item is then removed from
 * the sender and the sacrifice time is recorded. The piety gain is built up through bonuses in a
 * fixed order and passed to addPiety along with computeMaxPiety. Finally spirituality is raised,
 * the save data is marked dirty and the altar view is resent.
 */
package com.obbelix.rexligion.network;

import com.obbelix.rexligion.RexligionConfig;
import com.obbelix.rexligion.religion.Deity;
import com.obbelix.rexligion.religion.DeityTrait;
import com.obbelix.rexligion.religion.HolyBookListener;
import com.obbelix.rexligion.religion.ItemRestrictionUtil;
import com.obbelix.rexligion.religion.RankType;
import com.obbelix.rexligion.religion.Religion;
import com.obbelix.rexligion.religion.ReligionSaveData;
import com.obbelix.rexligion.religion.SacrificeItems;
import com.obbelix.rexligion.religion.Spirituality;
import com.obbelix.rexligion.religion.TheologyType;
import com.obbelix.rexligion.util.RexligionText;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class SacrificePacket {

    private final String itemId;

    public SacrificePacket(String itemId) {
        this.itemId = itemId;
    }

    public static void encode(SacrificePacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.itemId);
    }

    public static SacrificePacket decode(FriendlyByteBuf buf) {
        return new SacrificePacket(buf.m_130277_());
    }

    public static void handle(SacrificePacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            ReligionSaveData data = ReligionSaveData.get(player.m_284548_());
            Religion religion = data.getReligionOf(player.m_20148_());
            if (religion == null) return;

            // Only Prophet or Priest can sacrifice
            RankType rank = religion.getRankOf(player.m_20148_());
            if (rank != RankType.PROPHET && rank != RankType.PRIEST) {
                player.m_213846_(RexligionText.body(
                        "Only a " + religion.getRankName(RankType.PROPHET) + " or " + religion.getRankName(RankType.PRIEST) + " can sacrifice."));
                return;
            }

            // Find the sacrifice entry
            SacrificeItems.Entry entry = SacrificeItems.findByItemId(packet.itemId);
            if (entry == null) return;

            // The same timestamp serves both the cooldown check and markSacrificed, so the next
            // cooldown window starts from this request.
            long now = System.currentTimeMillis();
            // Minutes become milliseconds in long arithmetic: a 30-minute cooldown gives 30 * 60 *
            // 1000 = 1,800,000 ms. The 60L makes the whole product a long.
            long cooldownMs = entry.cooldownMinutes() * 60L * 1000L;

            // Check cooldown
            if (!data.canSacrificeNow(player.m_20148_(), entry.itemId(), now, cooldownMs)) {
                player.m_213846_(RexligionText.body("That item is still on cooldown for you."));
                return;
            }

            // Check player has the item in inventory
            Item mcItem = BuiltInRegistries.f_257033_.m_7745_(
                    new ResourceLocation(entry.itemId()));
            if (!hasItem(player, mcItem)) {
                player.m_213846_(RexligionText.body("You don't have that item to sacrifice."));
                return;
            }

            // Consume one item
            consumeOne(player, mcItem);

            // Mark sacrifice usage
            data.markSacrificed(player.m_20148_(), entry.itemId(), now);

            // Apply piety
            int maxPiety = religion.computeMaxPiety();
            // The order of the bonuses matters. Take base 10, encouraged bonus 5, holy-book bonus
            // 50% and a spirituality multiplier of 1.2. The steps give 10 + 5 = 15, then 15 +
            // round(7.5) = 23, then round(27.6) = 28, and the Abundance step works on that 28.
            int pietyToGain = entry.pietyAmount();

            // Encouraged items bonus
            if (ItemRestrictionUtil.isWearingOrHoldingAny(player, religion.getEncouragedItems())) {
                pietyToGain += RexligionConfig.encouragedItemPietyBonus.get();
            }

            // Holy book bonus
            if (HolyBookListener.hasHolyBookInHotbar(player)) {
                // The percentage applies to the running total, including the encouraged-item
                // bonus. Math.round rounds halves up, so 15 at 50% adds 8.
                pietyToGain += (int) Math.round(pietyToGain * (RexligionConfig.holyBookSacrificeBonusPercent.get() / 100.0));
            }

            // Spirituality multiplier
            int spirituality = data.getSpirituality(player.m_20148_(), religion.getName());
            // The multiplier scales every bonus added so far, not just the entry's base amount.
            pietyToGain = (int) Math.round(pietyToGain * Spirituality.pietyMultiplier(spirituality));

            // Abundance deity bonus: 15%, scaled by the theology's multiplier, applied once
            if (religion.getTheologyType() != TheologyType.NON_THEISTIC && religion.hasAltarLocation()) {
                for (String devId : religion.getDevotion(player.m_20148_())) {
                    Deity dep = religion.getDeity(devId);
                    if (dep != null && dep.getTraits().contains(DeityTrait.ABUNDANCE)) {
                        int favor = dep.getFavor();
                        if (favor >= RexligionConfig.deityFavorMinForBonus.get()) {
                            // NON_THEISTIC is already excluded above, so any theology other than
                            // MONOTHEISTIC gets the polytheism multiplier.
                            double mult = religion.getTheologyType() == TheologyType.MONOTHEISTIC
                                    ? RexligionConfig.deityMonotheismBonusMultiplier.get()
                                    : RexligionConfig.deityPolytheismBonusMultiplier.get();
                            pietyToGain += (int) Math.round(pietyToGain * 0.15 * mult);
                            break;
                        }
                    }
                }
            }

            religion.addPiety(pietyToGain, maxPiety);

            // Spirituality growth on sacrifice
            data.addSpirituality(player.m_20148_(), religion.getName(),
                    RexligionConfig.spiritualityGainSacrifice.get(), player);

            data.markDirty();

            // The message reports pietyToGain as computed here, with whatever cap maxPiety imposes
            // left to addPiety.
            player.m_213846_(RexligionText.body(
                    "You sacrifice. +" + pietyToGain + " piety."));

            // Refresh altar for this player
            OpenAltarPacket.sendTo(player);
        });
        ctx.setPacketHandled(true);
    }

    /**
     * hasItem and consumeOne scan the same stack list with the same match test, so whenever this
     * returns true consumeOne finds a stack to change.
     */
    private static boolean hasItem(ServerPlayer player, Item item) {
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_150930_(item) && stack.m_41613_() > 0) {
                return true;
            }
        }
        return false;
    }

    private static void consumeOne(ServerPlayer player, Item item) {
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_150930_(item) && stack.m_41613_() > 0) {
                // Only the first matching stack is changed, then the method returns, so one unit
                // is taken even when several stacks match.
                stack.m_41774_(1);
                return;
            }
        }
    }
}
