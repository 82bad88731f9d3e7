/*
 * A container menu that shows the five relic slots in a row above the player's 27 main inventory
 * slots and 9 hotbar slots. The position-only constructor looks up the altar entity at that
 * position and falls back to a detached five-slot SimpleContainer when none is there.
 * Shift-clicking moves stacks between the relic row and the player's slots, and validity checks
 * plus open and close notifications are handed to the relic container.
 */
package com.obbelix.rexligion.block;

import com.obbelix.rexligion.ModMenuTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class AltarMenu extends AbstractContainerMenu {
    private final Container relicContainer;
    private final BlockPos altarPos;

    public AltarMenu(int containerId, Inventory playerInventory, BlockPos altarPos) {
        // When no altar entity is found, the menu works on a detached container, so changes made
        // in it reach no altar.
        this(containerId, playerInventory, resolveContainer(playerInventory, altarPos), altarPos);
    }

    public AltarMenu(int containerId, Inventory playerInventory, Container relicContainer, BlockPos altarPos) {
        super(ModMenuTypes.ALTAR_MENU.get(), containerId);
        this.relicContainer = relicContainer;
        this.altarPos = altarPos;
        // Opening the container here pairs with the m_5785_ call made when the menu closes.
        relicContainer.m_5856_(playerInventory.f_35978_);

        int slotSpacing = 18;
        int relicsY = 20;
        int relicsStartX = 44;
        for (int i = 0; i < AltarBlockEntity.RELIC_SLOTS; i++) {
            // Relic slots take menu indices 0–4, drawn at x = 44, 62, 80, 98, 116.
            this.m_38897_(new Slot(relicContainer, i, relicsStartX + (i * slotSpacing), relicsY));
        }

        int playerInvY = 51;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Player inventory indices 9–35 become menu indices 5–31; for example row 1,
                // column 0 is inventory index 18.
                this.m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * slotSpacing, playerInvY + row * slotSpacing));
            }
        }

        for (int col = 0; col < 9; col++) {
            // Hotbar inventory indices 0–8 become menu indices 32–40, on the bottom row.
            this.m_38897_(new Slot(playerInventory, col, 8 + col * slotSpacing, 109));
        }
    }

    private static Container resolveContainer(Inventory playerInventory, BlockPos pos) {
        Level level = playerInventory.f_35978_.m_9236_();
        if (level.m_7702_(pos) instanceof AltarBlockEntity altar) {
            return altar;
        }
        return new SimpleContainer(AltarBlockEntity.RELIC_SLOTS);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack result = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot != null && slot.m_6657_()) {
            ItemStack slotStack = slot.m_7993_();
            result = slotStack.m_41777_();
            // Relic stacks go to player slots (5 to the end), filled from the last slot backwards;
            // player stacks go to relic slots 0–4. If nothing moves, empty is returned.
            if (index < AltarBlockEntity.RELIC_SLOTS) {
                if (!this.m_38903_(slotStack, AltarBlockEntity.RELIC_SLOTS, this.f_38839_.size(), true)) {
                    return ItemStack.f_41583_;
                }
            } else {
                if (!this.m_38903_(slotStack, 0, AltarBlockEntity.RELIC_SLOTS, false)) {
                    return ItemStack.f_41583_;
                }
            }

            // An emptied slot is set to empty explicitly; a partly moved one is only marked
            // changed.
            if (slotStack.m_41619_()) {
                slot.m_5852_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }
        }
        return result;
    }

    @Override
    public boolean m_6875_(Player player) {
        return this.relicContainer.m_6542_(player);
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        this.relicContainer.m_5785_(player);
    }
}
