/*
 * Lets a Prophet or Priest spend religion piety on a prayer that may grant a miracle to every
 * online member, or punish them after repeated prayers in one day. The handler checks rank, the
 * configured piety cost and the daily attempt limit kept in ReligionSaveData. It deducts the cost
 * and marks the data dirty before any roll, so piety is spent even when nothing happens. A success
 * roll based on maximum piety plus a stored bonus then chooses an item or a buff miracle at
 * random.
 */
package com.obbelix.rexligion.network;

import com.obbelix.rexligion.RexligionConfig;
import com.obbelix.rexligion.religion.RankType;
import com.obbelix.rexligion.religion.Religion;
import com.obbelix.rexligion.religion.ReligionSaveData;
import com.obbelix.rexligion.util.RexligionText;

import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class MiraclePacket {

    /**
     * One shared generator serves every roll here: punishment, success, miracle type and pool
     * picks.
     */
    private static final Random RANDOM = new Random();

    public MiraclePacket() {}

    public static void encode(MiraclePacket packet, FriendlyByteBuf buf) {}

    public static MiraclePacket decode(FriendlyByteBuf buf) { return new MiraclePacket(); }

    public static void handle(MiraclePacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            ReligionSaveData data = ReligionSaveData.get(player.m_284548_());
            Religion religion = data.getReligionOf(player.m_20148_());
            if (religion == null) return;

            RankType rank = religion.getRankOf(player.m_20148_());
            if (rank != RankType.PROPHET && rank != RankType.PRIEST) {
                player.m_213846_(RexligionText.body("Only a " + religion.getRankName(RankType.PROPHET) + " or " + religion.getRankName(RankType.PRIEST) + " can pray for miracles."));
                return;
            }

            int cost = RexligionConfig.miraclePietyCost.get();
            if (religion.getCurrentPiety() < cost) {
                player.m_213846_(RexligionText.body("Not enough piety to pray."));
                return;
            }

            long now = System.currentTimeMillis();
            // The daily attempt is consumed before piety is deducted, so a refused attempt costs
            // no piety, while an accepted one is spent even if the later roll fails.
            if (!data.tryConsumeMiracleAttempt(player.m_20148_(), now, RexligionConfig.miracleMaxAttemptsPerDay.get())) {
                player.m_213846_(RexligionText.body("You've prayed as much as you can today."));
                return;
            }

            // maxPiety is computed once, passed to addPiety with the negative cost, and reused for
            // the success chance below.
            int maxPiety = religion.computeMaxPiety();
            religion.addPiety(-cost, maxPiety);
            // Mark the piety reduction for saving
            data.markDirty();

            // 3+ attempts today = risk of backfire (punishment instead of regular chance roll)
            boolean spamming = getAttemptsUsedToday(data, player.m_20148_()) >= 3;
            // The attempt count is read after this prayer was consumed. With the punishment chance
            // set to 25, a draw under 25 out of 100 punishes. This path returns before
            // consumeBonusMiracleChance, so any stored bonus is kept for a later prayer.
            if (spamming && RANDOM.nextDouble() * 100 < RexligionConfig.miraclePunishmentChancePercent.get()) {
                punishReligion(player, religion);
                OpenAltarPacket.sendTo(player);
                return;
            }

            // Base chance from max piety + any stored bonus chance (consumed here)
            double chancePercent = Math.max(0, (maxPiety - 400) * 0.05) + religion.consumeBonusMiracleChance();

            // With maxPiety 600 the base is (600 - 400) * 0.05 = 10 percent, plus the bonus. At
            // 400 or less the base is 0, and from 2400 up the base alone reaches 100.
            boolean success = (RANDOM.nextDouble() * 100) < chancePercent;

            if (!success) {
                player.m_213846_(RexligionText.body("You pray, but nothing happens this time."));
                OpenAltarPacket.sendTo(player);
                return;
            }

            // Item and buff miracles are equally likely.
            boolean itemMiracle = RANDOM.nextBoolean();
            if (itemMiracle) grantItemMiracle(player, religion);
            else grantBuffMiracle(player, religion);

            OpenAltarPacket.sendTo(player);
        });
        ctx.setPacketHandled(true);
    }

    private static int getAttemptsUsedToday(ReligionSaveData data, UUID playerId) {
        return data.getMiracleAttemptsUsedToday(playerId);
    }

    private static void grantItemMiracle(ServerPlayer requester, Religion religion) {
        List<? extends String> pool = RexligionConfig.miracleItemPool.get();
        // An empty pool ends the miracle silently, after the piety is already gone.
        if (pool.isEmpty()) return;
        String itemId = pool.get(RANDOM.nextInt(pool.size()));
        Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(itemId));

        for (UUID memberId : religion.getMembers().keySet()) {
            ServerPlayer member = requester.m_20194_().m_6846_().m_11259_(memberId);
            if (member != null) {
                // Each online member gets a new stack, so no stack instance is shared between
                // inventories; offline members get nothing.
                ItemStack stack = new ItemStack(item);
                if (!member.m_150109_().m_36054_(stack)) member.m_36176_(stack, false);
                member.m_213846_(RexligionText.header("A miracle! " + religion.getName() + " has been blessed."));
            }
        }
    }

    // Pool entries: "namespace:effect:amplifier:durationSeconds"
    private static void grantBuffMiracle(ServerPlayer requester, Religion religion) {
        List<? extends String> pool = RexligionConfig.miracleBuffPool.get();
        if (pool.isEmpty()) return;
        String raw = pool.get(RANDOM.nextInt(pool.size()));
        // The entry "minecraft:speed:1:30" splits into minecraft, speed, 1 and 30, giving effect
        // id minecraft:speed, amplifier 1 and 30 seconds. Entries with fewer than four parts are
        // skipped, and extra parts are ignored.
        String[] parts = raw.split(":");
        if (parts.length < 4) return;
        String effectId = parts[0] + ":" + parts[1];
        MobEffect effect = BuiltInRegistries.f_256974_.m_7745_(new ResourceLocation(effectId));
        if (effect == null) return;
        int amplifier, durationSeconds;
        // A non-numeric amplifier or duration ends the miracle with no message to anyone.
        try {
            amplifier = Integer.parseInt(parts[2]);
            durationSeconds = Integer.parseInt(parts[3]);
        } catch (NumberFormatException e) { return; }

        for (UUID memberId : religion.getMembers().keySet()) {
            ServerPlayer member = requester.m_20194_().m_6846_().m_11259_(memberId);
            if (member != null) {
                // Seconds become ticks at 20 per second, so 30 seconds is 600 ticks.
                member.m_7292_(new MobEffectInstance(effect, durationSeconds * 20, amplifier));
                member.m_213846_(RexligionText.header("A miracle! " + religion.getName() + " has been blessed."));
            }
        }
    }

    /**
     * Every online member, not only the requester, gets a lightning bolt at their position and a
     * 1200-tick (60-second) effect at amplifier 0.
     */
    private static void punishReligion(ServerPlayer requester, Religion religion) {
        for (UUID memberId : religion.getMembers().keySet()) {
            ServerPlayer member = requester.m_20194_().m_6846_().m_11259_(memberId);
            if (member != null) {
                // Strike each online member with lightning
                LightningBolt bolt = EntityType.f_20465_.m_20615_(member.m_284548_());
                // When no bolt is created, the effect and message still apply.
                if (bolt != null) {
                    bolt.m_6027_(member.m_20185_(), member.m_20186_(), member.m_20189_());
                    member.m_284548_().m_7967_(bolt);
                }
                member.m_7292_(new MobEffectInstance(MobEffects.f_19590_, 1200, 0));
                member.m_213846_(RexligionText.body("The heavens are displeased with your persistence."));
            }
        }
    }
}
