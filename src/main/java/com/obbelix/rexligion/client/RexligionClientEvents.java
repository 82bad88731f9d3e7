/*
 * Client-only Forge handlers that mark holy items. Tooltips gain lines naming a relic's religion,
 * a holy book's religion and prophet, or a former book's status. On some client ticks, particles
 * appear around the local player while any of the first nine inventory slots holds a holy book.
 * The two handlers share no state, and neither depends on the other running first.
 */
package com.obbelix.rexligion.client;

import com.obbelix.rexligion.Rexligion;
import com.obbelix.rexligion.religion.HolyBook;
import com.obbelix.rexligion.religion.HolyRelics;
import com.obbelix.rexligion.util.RexligionText;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = Rexligion.MOD_ID, value = Dist.CLIENT)
public final class RexligionClientEvents {

    private RexligionClientEvents() {}

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // The three checks are independent, not else-if, so a stack matching more than one
        // predicate gets every matching set of lines.
        if (HolyRelics.isRelic(stack)) {
            String owner = HolyRelics.getOwningReligion(stack);
            event.getToolTip().add(RexligionText.body("Holy Relic — consecrated to " + owner));
        }
        if (HolyBook.isHolyBook(stack)) {
            event.getToolTip().add(RexligionText.body(
                    "Holy Book of " + HolyBook.getReligion(stack)));
            event.getToolTip().add(RexligionText.body(
                    "Consecrated by " + HolyBook.getProphet(stack)));
            event.getToolTip().add(RexligionText.body("Hold in hotbar for blessings"));
        }
        if (HolyBook.isDefunctHolyBook(stack)) {
            event.getToolTip().add(RexligionText.body("Former Holy Book — no longer official"));
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase passes, so the aura logic runs at most once per tick rather than once
        // for each phase.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Both the player and the level are absent when no world is joined, and the level is used
        // below to spawn particles.
        if (player == null || mc.f_91073_ == null) return;
        // Only ticks where f_19797_ is 0, 15, 30 and so on go on to the slot scan and particles.
        if (player.f_19797_ % 15 != 0) return; // throttle visuals

        // Particle aura around the local player while a Holy Book is in the hotbar.
        boolean carriesHolyBook = false;
        // Slots 0 to 8 are scanned, and the loop stops at the first holy book found, since one is
        // enough.
        for (int i = 0; i < 9; i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (HolyBook.isHolyBook(stack)) {
                carriesHolyBook = true;
                break;
            }
        }
        if (!carriesHolyBook) return;

        // Each horizontal offset is a random draw minus 0.5, scaled by 0.8. A draw of 0.75 moves x
        // by (0.75 - 0.5) * 0.8 = 0.2. The y position starts 1.0 above the player.
        double x = player.m_20185_() + (player.m_217043_().m_188500_() - 0.5) * 0.8;
        double y = player.m_20186_() + 1.0 + player.m_217043_().m_188500_() * 0.6;
        double z = player.m_20189_() + (player.m_217043_().m_188500_() - 0.5) * 0.8;
        // Both particles share one position. The last three arguments give a small upward motion:
        // 0.02 for the first particle and 0.01 for the second.
        mc.f_91073_.m_7106_(ParticleTypes.f_123809_, x, y, z, 0, 0.02, 0);
        // The second particle is added only when m_188503_(3) returns 0, so it appears on fewer
        // passes than the first.
        if (player.m_217043_().m_188503_(3) == 0) {
            mc.f_91073_.m_7106_(ParticleTypes.f_123810_, x, y, z, 0, 0.01, 0);
        }
    }
}
