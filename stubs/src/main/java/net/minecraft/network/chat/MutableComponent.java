// Stand-in for Minecraft for this project: a literal text component with a style and appended siblings.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MutableComponent implements Component {
    private String text;
    private Style style = Style.f_131099_;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text) {
        this.text = text;
    }

    /** This component's own text (without siblings). */
    String text() {
        return text;
    }

    void setText(String text) {
        this.text = text;
    }

    /** Sets the style; returns this. */
    public MutableComponent m_6270_(Style style) {
        this.style = style;
        return this;
    }

    /** Applies one formatting; returns this. */
    public MutableComponent m_130940_(ChatFormatting formatting) {
        style = style.apply(formatting);
        return this;
    }

    /** Applies several formattings; returns this. */
    public MutableComponent m_130944_(ChatFormatting... formattings) {
        for (ChatFormatting f : formattings) style = style.apply(f);
        return this;
    }

    /** Appends a sibling; returns this. */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder b = new StringBuilder(text);
        for (Component s : siblings) b.append(s.getString());
        return b.toString();
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return Collections.unmodifiableList(siblings);
    }

    @Override
    public String toString() {
        return getString();
    }
}
