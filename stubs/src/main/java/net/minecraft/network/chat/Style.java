// Stand-in for Minecraft for this project: an immutable text style (colour and bold/italic/underlined/strikethrough/obfuscated).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    /** The empty style. */
    public static final Style f_131099_ = new Style(null, null, null, null, null, null);

    final TextColor color;
    final Boolean bold;
    final Boolean italic;
    final Boolean underlined;
    final Boolean strikethrough;
    final Boolean obfuscated;

    Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    public TextColor getColor() {
        return color;
    }

    public boolean isBold() {
        return Boolean.TRUE.equals(bold);
    }

    /** Copy with the colour of a colour formatting (none for a non-colour one). */
    public Style m_131140_(ChatFormatting formatting) {
        return m_131148_(formatting == null ? null : TextColor.of(formatting));
    }

    /** Copy with the colour. */
    public Style m_131148_(TextColor color) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated);
    }

    /** Copy with the bold flag. */
    public Style m_131136_(Boolean bold) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated);
    }

    /** Copy with one formatting applied (a colour, a format, or RESET). */
    Style apply(ChatFormatting f) {
        return switch (f) {
            case RESET -> f_131099_;
            case BOLD -> m_131136_(true);
            case ITALIC -> new Style(color, bold, true, underlined, strikethrough, obfuscated);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough, obfuscated);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true);
            default -> m_131140_(f);
        };
    }

    /** JSON members of this style, each preceded by a comma. */
    String toJsonMembers() {
        StringBuilder b = new StringBuilder();
        if (color != null) b.append(",\"color\":\"").append(color.serialize()).append('"');
        flag(b, "bold", bold);
        flag(b, "italic", italic);
        flag(b, "underlined", underlined);
        flag(b, "strikethrough", strikethrough);
        flag(b, "obfuscated", obfuscated);
        return b.toString();
    }

    private static void flag(StringBuilder b, String name, Boolean value) {
        if (value != null) b.append(",\"").append(name).append("\":").append(value);
    }
}
