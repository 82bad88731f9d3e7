// Stand-in for Minecraft for this project: a screen holding its widgets; rendering only records text.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component f_96539_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Called by Minecraft.m_91152_: sets font and size, drops the old widgets and runs the init hook. */
    public void init(Font font, int width, int height) {
        f_96547_ = font;
        f_96543_ = width;
        f_96544_ = height;
        widgets.clear();
        m_7856_();
    }

    protected void m_7856_() {
    }

    public boolean m_7043_() {
        return true;
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : widgets) widget.draw(graphics, f_96547_);
    }

    protected void m_169413_() {
        widgets.clear();
    }

    protected <W extends AbstractWidget> W m_142416_(W widget) {
        widgets.add(widget);
        return widget;
    }

    /** Focus has no effect without a keyboard. */
    protected void m_264313_(AbstractWidget widget) {
    }

    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(null);
    }

    public void m_280273_(GuiGraphics graphics) {
    }

    /** A snapshot of the current widgets. */
    public List<AbstractWidget> widgets() {
        return List.copyOf(widgets);
    }

    /** Renders into a fresh GuiGraphics and returns the strings drawn. */
    public List<String> renderText() {
        GuiGraphics graphics = new GuiGraphics();
        m_88315_(graphics, 0, 0, 0f);
        return graphics.strings;
    }
}
