// Stand-in for Minecraft for this project: a player's inventory: 36 main slots (0-8 hotbar), 4 armour (36-39), offhand (40).
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final Player f_35978_;
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    /** Feet, legs, chest, head. */
    public final NonNullList<ItemStack> armor = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> offhand = NonNullList.m_122780_(1, ItemStack.f_41583_);
    /** Selected hotbar slot, 0-8. */
    public int selected;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    public ItemStack getSelected() {
        return f_35974_.get(selected);
    }

    /** Merges into matching stacks, then fills empty main slots; true when all of the stack went in. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        // Merges in plain slot order; the game first tries the selected hotbar slot and the
        // offhand, and puts a damaged item whole into a free slot.
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            ItemStack in = f_35974_.get(i);
            if (in.m_41619_() || !ItemStack.isSameItemSameTags(in, stack)) continue;
            int moved = Math.min(Math.min(in.getMaxStackSize(), m_6893_()) - in.m_41613_(), stack.m_41613_());
            if (moved > 0) {
                in.m_41764_(in.m_41613_() + moved);
                stack.m_41774_(moved);
            }
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (!f_35974_.get(i).m_41619_()) continue;
            int moved = Math.min(stack.getMaxStackSize(), stack.m_41613_());
            f_35974_.set(i, stack.m_255036_(moved));
            stack.m_41774_(moved);
        }
        return stack.m_41619_();
    }

    private NonNullList<ItemStack> list(int slot) {
        return slot < 36 ? f_35974_ : slot < 40 ? armor : offhand;
    }

    private int local(int slot) {
        return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40;
    }

    @Override
    public int m_6643_() {
        return 41;
    }

    @Override
    public boolean m_7983_() {
        for (int i = 0; i < m_6643_(); i++) if (!m_8020_(i).m_41619_()) return false;
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < m_6643_() ? list(slot).get(local(slot)) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        return slot >= 0 && slot < m_6643_() ? ContainerHelper.m_18969_(list(slot), local(slot), amount) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        return slot >= 0 && slot < m_6643_() ? ContainerHelper.m_18966_(list(slot), local(slot)) : ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (slot >= 0 && slot < m_6643_()) list(slot).set(local(slot), stack);
    }

    /**
     * Does nothing here; the game's inventory counts each change.
     */
    @Override
    public void m_6596_() {
    }

    /**
     * Always true here; the game checks that the owner is not removed and that the player is
     * within eight blocks.
     */
    @Override
    public boolean m_6542_(Player player) {
        return true;
    }

    @Override
    public void m_6211_() {
        for (int i = 0; i < m_6643_(); i++) m_6836_(i, ItemStack.f_41583_);
    }
}
