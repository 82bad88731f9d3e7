/*
 * Reads sacrifice entries from RexligionConfig.sacrificeItems, turning each raw string into an
 * item id, a piety amount and a cooldown in minutes, and drops entries that do not parse.
 * findByItemId re-parses the whole config list on every call and returns the first match or null.
 */
package com.obbelix.rexligion.religion;

import com.obbelix.rexligion.RexligionConfig;

import java.util.ArrayList;
import java.util.List;

public final class SacrificeItems {

    public record Entry(String itemId, int pietyAmount, int cooldownMinutes) {}

    public static List<Entry> parseAll() {
        List<Entry> entries = new ArrayList<>();
        for (String raw : RexligionConfig.sacrificeItems.get()) {
            Entry entry = parse(raw);
            if (entry != null) entries.add(entry);
        }
        return entries;
    }

    public static Entry findByItemId(String itemId) {
        for (Entry entry : parseAll()) {
            if (entry.itemId().equals(itemId)) return entry;
        }
        return null;
    }

    // Expected format: "namespace:path:piety:cooldownMinutes"
    private static Entry parse(String raw) {
        // Example: "minecraft:gold_ingot:5:30" gives id "minecraft:gold_ingot", piety 5 and
        // cooldown 30. Parts after the fourth are ignored, and non-numeric piety or cooldown
        // values return null.
        String[] parts = raw.split(":");
        if (parts.length < 4) return null;
        try {
            String itemId = parts[0] + ":" + parts[1];
            int piety = Integer.parseInt(parts[2]);
            int cooldown = Integer.parseInt(parts[3]);
            return new Entry(itemId, piety, cooldown);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private SacrificeItems() {}
}
