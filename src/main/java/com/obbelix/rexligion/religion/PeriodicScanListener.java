/*
 * Runs a religion scan from the end phase of server ticks, at most once per 10 seconds of
 * wall-clock time. For each level, religions whose altar lies in that level get their chunk bonus
 * recomputed from nearby blocks, and relics on that altar belonging to another religion drain the
 * owner's piety. Then, using one ReligionSaveData fetched per scan, neglected deities lose favor
 * and members who missed confession lose spirituality, each only in a short window after each day
 * boundary. lastCheckMillis is the only state kept between ticks; it sets both the throttle and
 * the window width.
 */
package com.obbelix.rexligion.religion;

import com.obbelix.rexligion.RexligionConfig;
import com.obbelix.rexligion.block.AltarBlockEntity;
import com.obbelix.rexligion.util.RexligionText;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PeriodicScanListener {

    /**
     * Wall-clock time of the previous scan; starting at 0 makes the first tick scan with the full
     * 15 s window.
     */
    private long lastCheckMillis = 0;

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Both tick phases fire each tick, so filtering to END keeps the scan from running twice
        // per tick.
        if (event.phase != TickEvent.Phase.END) return;
        long now = System.currentTimeMillis();
        // Throttle example: a tick 9 s after the last scan returns here; one 10 s after goes on.
        if (now - this.lastCheckMillis < 10_000L) return;
        // The daily windows below span the time since the previous scan, 15 s at most, so the
        // scan after each day boundary is the only one to apply it.
        long window = Math.min(15_000L, now - this.lastCheckMillis);
        this.lastCheckMillis = now;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // lastCheckMillis has already advanced, so with no current server the next attempt waits
        // another 10 s.
        if (server == null) return;

        for (ServerLevel level : server.m_129785_()) {
            ReligionSaveData data = ReligionSaveData.get(level);

            for (Religion religion : data.getAllReligions()) {
                // The stored dimension string becomes a level key, so only the level holding the
                // altar handles each religion, giving each altar one pass per scan.
                if (!religion.hasAltarLocation()) continue;
                ResourceKey<Level> dimKey = ResourceKey.m_135785_(Registries.f_256858_,
                        new ResourceLocation(religion.getAltarDimensionKey()));
                if (level.m_46472_() != dimKey) continue;

                BlockPos altarPos = new BlockPos(religion.getAltarX(), religion.getAltarY(), religion.getAltarZ());

                // computeMaxPiety reads this cached bonus, so piety caps follow blocks placed or
                // removed near the altar within about one scan.
                religion.setChunkBonusCache(this.computeChunkBonus(level, altarPos));

                // If the block entity at the stored position is not an altar, only the chunk bonus
                // is refreshed.
                if (level.m_7702_(altarPos) instanceof AltarBlockEntity altarEntity) {
                    this.checkRelicTheft(level, religion, altarEntity, data, now);
                }
            }
        }

        // The data is world-wide, so the neglect and confession passes run once per scan, not
        // once per level.
        ReligionSaveData data = ReligionSaveData.get(server.m_129783_());
        {
            // Grace period converted from days to milliseconds; for example 3 days gives
            // 259,200,000 ms.
            long missedConfessionDropIntervalMs = RexligionConfig.spiritualityLossMissedConfessionDays.get() * 24L * 3600L * 1000L;
            int missedConfessionDropAmount = RexligionConfig.spiritualityLossMissedConfessionAmount.get();

            for (Religion religion : data.getAllReligions()) {
                if (religion.getTheologyType() == TheologyType.NON_THEISTIC) continue;
                for (Deity deity : religion.getDeities().values()) {
                    long sinceWorship = now - deity.getLastWorshipMillis();
                    // Example: worship 2 days plus 4 s ago with a 10 s window leaves remainder
                    // 4,000 ms, below 10,000, so favor drops once; the next scan sees 14 s and
                    // skips.
                    if (sinceWorship < 24L * 3600L * 1000L) continue;
                    // Apply only in the short window right after each full day of neglect
                    if (sinceWorship % (24L * 3600L * 1000L) < window) {
                        deity.addFavor(-RexligionConfig.deityNeglectFavorLossPerDay.get());
                        data.markDirty();
                    }
                }
            }

            for (Religion religion : data.getAllReligions()) {
                for (UUID memberId : religion.getMembers().keySet()) {
                    // Members with no recorded confession never lose spirituality here.
                    Long last = data.getLastConfessionMillis(memberId);
                    if (last == null) continue;
                    long elapsed = now - last;
                    if (elapsed < missedConfessionDropIntervalMs) continue;
                    long daysPastGrace = (elapsed - missedConfessionDropIntervalMs) / (24L * 3600L * 1000L);
                    if (daysPastGrace < 0) continue;
                    // Apply only in the short window right after each full day since the last confession
                    if (elapsed % (24L * 3600L * 1000L) < window) {
                        // Losses fall on day boundaries counted from the last confession, not from
                        // the end of grace: with 3 days of grace they land at 3, 4, 5 days and so
                        // on. The lookup gives null for members not online.
                        ServerPlayer online = server.m_6846_().m_11259_(memberId);
                        data.addSpirituality(memberId, religion.getName(), -missedConfessionDropAmount, online);
                    }
                }
            }
        }
    }

    /**
     * Samples every second block on x and z out to radius, and every block within 4 above or below
     * the altar. With radius 8 that is 9 × 9 × 9 = 729 positions. Each matching config entry adds
     * its bonus per sampled block, so a block listed twice counts twice.
     */
    private int computeChunkBonus(ServerLevel level, BlockPos center) {
        int radius = RexligionConfig.chunkBonusRadiusBlocks.get();
        List<? extends String> bonusEntries = RexligionConfig.chunkBonusBlocks.get();
        int total = 0;

        for (int dx = -radius; dx <= radius; dx += 2) {
            for (int dy = -4; dy <= 4; dy++) {
                for (int dz = -radius; dz <= radius; dz += 2) {
                    BlockPos pos = center.m_7918_(dx, dy, dz);
                    if (!level.m_46749_(pos)) continue;

                    BlockState state = level.m_8055_(pos);
                    ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
                    // A block with no registry key cannot match any entry.
                    if (blockId == null) continue;

                    // Entries are "namespace:path:bonus"
                    for (String entry : bonusEntries) {
                        // Example: minecraft:gold_block:3 splits into three parts, compares
                        // minecraft:gold_block with the block id and adds 3. An entry with fewer
                        // than three parts, or a non-numeric bonus, adds nothing.
                        String[] parts = entry.split(":");
                        if (parts.length < 3) continue;
                        String entryBlockId = parts[0] + ":" + parts[1];
                        if (entryBlockId.equals(blockId.toString())) {
                            try {
                                total += Integer.parseInt(parts[2]);
                            } catch (NumberFormatException ignored) {
                            }
                        }
                    }
                }
            }
        }
        return total;
    }

    /**
     * A non-empty relic on this altar tagged with another religion's name counts as stolen. The
     * owner loses the configured daily piety only when the save data allows a drain for that owner
     * at now; the drain is then recorded, so further stolen relics in the same scan are gated by
     * that record too.
     */
    private void checkRelicTheft(ServerLevel level, Religion religion, AltarBlockEntity altarEntity,
                                  ReligionSaveData data, long now) {
        boolean anyStolen = false;
        for (ItemStack relic : altarEntity.getRelics()) {
            if (relic.m_41619_()) continue;
            if (!HolyRelics.isRelic(relic)) continue;
            String owner = HolyRelics.getOwningReligion(relic);
            if (owner == null) continue;
            if (owner.equals(religion.getName())) continue;

            anyStolen = true;

            Religion originalOwner = data.getReligionByName(owner);
            // Relics naming a religion absent from the save data are ignored.
            if (originalOwner == null) continue;

            if (data.canDrainTheftToday(owner, now)) {
                int maxPiety = originalOwner.computeMaxPiety();
                // Losses pass addPiety even under wrath, and the result is clamped at zero.
                originalOwner.addPiety(-RexligionConfig.relicTheftDailyLoss.get(), maxPiety);
                data.markTheftDrained(owner, now);
                data.markDirty();

                this.notifyOnline(level, originalOwner,
                        RexligionText.body("A stolen relic is costing " + owner + " piety every day it remains lost."));
            }
        }
    }

    /**
     * Sends the message only to members currently on the server's player list; nothing is queued
     * for members who are offline.
     */
    private void notifyOnline(ServerLevel level, Religion religion, Component message) {
        for (UUID memberId : religion.getMembers().keySet()) {
            ServerPlayer member = level.m_7654_().m_6846_().m_11259_(memberId);
            if (member != null) {
                member.m_213846_(message);
            }
        }
    }
}
