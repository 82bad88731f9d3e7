// Stand-in for Minecraft for this project: reads a stack's enchantments from its "Enchantments" NBT list.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    /** Enchantment id ("minecraft:sharpness") to level, from entries {id, lvl}. */
    public static Map<String, Integer> m_44831_(ItemStack stack) {
        Map<String, Integer> out = new LinkedHashMap<>();
        CompoundTag tag = stack.m_41783_();
        if (stack.m_41619_() || tag == null) return out;
        ListTag list = tag.m_128437_("Enchantments", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            out.put(entry.m_128461_("id"), entry.m_128451_("lvl"));
        }
        return out;
    }
}
