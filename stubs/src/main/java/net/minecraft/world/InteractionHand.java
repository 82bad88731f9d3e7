// Stand-in for Minecraft for this project: which hand acts.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
