// Stand-in for Minecraft for this project: an axe (an item with durability).
package net.minecraft.world.item;

public class AxeItem extends Item {
    public AxeItem(Item.Properties properties) {
        super(properties);
    }
}
