/*
 * Hands the config editor's creation and display, with the given values, to the client's execute,
 * so it runs on the client thread whatever thread calls open.
 */
package com.obbelix.rexligion.client.gui;

import java.util.Map;

import net.minecraft.client.Minecraft;

public final class ConfigScreenOpener {

    private ConfigScreenOpener() {}

    public static void open(Map<String, String> values) {
        Minecraft.m_91087_().execute(() -> Minecraft.m_91087_().m_91152_(new ConfigScreen(values)));
    }
}
