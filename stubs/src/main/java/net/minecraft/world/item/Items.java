// Stand-in for Minecraft for this project: the vanilla items the mod and its config defaults name, registered under minecraft: ids.
package net.minecraft.world.item;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * EMERALD_BLOCK is a plain Item here, unlike Minecraft, where it is a BlockItem, because this
 * stub's Blocks registers no emerald_block for block() to find.
 */
public final class Items {
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    public static final Item f_42615_ = register("written_book", new Item(new Item.Properties().stacksTo(16)));
    public static final Item f_42517_ = register("book", new Item(new Item.Properties()));

    public static final Item DIAMOND = plain("diamond");
    public static final Item EMERALD = plain("emerald");
    public static final Item IRON_INGOT = plain("iron_ingot");
    public static final Item GOLD_INGOT = plain("gold_ingot");
    public static final Item COPPER_INGOT = plain("copper_ingot");
    public static final Item IRON_NUGGET = plain("iron_nugget");
    public static final Item GOLD_NUGGET = plain("gold_nugget");
    public static final Item NETHER_STAR = plain("nether_star");
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", new Item(new Item.Properties().stacksTo(1)));

    public static final Item STONE = block("stone");
    public static final Item GRASS_BLOCK = block("grass_block");
    public static final Item IRON_BLOCK = block("iron_block");
    public static final Item GOLD_BLOCK = block("gold_block");
    public static final Item DIAMOND_BLOCK = block("diamond_block");
    public static final Item EMERALD_BLOCK = block("emerald_block");
    public static final Item NETHERITE_BLOCK = block("netherite_block");

    public static final Item MUTTON = register("mutton", new Item(new Item.Properties().food(2)));
    public static final Item APPLE = register("apple", new Item(new Item.Properties().food(4)));
    public static final Item BREAD = register("bread", new Item(new Item.Properties().food(5)));
    public static final Item GOLDEN_APPLE = register("golden_apple", new Item(new Item.Properties().food(4)));

    public static final Item IRON_SWORD = register("iron_sword", new SwordItem(new Item.Properties().durability(250)));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new SwordItem(new Item.Properties().durability(1561)));
    public static final Item IRON_AXE = register("iron_axe", new AxeItem(new Item.Properties().durability(250)));
    public static final Item DIAMOND_AXE = register("diamond_axe", new AxeItem(new Item.Properties().durability(1561)));
    /**
     * This stub makes the iron pickaxe a plain Item, unlike Minecraft, where it is a PickaxeItem.
     */
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new Item(new Item.Properties().durability(250)));

    private Items() {
    }

    private static Item plain(String path) {
        return register(path, new Item(new Item.Properties()));
    }

    /** A BlockItem when a block of that id is registered, else a plain item. */
    private static Item block(String path) {
        Block air = Blocks.AIR; // makes sure the blocks are registered first
        Block block = BuiltInRegistries.BLOCK.m_7745_(new ResourceLocation("minecraft", path));
        return register(path, block != null && block != air ? new BlockItem(block, new Item.Properties()) : new Item(new Item.Properties()));
    }

    private static Item register(String path, Item item) {
        return ((MappedRegistry<Item>) BuiltInRegistries.ITEM).register(new ResourceLocation("minecraft", path), item);
    }
}
