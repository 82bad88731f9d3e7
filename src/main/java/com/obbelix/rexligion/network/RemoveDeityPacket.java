/*
 * Handles a client request to remove one deity from the sender's religion, with every rule applied
 * on the server. The handler checks, in order, that the sender is the Prophet, that removal is off
 * cooldown, that the deity exists and that the religion can pay the configured piety cost; the
 * first failure sends a message and stops. On success it deducts the piety, removes the deity and
 * clears its altar dedications in each server level. It then starts the wrath and cooldown timers,
 * marks the data dirty, strikes each online member and resends the altar view to the Prophet.
 */
package com.obbelix.rexligion.network;

import com.obbelix.rexligion.RexligionConfig;
import com.obbelix.rexligion.religion.AltarUtil;
import com.obbelix.rexligion.religion.Deity;
import com.obbelix.rexligion.religion.RankType;
import com.obbelix.rexligion.religion.Religion;
import com.obbelix.rexligion.religion.ReligionSaveData;
import com.obbelix.rexligion.util.RexligionText;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server: remove a deity from the player's religion (Prophet only). */
public class RemoveDeityPacket {

    private final String deityId;

    public RemoveDeityPacket(String deityId) {
        this.deityId = deityId;
    }

    public static void encode(RemoveDeityPacket p, FriendlyByteBuf buf) {
        // A null id is sent as an empty string.
        buf.m_130070_(p.deityId == null ? "" : p.deityId);
    }

    public static RemoveDeityPacket decode(FriendlyByteBuf buf) {
        return new RemoveDeityPacket(buf.m_130277_());
    }

    public static void handle(RemoveDeityPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // A null sender means the packet has no player behind it, so nothing is done.
            if (player == null) return;
            ServerLevel level = player.m_284548_();
            ReligionSaveData data = ReligionSaveData.get(level);
            Religion religion = data.getReligionOf(player.m_20148_());
            if (religion == null || religion.getRankOf(player.m_20148_()) != RankType.PROPHET) {
                player.m_213846_(RexligionText.body("Only the Prophet can remove a deity."));
                return;
            }
            long now = System.currentTimeMillis();
            if (religion.isOnDeityRemoveCooldown(now)) {
                // Remaining time is truncated to whole hours and floored at 1: 30 or 90 minutes
                // left both show 1h, and 150 minutes shows 2h.
                long hoursLeft = Math.max(1, (religion.getDeityRemoveCooldownUntilMillis() - now) / 3_600_000L);
                player.m_213846_(RexligionText.body("Deity removal is on cooldown (" + hoursLeft + "h left)."));
                return;
            }
            Deity deity = religion.getDeity(packet.deityId);
            if (deity == null) {
                player.m_213846_(RexligionText.body("Deity not found."));
                return;
            }
            // Cost: piety sacrifice.
            int cost = RexligionConfig.deityRemoveCost.get();
            if (religion.getCurrentPiety() < cost) {
                player.m_213846_(RexligionText.body(
                        "Not enough piety to remove a deity (" + cost + " required)."));
                return;
            }
            // Piety is deducted only after every check has passed, so a rejected request costs the
            // religion nothing.
            religion.addPiety(-cost, religion.computeMaxPiety());

            // Remove the deity and clean up dedications across all dimensions.
            String deityName = deity.getName();
            String removedDeityId = packet.deityId;
            religion.removeDeity(packet.deityId);
            // Dedications are cleared in each level the server returns, so an altar in any
            // dimension stops pointing at the removed id.
            for (ServerLevel lvl : player.m_20194_().m_129785_()) {
                AltarUtil.clearDedicationsForDeity(lvl, religion, removedDeityId);
            }

            // Wrath of the Gods!
            long wrathMs = RexligionConfig.deityWrathDurationMinutes.get() * 60L * 1000L;
            // Multiplying by long literals makes these products long: a 10-minute wrath gives
            // 600,000 ms, and a 24-hour cooldown gives 86,400,000 ms.
            religion.setWrathUntilMillis(now + wrathMs);
            long cooldownMs = RexligionConfig.deityRemoveCooldownHours.get() * 60L * 60L * 1000L;
            religion.setDeityRemoveCooldownUntilMillis(now + cooldownMs);
            // The save data is marked dirty only after piety, deity list, wrath and cooldown have
            // all changed.
            data.markDirty();

            // Affect all online members with lingering effects and a lightning strike.
            for (UUID memberId : religion.getMembers().keySet()) {
                ServerPlayer member = level.m_7654_().m_6846_().m_11259_(memberId);
                // Offline members are skipped and get neither effects nor the message.
                if (member == null) continue;
                // Effect durations are in ticks of 50 ms: a 600,000 ms wrath gives 12,000 ticks at
                // amplifier 2, and the fourth effect is capped at 6000 ticks.
                member.m_7292_(new MobEffectInstance(MobEffects.f_19613_, (int) (wrathMs / 50L), 2));
                member.m_7292_(new MobEffectInstance(MobEffects.f_19590_, (int) (wrathMs / 50L), 2));
                member.m_7292_(new MobEffectInstance(MobEffects.f_19597_, (int) (wrathMs / 50L), 1));
                member.m_7292_(new MobEffectInstance(MobEffects.f_216964_, Math.min(6000, (int) (wrathMs / 50L)), 0));
                // Visual-only lightning strike on the member
                LightningBolt bolt =
                        EntityType.f_20465_.m_20615_(member.m_284548_());
                if (bolt != null) {
                    bolt.m_6027_(member.m_20185_(), member.m_20186_(), member.m_20189_());
                    bolt.m_20874_(true);
                    member.m_284548_().m_7967_(bolt);
                }
                member.m_213846_(RexligionText.body(
                        "WRATH OF THE GODS! " + deityName + " has been cast down. Piety gains are sealed for a time."));
            }
            player.m_213846_(RexligionText.body("Deity removed. The heavens are furious."));
            // The Prophet's altar view is resent so it shows the removal, the lower piety and the
            // wrath flag.
            OpenAltarPacket.sendTo(player);
        });
        ctx.setPacketHandled(true);
    }
}
