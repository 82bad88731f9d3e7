/*
 * Container screen for the altar menu. It draws the vanilla hopper texture, centred on the screen,
 * as the background, and then leaves the rest of rendering to the container superclass. The extra
 * m_280072_ call comes after that.
 */
package com.obbelix.rexligion.client.gui;

import com.obbelix.rexligion.block.AltarMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * Container GUI for the altar block, drawn on the vanilla hopper backdrop.
 */
public class AltarMenuScreen extends AbstractContainerScreen<AltarMenu> {

    // Vanilla hopper container texture, reused as the background.
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("minecraft", "textures/gui/container/hopper.png");

    /**
     * The 176 by 133 size feeds both the centring and the texture blit below. f_97731_ is derived
     * from the height, 133 - 94 = 39, so it follows any change to the height.
     */
    public AltarMenuScreen(AltarMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = 176;
        this.f_97727_ = 133;
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Centring example: on a screen 320 wide, x = (320 - 176) / 2 = 72.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;
        graphics.m_280218_(TEXTURE, x, y, 0, 0, this.f_97726_, this.f_97727_);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The superclass draws first, so whatever m_280072_ draws lies on top of it.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }
}
