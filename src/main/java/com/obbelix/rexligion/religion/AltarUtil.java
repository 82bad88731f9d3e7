package com.obbelix.rexligion.religion;

import com.obbelix.rexligion.block.AltarBlockEntity;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * Utility helpers for altar keys + finding dedicated altars.
 */
public final class AltarUtil {
    public record AltarLoc(ResourceKey<Level> dimension, BlockPos pos) {}

    /**
     * Format is "dimension|x|y|z", e.g. "minecraft:overworld|10|64|-3". parseKey needs exactly
     * four parts, so a dimension containing '|' would not round-trip.
     */
    public static String makeKey(String dimension, BlockPos pos) {
        return dimension + "|" + pos.m_123341_() + "|" + pos.m_123342_() + "|" + pos.m_123343_();
    }

    public static AltarLoc parseKey(String key) {
        String[] parts = key.split("\\|");
        // A malformed key gives null instead of throwing, and every caller skips it.
        if (parts.length != 4) return null;
        try {
            ResourceKey<Level> dim = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(parts[0]));
            BlockPos pos = new BlockPos(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
            return new AltarLoc(dim, pos);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns a dedicated (AltarBlockEntity.isDedicated() == true) altar within `radius` blocks
     * of {@code pos} that belongs to the given religion, or {@code null} if none.
     */
    public static AltarBlockEntity findNearestDedicatedAltar(ServerLevel level, BlockPos pos, Religion religion, double radius) {
        AltarBlockEntity best = null;
        double bestDistSq = Double.MAX_VALUE;
        for (String key : religion.getOwnedAltarKeys()) {
            AltarLoc loc = parseKey(key);
            if (loc == null) continue;
            if (!loc.dimension().equals(level.m_46472_())) continue;
            if (!level.m_46749_(loc.pos())) continue;
            if (!(level.m_7702_(loc.pos()) instanceof AltarBlockEntity altar)) continue;
            if (!altar.isDedicated()) continue;
            // Compares squared distances, so no square root is needed. A radius of 8 allows d2 up
            // to 64. On a tie the altar found first is kept.
            double d2 = pos.m_123331_(loc.pos());
            if (d2 <= radius * radius && d2 < bestDistSq) {
                bestDistSq = d2;
                best = altar;
            }
        }
        return best;
    }

    /**
     * Clear all dedications pointing at the given deity across all of the religion's altars.
     * Does NOT call markDirty — the caller should do that.
     */
    public static void clearDedicationsForDeity(ServerLevel level, Religion religion, String deityId) {
        // A null or empty id matches no dedication, so nothing is cleared.
        if (deityId == null || deityId.isEmpty()) return;
        for (String key : religion.getOwnedAltarKeys()) {
            AltarLoc loc = parseKey(key);
            if (loc == null) continue;
            if (!loc.dimension().equals(level.m_46472_())) continue;
            if (!level.m_46749_(loc.pos())) continue;
            if (!(level.m_7702_(loc.pos()) instanceof AltarBlockEntity altar)) continue;
            if (deityId.equals(altar.getDedicatedDeityId())) {
                altar.setDedicatedDeityId(null);
            }
        }
    }

    /**
     * Refresh tint colors for all owned altars to match the religion color.
     */
    public static void refreshTintForOwnedAltars(ServerLevel level, Religion religion) {
        // Only altars in this level's dimension are updated. Others keep their tint until this is
        // called with their own level.
        forEachOwnedAltar(level, religion, altar -> altar.setTintColorRgb(religion.getColorRgb()));
    }

    /**
     * Runs the action on each loaded altar the religion owns in this level's dimension.
     */
    public static void forEachOwnedAltar(ServerLevel level, Religion religion, Consumer<AltarBlockEntity> action) {
        for (String key : religion.getOwnedAltarKeys()) {
            AltarLoc loc = parseKey(key);
            if (loc == null) continue;
            if (!loc.dimension().equals(level.m_46472_())) continue;
            if (!level.m_46749_(loc.pos())) continue;
            if (!(level.m_7702_(loc.pos()) instanceof AltarBlockEntity altar)) continue;
            action.accept(altar);
        }
    }

    private AltarUtil() {}
}
