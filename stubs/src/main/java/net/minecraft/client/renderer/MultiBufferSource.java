// Stand-in for Minecraft for this project: an opaque render buffer source, only passed through.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
