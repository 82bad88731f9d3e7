/*
 * Every 40th end-of-tick for a server player, looks up the player's religion and spirituality
 * score in ReligionSaveData, spawns two particle bursts once the score reaches the configured
 * threshold, and counts time spent within the configured radius of the religion's altar. That
 * count lives in the player's persistent tag under RexligionAltarPresence and turns into a
 * spirituality gain at 72000.
 */
package com.obbelix.rexligion.religion;

import com.obbelix.rexligion.RexligionConfig;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Periodically updates spirituality visual particles and awards passive gains.
 */
public class SpiritualityEffectsListener {

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Handling only the END phase keeps the work to one pass per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Only ServerPlayer instances go on, since the save data lookup takes a ServerLevel.
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }

        // Run every 40 ticks (2 seconds)
        if (player.f_19797_ % 40 != 0) {
            return;
        }

        ServerLevel level = player.m_284548_();
        ReligionSaveData data = ReligionSaveData.get(level);
        Religion religion = data.getReligionOf(player.m_20148_());
        // Players without a religion get neither particles nor altar progress.
        if (religion == null) {
            return;
        }

        int score = data.getSpirituality(player.m_20148_(), religion.getName());

        // ── Visual particles ──────────────────────────────────────────────────
        if (Spirituality.showsParticles(score)) {
            // The two calls add different height offsets (1.2 and 1.0) to the player's Y and pass
            // different numeric spreads.
            level.m_8767_(ParticleTypes.f_123810_,
                    player.m_20185_(), player.m_20186_() + 1.2, player.m_20189_(),
                    2, 0.25, 0.35, 0.25, 0.01);
            level.m_8767_(ParticleTypes.f_123809_,
                    player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                    4, 0.35, 0.45, 0.35, 0.02);
        }

        // ── Passive spirituality gain near the religion's altar ───────────────
        if (religion.hasAltarLocation()
                && level.m_46472_().m_135782_().toString().equals(religion.getAltarDimensionKey())) {
            // The altar X and Z get 0.5 to aim at the block centre, and squared distance is
            // compared against radius squared.
            double distSq = player.m_20275_(
                    religion.getAltarX() + 0.5, religion.getAltarY(), religion.getAltarZ() + 0.5);
            double radius = RexligionConfig.chunkBonusRadiusBlocks.get();
            CompoundTag tag = player.getPersistentData();
            if (distSq <= radius * radius) {
                // Accumulated ticks near the altar; 72000 ticks is one hour
                int presence = tag.m_128451_("RexligionAltarPresence") + 40;
                // Reaching the threshold adds the configured gain and restarts the count from 0,
                // without carrying leftover ticks.
                if (presence >= 72000) {
                    data.addSpirituality(player.m_20148_(), religion.getName(),
                            RexligionConfig.spiritualityGainNearAltarPerHour.get(), player);
                    presence = 0;
                }
                tag.m_128405_("RexligionAltarPresence", presence);
            } else {
                // Stepping outside the radius drops all progress, so presence has to be
                // continuous.
                tag.m_128405_("RexligionAltarPresence", 0);
            }
        }
    }
}
