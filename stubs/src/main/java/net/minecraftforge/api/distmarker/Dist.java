// Stand-in for Forge for this project: the physical sides a class may be loaded on.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
