package com.obbelix.rexligion.religion;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public final class ItemRestrictionUtil {

    /** Returns true if the player is equipping or holding any item whose id is in the given set. */
    public static boolean isWearingOrHoldingAny(ServerPlayer player, Set<String> itemIds) {
        // An empty set short-circuits. Otherwise every equipment slot is checked, including both
        // hands and armour.
        if (itemIds.isEmpty()) return false;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = player.m_6844_(slot);
            if (!stack.m_41619_() && itemIds.contains(idOf(stack))) return true;
        }
        return false;
    }

    public static String idOf(ItemStack stack) {
        // Produces the registry key as "namespace:path". Banned-item sets must hold ids in exactly
        // this form to match.
        return BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString();
    }

    private ItemRestrictionUtil() {}
}
