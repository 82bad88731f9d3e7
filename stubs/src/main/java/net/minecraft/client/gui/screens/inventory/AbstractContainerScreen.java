// Stand-in for Minecraft for this project: a screen over a container menu; closing it closes the menus.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97731_ = f_97727_ - 94;
    private final T menu;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
    }

    public T getMenu() {
        return menu;
    }

    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        int left = (f_96543_ - f_97726_) / 2;
        int top = (f_96544_ - f_97727_) / 2;
        graphics.m_280488_(f_96547_, f_96539_.getString(), left + 8, top + 6, 0x404040);
        // Minecraft draws the player inventory's display name here, not a fixed word.
        graphics.m_280488_(f_96547_, "Inventory", left + 8, top + f_97731_, 0x404040);
    }

    /** Closes the client menu and the attached player's matching server menu, then the screen. */
    @Override
    public void m_7379_() {
        // Minecraft closes through a packet, and both sides then reset the player's open menu to
        // the inventory menu; this stub calls m_6877_ on the menus directly and never reassigns
        // f_36096_.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) menu.m_6877_(mc.f_91074_);
        ServerPlayer player = mc.serverPlayer;
        if (player != null && player.f_36096_ != null && player.f_36096_ != menu
                && player.f_36096_.containerId == menu.containerId) {
            player.f_36096_.m_6877_(player);
        }
        super.m_7379_();
    }
}
