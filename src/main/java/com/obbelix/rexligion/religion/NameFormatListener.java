/*
 * Sends chat and tab-list names through buildFormattedName, which puts the player's religion
 * symbol and a space in front of the existing name, coloured with the religion's RGB colour. It
 * returns null when the player is not in a ServerLevel or has no religion, and the handlers then
 * leave the name unchanged.
 */
package com.obbelix.rexligion.religion;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Prefixes the religion's colored symbol on chat + tab list names. */
public class NameFormatListener {

    /**
     * LOW priority makes this run after normal-priority listeners, so the prefix wraps names they
     * have already changed.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public void onNameFormat(PlayerEvent.NameFormat event) {
        MutableComponent formatted = buildFormattedName(event.getEntity(), event.getDisplayname());
        if (formatted != null) event.setDisplayname(formatted);
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public void onTabListNameFormat(PlayerEvent.TabListNameFormat event) {
        Component existing = event.getDisplayName();
        // When no listener has set a tab-list name, a plain text name from m_36316_ is used so
        // there is something to prefix.
        Component baseName = existing != null
                ? existing
                : Component.m_237113_(event.getEntity().m_36316_().getName());
        MutableComponent formatted = buildFormattedName(event.getEntity(), baseName);
        if (formatted != null) event.setDisplayName(formatted);
    }

    private MutableComponent buildFormattedName(Player player, Component baseName) {
        // Save data is looked up through a ServerLevel, so players in any other kind of level get
        // no prefix.
        if (!(player.m_9236_() instanceof ServerLevel level)) return null;
        ReligionSaveData data = ReligionSaveData.get(level);
        Religion religion = data.getReligionOf(player.m_20148_());
        if (religion == null) return null;

        TextColor color = TextColor.m_131266_(religion.getColorRgb());
        MutableComponent symbol = Component.m_237113_(religion.getSymbol() + " ")
                .m_6270_(Style.f_131099_.m_131148_(color));
        // Only the symbol carries the colour style; the base name is appended as its own sibling
        // and keeps its own formatting.
        return Component.m_237119_().m_7220_(symbol).m_7220_(baseName);
    }
}
