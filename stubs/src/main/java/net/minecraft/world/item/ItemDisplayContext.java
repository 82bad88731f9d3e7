// Stand-in for Minecraft for this project: how an item is being displayed.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    GROUND,
    FIXED
}
