// Stand-in for Minecraft for this project: a sword (an item with durability).
package net.minecraft.world.item;

public class SwordItem extends Item {
    public SwordItem(Item.Properties properties) {
        super(properties);
    }
}
