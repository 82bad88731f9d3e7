// Stand-in for Minecraft for this project: chat text (literal text, style, siblings) and its JSON form.
package net.minecraft.network.chat;

import java.util.List;

/**
 * Only literal text with a colour, formatting flags and siblings is modelled; Minecraft's
 * translatable, score, click and hover content has no counterpart here.
 */
public interface Component {
    /** Literal text component. */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    /** Empty component to append to. */
    static MutableComponent m_237119_() {
        return new MutableComponent("");
    }

    /** Flattened text of this component and its siblings. */
    String getString();

    Style getStyle();

    default Style m_7383_() {
        return getStyle();
    }

    List<Component> getSiblings();

    /** JSON text: {"text":..., style members, "extra":[...]}. */
    class Serializer {
        public static String m_130703_(Component component) {
            StringBuilder b = new StringBuilder("{\"text\":");
            // A component that is not a MutableComponent is written as its flattened text with no
            // siblings, unlike Minecraft, which writes every component's own content and its
            // siblings.
            String text = component instanceof MutableComponent m ? m.text() : component.getString();
            quote(b, text);
            b.append(component.getStyle().toJsonMembers());
            List<Component> siblings = component instanceof MutableComponent ? component.getSiblings() : List.of();
            if (!siblings.isEmpty()) {
                b.append(",\"extra\":[");
                for (int i = 0; i < siblings.size(); i++) b.append(i > 0 ? "," : "").append(m_130703_(siblings.get(i)));
                b.append(']');
            }
            return b.append('}').toString();
        }

        /** Parses JSON text written by m_130703_ (or a plain JSON string / array); null when malformed. */
        public static MutableComponent fromJson(String json) {
            try {
                JsonReader in = new JsonReader(json);
                MutableComponent c = in.component();
                in.ws();
                // Malformed input or trailing text gives null, where Minecraft's serializer throws
                // a JSON exception.
                return in.pos == json.length() ? c : null;
            } catch (RuntimeException e) {
                return null;
            }
        }

        private static void quote(StringBuilder b, String s) {
            b.append('"');
            for (char c : s.toCharArray()) {
                switch (c) {
                    case '"' -> b.append("\\\"");
                    case '\\' -> b.append("\\\\");
                    case '\n' -> b.append("\\n");
                    case '\t' -> b.append("\\t");
                    case '\r' -> b.append("\\r");
                    default -> {
                        if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                        else b.append(c);
                    }
                }
            }
            b.append('"');
        }

        /** A minimal JSON reader for text components. */
        private static final class JsonReader {
            final String s;
            int pos;

            JsonReader(String s) {
                this.s = s;
            }

            void ws() {
                while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
            }

            char next() {
                ws();
                return s.charAt(pos);
            }

            void expect(char c) {
                if (next() != c) throw new IllegalArgumentException("Expected " + c + " at " + pos);
                pos++;
            }

            MutableComponent component() {
                char c = next();
                if (c == '"') return Component.m_237113_(string());
                if (c == '[') {
                    pos++;
                    MutableComponent first = component();
                    while (next() == ',') {
                        pos++;
                        first.m_7220_(component());
                    }
                    expect(']');
                    return first;
                }
                expect('{');
                MutableComponent out = Component.m_237119_();
                Style style = Style.f_131099_;
                while (next() != '}') {
                    String key = string();
                    expect(':');
                    switch (key) {
                        case "text" -> out.setText(string());
                        case "color" -> style = style.m_131148_(TextColor.parse(string()));
                        case "extra" -> {
                            expect('[');
                            while (next() != ']') {
                                out.m_7220_(component());
                                if (next() == ',') pos++;
                            }
                            pos++;
                        }
                        // Any key other than text, color, extra and the five flags throws, so
                        // input with translate, clickEvent, insertion or font parses to null,
                        // although Minecraft reads those keys.
                        default -> style = flag(style, key, bool());
                    }
                    if (next() == ',') pos++;
                }
                pos++;
                return out.m_6270_(style);
            }

            private static Style flag(Style st, String key, boolean v) {
                return switch (key) {
                    case "bold" -> st.m_131136_(v);
                    case "italic" -> new Style(st.color, st.bold, v, st.underlined, st.strikethrough, st.obfuscated);
                    case "underlined" -> new Style(st.color, st.bold, st.italic, v, st.strikethrough, st.obfuscated);
                    case "strikethrough" -> new Style(st.color, st.bold, st.italic, st.underlined, v, st.obfuscated);
                    case "obfuscated" -> new Style(st.color, st.bold, st.italic, st.underlined, st.strikethrough, v);
                    default -> throw new IllegalArgumentException("Unknown key " + key);
                };
            }

            boolean bool() {
                ws();
                if (s.startsWith("true", pos)) {
                    pos += 4;
                    return true;
                }
                if (s.startsWith("false", pos)) {
                    pos += 5;
                    return false;
                }
                throw new IllegalArgumentException("Expected boolean at " + pos);
            }

            String string() {
                expect('"');
                StringBuilder b = new StringBuilder();
                for (char c = s.charAt(pos++); c != '"'; c = s.charAt(pos++)) {
                    if (c != '\\') {
                        b.append(c);
                        continue;
                    }
                    char e = s.charAt(pos++);
                    switch (e) {
                        case 'n' -> b.append('\n');
                        case 't' -> b.append('\t');
                        case 'r' -> b.append('\r');
                        case 'b' -> b.append('\b');
                        case 'f' -> b.append('\f');
                        case 'u' -> {
                            b.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
                            pos += 4;
                        }
                        default -> b.append(e);
                    }
                }
                return b.toString();
            }
        }
    }
}
