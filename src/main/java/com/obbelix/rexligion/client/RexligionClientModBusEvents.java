/*
 * Registers, on the mod event bus and on the client only, a block color handler for the altar
 * block. The handler tints the block with the RGB value its AltarBlockEntity reports.
 */
package com.obbelix.rexligion.client;

import com.obbelix.rexligion.ModRegistry;
import com.obbelix.rexligion.Rexligion;
import com.obbelix.rexligion.block.AltarBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = Rexligion.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class RexligionClientModBusEvents {

    private RexligionClientModBusEvents() {}

    @SubscribeEvent
    public static void onRegisterBlockColors(RegisterColorHandlersEvent.Block event) {
        event.getBlockColors().m_92589_((state, level, pos, tintIndex) -> {
            // With no level or position there is no block entity to ask, so plain white 0xFFFFFF
            // is returned. The same white is used when the block entity at pos is not an
            // AltarBlockEntity.
            if (level == null || pos == null) return 0xFFFFFF;
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof AltarBlockEntity altar) {
                return altar.getTintColorRgb();
            }
            return 0xFFFFFF;
        }, ModRegistry.ALTAR.get());
    }
}
