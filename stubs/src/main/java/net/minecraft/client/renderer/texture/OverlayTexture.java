// Stand-in for Minecraft for this project: the packed "no overlay" value.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int f_118083_ = 0;
}
