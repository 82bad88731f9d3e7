// Stand-in for Minecraft for this project: a map colour constant (kept as a plain rgb value).
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor f_283757_ = new MapColor(0x707070);

    public final int col;

    private MapColor(int col) {
        this.col = col;
    }
}
