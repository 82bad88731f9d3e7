/*
 * Wraps a string in one of two fixed styles: headers take the GOLD formatting plus a flag set to
 * true, body text takes the WHITE_GOLD colour.
 */
package com.obbelix.rexligion.util;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

public final class RexligionText {

    private static final TextColor WHITE_GOLD = TextColor.m_131266_(0xF5F0E1);

    private RexligionText() {
    }

    public static MutableComponent header(String text) {
        return Component.m_237113_(text).m_6270_(Style.f_131099_.m_131140_(ChatFormatting.GOLD).m_131136_(true));
    }

    /**
     * Uses the same base Style as header, so only the colour differs.
     */
    public static MutableComponent body(String text) {
        return Component.m_237113_(text).m_6270_(Style.f_131099_.m_131148_(WHITE_GOLD));
    }
}
