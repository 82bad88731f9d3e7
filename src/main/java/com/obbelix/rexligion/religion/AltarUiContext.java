/*
 * Keeps a static per-player map from UUID to the GlobalPos of the open altar GUI; set overwrites
 * any earlier position, get returns null when none is stored, clear removes it.
 */
package com.obbelix.rexligion.religion;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.GlobalPos;

/**
 * Stores, per player, which altar's GUI is currently open.
 */
public final class AltarUiContext {
    private static final Map<UUID, GlobalPos> openAltar = new HashMap<>();

    public static void set(UUID player, GlobalPos pos) {
        openAltar.put(player, pos);
    }

    public static GlobalPos get(UUID player) {
        return openAltar.get(player);
    }

    public static void clear(UUID player) {
        openAltar.remove(player);
    }

    private AltarUiContext() {}
}
