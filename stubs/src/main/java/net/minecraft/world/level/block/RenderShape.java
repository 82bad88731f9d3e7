// Stand-in for Minecraft for this project: how a block is drawn (nothing is drawn here).
package net.minecraft.world.level.block;

public enum RenderShape {
    MODEL
}
