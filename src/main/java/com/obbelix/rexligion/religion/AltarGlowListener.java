/*
 * Every 30th end-phase server tick, spawns dust particles above each altar that any religion owns,
 * tinted with that religion's RGB color. For each level it reads that level's ReligionSaveData and
 * parses every owned altar key with AltarUtil.parseKey. It then emits only at keys whose dimension
 * matches the level being walked. The tick counter is instance state, so the cadence belongs to
 * this listener instance.
 */
package com.obbelix.rexligion.religion;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.joml.Vector3f;

/**
 * Permanently subtle particle glow on every religion-claimed altar, tinted to the religion's
 * color.
 */
public class AltarGlowListener {
    /**
     * Counts only END-phase ticks, so the START and END phases of one tick don't both advance it.
     */
    private int tickCounter = 0;

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        tickCounter++;
        // Passes when the counter reaches 30, 60, 90 and so on.
        if (tickCounter % 30 != 0) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        for (ServerLevel level : server.m_129785_()) {
            ReligionSaveData data = ReligionSaveData.get(level);
            for (Religion r : data.getAllReligions()) {
                // Skips religions without altars before any color or particle object is built.
                if (r.getOwnedAltarKeys().isEmpty()) continue;
                int rgb = r.getColorRgb();
                // Unpacks 0xRRGGBB into 0..1 floats, e.g. 0xFF8000 gives (1.0, 0.502, 0.0).
                Vector3f color = new Vector3f(
                        ((rgb >> 16) & 0xFF) / 255f,
                        ((rgb >> 8) & 0xFF) / 255f,
                        (rgb & 0xFF) / 255f);
                // Built once per religion and reused for all of its altars.
                DustParticleOptions dust = new DustParticleOptions(color, 1.2f);

                for (String key : r.getOwnedAltarKeys()) {
                    AltarUtil.AltarLoc loc = AltarUtil.parseKey(key);
                    if (loc == null) continue;
                    // Keys for other dimensions are skipped here and handled in their own level's
                    // pass, so each altar glows once per cycle.
                    if (!loc.dimension().equals(level.m_46472_())) continue;
                    if (!level.m_46749_(loc.pos())) continue;
                    // Centers the burst on the block in x and z and just above its top face in y.
                    double x = loc.pos().m_123341_() + 0.5;
                    double y = loc.pos().m_123342_() + 1.05;
                    double z = loc.pos().m_123343_() + 0.5;
                    // Three particles per altar, spread 0.5 / 0.15 / 0.5 with zero speed.
                    level.m_8767_(dust, x, y, z, 3, 0.5, 0.15, 0.5, 0.0);
                }
            }
        }
    }
}
