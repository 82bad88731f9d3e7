// Stand-in for Minecraft for this project: slot list helpers (split, take, save to and load from NBT).
package net.minecraft.world;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public final class ContainerHelper {
    private ContainerHelper() {
    }

    public static ItemStack m_18969_(List<ItemStack> items, int slot, int amount) {
        if (slot < 0 || slot >= items.size() || amount <= 0 || items.get(slot).m_41619_()) return ItemStack.f_41583_;
        ItemStack stack = items.get(slot);
        int n = Math.min(amount, stack.m_41613_());
        ItemStack out = stack.m_255036_(n);
        stack.m_41774_(n);
        return out;
    }

    public static ItemStack m_18966_(List<ItemStack> items, int slot) {
        if (slot < 0 || slot >= items.size()) return ItemStack.f_41583_;
        ItemStack out = items.get(slot);
        items.set(slot, ItemStack.f_41583_);
        return out;
    }

    public static CompoundTag m_18976_(CompoundTag tag, NonNullList<ItemStack> items, boolean alwaysPut) {
        ListTag list = new ListTag();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).m_41619_()) continue;
            CompoundTag entry = new CompoundTag();
            // Slot is written here as an int tag, where the game writes a byte.
            entry.m_128405_("Slot", i);
            items.get(i).save(entry);
            list.add(entry);
        }
        if (list.size() > 0 || alwaysPut) tag.m_128365_("Items", list);
        return tag;
    }

    public static void m_18980_(CompoundTag tag, NonNullList<ItemStack> items) {
        ListTag list = tag.m_128437_("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // Read here as an int, where the game reads an unsigned byte.
            int slot = entry.m_128451_("Slot");
            if (slot >= 0 && slot < items.size()) items.set(slot, ItemStack.of(entry));
        }
    }
}
