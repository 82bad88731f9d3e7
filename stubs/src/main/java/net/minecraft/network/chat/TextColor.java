// Stand-in for Minecraft for this project: a text colour (rgb, named when it comes from a ChatFormatting).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import java.util.Locale;
import java.util.Objects;

public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static TextColor m_131266_(int rgb) {
        return new TextColor(rgb & 0xFFFFFF, null);
    }

    /** Colour of a colour formatting, or null for formats such as ITALIC. */
    static TextColor of(ChatFormatting formatting) {
        Integer rgb = formatting.getColor();
        return rgb == null ? null : new TextColor(rgb, formatting.name().toLowerCase(Locale.ROOT));
    }

    /** Parses a colour name ("gold") or "#RRGGBB"; null when neither. */
    static TextColor parse(String text) {
        if (text.startsWith("#")) {
            try {
                return m_131266_(Integer.parseInt(text.substring(1), 16));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        try {
            return of(ChatFormatting.valueOf(text.toUpperCase(Locale.ROOT)));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public int getValue() {
        return value;
    }

    /** The JSON form: a colour name or "#RRGGBB". */
    public String serialize() {
        return name != null ? name : String.format("#%06X", value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextColor c && c.value == value && Objects.equals(c.name, name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, name);
    }

    @Override
    public String toString() {
        return serialize();
    }
}
