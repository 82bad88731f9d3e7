/*
 * Performs a worship offering to one deity of the sender's religion and grants timed effects in
 * return. The client sends only a deity id, with an empty string in place of null. On the server
 * thread, handle checks in order: religion membership, a theistic religion, no active wrath, that
 * the deity exists, that the sender is the prophet or devoted to it, and that it names a
 * registered preferred offering item. It then takes one such item from the inventory, raises the
 * deity's favor, and applies trait-based effects whose strength depends on theology and
 * spirituality. Finally it records the worship in the player's persistent data, saves and reopens
 * the altar.
 */
package com.obbelix.rexligion.network;

import com.obbelix.rexligion.RexligionConfig;
import com.obbelix.rexligion.religion.Deity;
import com.obbelix.rexligion.religion.DeityTrait;
import com.obbelix.rexligion.religion.RankType;
import com.obbelix.rexligion.religion.Religion;
import com.obbelix.rexligion.religion.ReligionSaveData;
import com.obbelix.rexligion.religion.Spirituality;
import com.obbelix.rexligion.religion.TheologyType;
import com.obbelix.rexligion.util.RexligionText;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class WorshipDeityPacket {
    private final String deityId;

    public WorshipDeityPacket(String deityId) {
        this.deityId = deityId;
    }

    public static void encode(WorshipDeityPacket p, FriendlyByteBuf buf) {
        buf.m_130070_(p.deityId == null ? "" : p.deityId);
    }

    public static WorshipDeityPacket decode(FriendlyByteBuf buf) {
        return new WorshipDeityPacket(buf.m_130277_());
    }

    public static void handle(WorshipDeityPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            ReligionSaveData data = ReligionSaveData.get(player.m_284548_());
            Religion religion = data.getReligionOf(player.m_20148_());
            if (religion == null) {
                player.m_213846_(RexligionText.body("You are not in a religion."));
                return;
            }

            if (religion.getTheologyType() == TheologyType.NON_THEISTIC) {
                player.m_213846_(RexligionText.body("This religion has no deities."));
                return;
            }

            // This one wall-clock millisecond value serves the wrath check, the deity's worship
            // timestamp and the stored expiry, so all three agree.
            long now = System.currentTimeMillis();
            if (religion.isUnderWrath(now)) {
                player.m_213846_(RexligionText.body("Wrath seals all worship for now."));
                return;
            }

            Deity deity = religion.getDeity(packet.deityId);
            if (deity == null) {
                player.m_213846_(RexligionText.body("Deity not found."));
                return;
            }

            RankType rank = religion.getRankOf(player.m_20148_());
            // Prophets may worship any deity of the religion, but other members only those listed
            // in their own devotion.
            if (rank != RankType.PROPHET && !religion.getDevotion(player.m_20148_()).contains(deity.getId())) {
                player.m_213846_(RexligionText.body("Devote yourself to this deity first."));
                return;
            }

            String pref = deity.getPreferredSacrificeItemId();
            if (pref == null || pref.isEmpty()) {
                player.m_213846_(RexligionText.body("This deity has no preferred offering."));
                return;
            }

            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(pref));
            if (item == null) {
                player.m_213846_(RexligionText.body("Preferred offering item is invalid."));
                return;
            }

            // Consume one of the preferred offering from the first matching slot
            boolean consumed = false;
            // Slots are scanned from index 0, and the first non-empty stack of the item loses one;
            // later matching stacks are untouched, and a miss changes nothing.
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack stack = player.m_150109_().m_8020_(i);
                if (!stack.m_41619_() && stack.m_150930_(item)) {
                    stack.m_41774_(1);
                    consumed = true;
                    break;
                }
            }

            if (!consumed) {
                player.m_213846_(RexligionText.body("You lack the preferred offering: " + pref));
                return;
            }

            // Favor and the worship time change only after an offering was actually taken, so a
            // refused attempt costs and gains nothing.
            deity.addFavor(RexligionConfig.deityWorshipFavorGain.get());
            deity.markWorshipped(now);

            // Config seconds times 20 ticks per second, for example 60 seconds gives 1200 ticks.
            int duration = RexligionConfig.deityWorshipBuffDurationSeconds.get() * 20;
            double mult = religion.getTheologyType() == TheologyType.MONOTHEISTIC
                    ? RexligionConfig.deityMonotheismBonusMultiplier.get()
                    : RexligionConfig.deityPolytheismBonusMultiplier.get();
            int spirit = data.getSpirituality(player.m_20148_(), religion.getName());
            mult *= Spirituality.pietyMultiplier(spirit);
            // The combined multiplier sets the effect level: a theology multiplier of 1.2 times a
            // piety multiplier of 1.25 gives 1.5, which reaches 1.4, so amp is 1 (level II); 1.2
            // times 1.0 gives 1.2, so amp is 0 (level I).
            int amp = mult >= 1.4 ? 1 : 0;

            // Each listed trait adds one effect of the same duration, except that WISDOM and
            // ABUNDANCE always use amplifier 0 and ABUNDANCE's duration is capped at 200 ticks;
            // other traits add nothing.
            for (DeityTrait trait : deity.getTraits()) {
                switch (trait) {
                    case HEALING -> player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, duration, amp));
                    case PROTECTION -> player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, duration, amp));
                    case WAR -> player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, duration, amp));
                    case FORTUNE -> player.m_7292_(new MobEffectInstance(MobEffects.f_19621_, duration, amp));
                    case WISDOM -> player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, duration, 0));
                    case ABUNDANCE -> player.m_7292_(new MobEffectInstance(MobEffects.f_19618_, Math.min(duration, 200), 0));
                    default -> {
                    }
                }
            }

            // The deity id and an expiry in epoch milliseconds, now plus the configured seconds
            // times 1000, are stored on the player's persistent data alongside the effects.
            player.getPersistentData().m_128359_("RexligionWorshipDeityId", deity.getId());
            player.getPersistentData().m_128356_("RexligionWorshipExpire",
                    now + RexligionConfig.deityWorshipBuffDurationSeconds.get() * 1000L);

            // markDirty persists the deity's raised favor and new worship time.
            data.markDirty();
            player.m_213846_(RexligionText.body(
                    "You offered to " + deity.getName() + ". Favor is now " + deity.getFavor() + "."));
            OpenAltarPacket.sendTo(player);
        });
        ctx.setPacketHandled(true);
    }
}
