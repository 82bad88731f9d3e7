package com.obbelix.rexligion.religion;

import com.obbelix.rexligion.RexligionConfig;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Resolves the curated pool of offerable items for a deity. The pool comes from the
 * {@code deityPreferredItemPool} config (item ids, or {@code #namespace:tag} references to
 * vanilla or custom-registered tags such as {@code #forge:ores/iron}).
 */
public final class DeityPreferredItems {
    /**
     * All item ids allowed as sacrifice offerings, resolved from the config pool.
     */
    public static List<String> resolveOptionIds() {
        // LinkedHashSet drops an id that arrives through both an item entry and a tag, and keeps
        // config order.
        LinkedHashSet<String> out = new LinkedHashSet<>();
        List<? extends String> configured = RexligionConfig.deityPreferredItemPool.get();
        for (String entry : configured) {
            if (entry == null) continue;
            String e = entry.trim();
            if (e.isEmpty()) continue;
            if (e.startsWith("#")) {
                ResourceLocation tagLoc = ResourceLocation.m_135820_(e.substring(1));
                // A null tag location is skipped rather than failing the whole pool.
                if (tagLoc == null) continue;
                TagKey<Item> tag = TagKey.m_203882_(Registries.f_256913_, tagLoc);
                ForgeRegistries.ITEMS.tags().getTag(tag).forEach(item -> {
                    ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
                    if (key != null) out.add(key.toString());
                });
            } else {
                ResourceLocation id = ResourceLocation.m_135820_(e);
                // Item ids must be registered; unknown ids are dropped without notice.
                if (id != null && ForgeRegistries.ITEMS.containsKey(id)) out.add(id.toString());
            }
        }
        return new ArrayList<>(out);
    }

    /** Validation: the item must be in the configured pool.
     *  A null or empty id is always allowed.
     */
    public static boolean isAllowed(String itemId) {
        if (itemId == null || itemId.isEmpty()) return true;
        // Resolves the whole pool, tags included, on every call.
        return resolveOptionIds().contains(itemId);
    }

    private DeityPreferredItems() {}
}
