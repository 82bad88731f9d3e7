/*
 * Hands the altar screen's creation and display to the client's execute. A caller on another
 * thread, such as a packet handler, thus gets the screen built on the client thread.
 */
package com.obbelix.rexligion.client.gui;

import com.obbelix.rexligion.network.OpenAltarPacket;

import java.util.List;

import net.minecraft.client.Minecraft;

/**
 * Opens the altar screen on the client thread.
 */
public final class AltarScreenOpener {

    private AltarScreenOpener() {}

    public static void open(OpenAltarPacket.MyReligionState myState, List<OpenAltarPacket.ReligionSummary> allReligions) {
        Minecraft.m_91087_().execute(() ->
                Minecraft.m_91087_().m_91152_(new AltarScreen(myState, allReligions)));
    }
}
