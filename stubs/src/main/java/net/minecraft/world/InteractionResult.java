// Stand-in for Minecraft for this project: the outcome of a click.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS,
    FAIL
}
