// Stand-in for Minecraft for this project: a button that runs its handler when pressed while active.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private final OnPress handler;

    protected Button(int x, int y, int width, int height, Component message, OnPress handler) {
        super(x, y, width, height, message);
        this.handler = handler;
    }

    public static Builder m_253074_(Component label, OnPress onPress) {
        return new Builder(label, onPress);
    }

    /** A click: runs the handler only when the button is active. */
    public void onPress() {
        // Minecraft's own onPress runs the handler without this check, since its active check sits
        // in the mouse and key handlers.
        if (f_93623_) handler.onPress(this);
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final Component label;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        Builder(Component label, OnPress onPress) {
            this.label = label;
            this.onPress = onPress;
        }

        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button m_253136_() {
            return new Button(x, y, width, height, label, onPress);
        }
    }
}
