// Stand-in for Minecraft for this project: draws nothing, keeps the strings, fills and item icons drawn.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public final List<String> strings = new ArrayList<>();
    /** Each fill is {x1, y1, x2, y2, argb}. */
    public final List<int[]> fills = new ArrayList<>();
    public final List<ItemStack> items = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    /**
     * Texture blits have an empty body here, so, unlike fills, strings and items, they leave no
     * record.
     */
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        fills.add(new int[] {x1, y1, x2, y2, argb});
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        strings.add(text.getString());
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        strings.add(text);
    }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        strings.add(text);
        return x + font.m_92895_(text);
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        items.add(stack);
    }
}
