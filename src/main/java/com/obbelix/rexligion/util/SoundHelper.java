package com.obbelix.rexligion.util;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * Helpers for playing sounds to a player by registry id.
 * Unknown sound ids are ignored.
 */
public final class SoundHelper {

    private SoundHelper() {}

    public static void play(ServerPlayer player, String soundId) {
        // A malformed id throws here instead of being ignored.
        SoundEvent sound = BuiltInRegistries.f_256894_
                .m_7745_(new ResourceLocation(soundId));
        // Unknown ids yield null and play nothing.
        if (sound != null) {
            // MASTER category, full volume, normal pitch.
            player.m_6330_(sound, SoundSource.MASTER, 1.0f, 1.0f);
        }
    }
}
