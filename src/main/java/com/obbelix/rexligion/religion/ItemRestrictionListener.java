/*
 * Sends three triggers into applyPenaltyIfBanned: finishing using an item that passes m_41472_,
 * crafting an item, and an equipment slot switching to a different item. The penalty looks up the
 * player's religion, builds the stack's registry id with ItemRestrictionUtil.idOf, and checks it
 * against the religion's banned list. It then takes piety from the whole religion, reduced when
 * the Holy Book is in the hotbar, and spirituality from this player alone.
 */
package com.obbelix.rexligion.religion;

import com.obbelix.rexligion.RexligionConfig;
import com.obbelix.rexligion.util.RexligionText;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Applies banned-item penalty on eat / craft / equip, with Holy Book mitigation. */
public class ItemRestrictionListener {

    @SubscribeEvent
    public void onEat(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack stack = event.getItem();
        // Only items passing m_41472_ count here; other used items are not checked by this
        // handler.
        if (stack.m_41720_().m_41472_()) applyPenaltyIfBanned(player, stack);
    }

    @SubscribeEvent
    public void onCraft(PlayerEvent.ItemCraftedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        applyPenaltyIfBanned(player, event.getCrafting());
    }

    @SubscribeEvent
    public void onEquip(LivingEquipmentChangeEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Fires on every change to a stack, so a count or durability change of the same item (one
        // of the stack eaten, armour worn down) is skipped; re-equipping it costs piety each time.
        if (event.getFrom().m_41720_() == event.getTo().m_41720_()) return;
        // Only the incoming stack is checked, so taking a banned item off costs nothing.
        applyPenaltyIfBanned(player, event.getTo());
    }

    private void applyPenaltyIfBanned(ServerPlayer player, ItemStack stack) {
        if (stack.m_41619_()) return;
        ServerLevel level = player.m_284548_();
        ReligionSaveData data = ReligionSaveData.get(level);
        Religion religion = data.getReligionOf(player.m_20148_());
        if (religion == null) return;

        String itemId = ItemRestrictionUtil.idOf(stack);
        if (!religion.getBannedItems().contains(itemId)) return;

        // With a loss of 10 and a 40% reduction, round(10 × 0.6) = 6; a loss of 5 at 50% gives
        // round(2.5) = 3.
        int maxPiety = religion.computeMaxPiety();
        int loss = RexligionConfig.bannedItemPietyLoss.get();
        if (HolyBookListener.hasHolyBookInHotbar(player)) {
            double reduction = RexligionConfig.holyBookBannedItemLossReductionPercent.get() / 100.0;
            loss = (int) Math.round(loss * (1.0 - reduction));
        }
        religion.addPiety(-loss, maxPiety);
        data.addSpirituality(player.m_20148_(), religion.getName(),
                -RexligionConfig.spiritualityLossBannedItem.get(), player);
        data.markDirty();

        // The message reports the loss after any Holy Book reduction.
        player.m_213846_(RexligionText.body(
                "Using a banned item cost " + religion.getName() + " " + loss + " piety."));
    }
}
