// Stand-in for Minecraft for this project: the kind of path a mob is computing.
package net.minecraft.world.level.pathfinder;

public enum PathComputationType {
    LAND,
    WATER,
    AIR
}
