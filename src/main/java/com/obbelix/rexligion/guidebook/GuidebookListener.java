/*
 * On each server-side login, gives the player the guidebook once per world and records them in
 * GuidebookSaveData so it is not given twice.
 */
package com.obbelix.rexligion.guidebook;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class GuidebookListener {

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        GuidebookSaveData data = GuidebookSaveData.get(player.m_284548_());
        if (data.hasBeenGiven(player.m_20148_())) {
            return;
        }
        ItemStack book = GuidebookItemFactory.build();
        // If the inventory is full, drop it at the player's feet instead of losing it.
        if (!player.m_150109_().m_36054_(book)) {
            player.m_36176_(book, false);
        }
        // The player is marked only after the book is in their inventory or dropped at their feet.
        // They get it once, even if they later throw it away.
        data.markGiven(player.m_20148_());
    }
}
