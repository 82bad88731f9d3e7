// Stand-in for Minecraft for this project: a menu (list of slots) with shift-click moving between slot ranges.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    public final int containerId;
    /** The slots; NonNullList is fixed-size here, so addSlot replaces it with a one-longer copy. */
    public NonNullList<Slot> f_38839_ = NonNullList.m_122780_(0, new Slot(new SimpleContainer(0), 0, 0, 0));

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        int n = f_38839_.size();
        NonNullList<Slot> grown = NonNullList.m_122780_(n + 1, slot);
        for (int i = 0; i < n; i++) grown.set(i, f_38839_.get(i));
        slot.index = n;
        f_38839_ = grown;
        return slot;
    }

    /** Moves the stack into slots [start, end): first onto matching stacks, then into empty slots. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean fromEnd) {
        boolean moved = false;
        for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
            Slot slot = f_38839_.get(fromEnd ? end - 1 - k : start + k);
            ItemStack in = slot.m_7993_();
            if (in.m_41619_() || !ItemStack.isSameItemSameTags(in, stack)) continue;
            int n = Math.min(Math.min(slot.container.m_6893_(), in.getMaxStackSize()) - in.m_41613_(), stack.m_41613_());
            if (n > 0) {
                in.m_41764_(in.m_41613_() + n);
                stack.m_41774_(n);
                slot.m_6654_();
                moved = true;
            }
        }
        // Fills as many empty slots as needed and skips mayPlace; the game puts into only the
        // first empty slot that accepts the stack, then stops.
        for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
            Slot slot = f_38839_.get(fromEnd ? end - 1 - k : start + k);
            if (slot.m_6657_()) continue;
            int n = Math.min(Math.min(slot.container.m_6893_(), stack.getMaxStackSize()), stack.m_41613_());
            slot.m_5852_(stack.m_255036_(n));
            stack.m_41774_(n);
            moved = true;
        }
        return moved;
    }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    /**
     * Does nothing here; the game returns or drops the stack the player carries on the cursor.
     */
    public void m_6877_(Player player) {
    }
}
