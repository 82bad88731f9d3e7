// Stand-in for Minecraft for this project: the few vanilla blocks the host and the mod's config defaults name.
package net.minecraft.world.level.block;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = register("air");
    public static final Block STONE = register("stone");
    public static final Block GRASS_BLOCK = register("grass_block");
    // Named by the default chunkBonusBlocks config entries.
    public static final Block IRON_BLOCK = register("iron_block");
    public static final Block GOLD_BLOCK = register("gold_block");
    public static final Block DIAMOND_BLOCK = register("diamond_block");
    public static final Block NETHERITE_BLOCK = register("netherite_block");

    private Blocks() {}

    private static Block register(String path) {
        Block block = new Block(BlockBehaviour.Properties.m_284310_());
        return ((MappedRegistry<Block>) BuiltInRegistries.BLOCK).register(new ResourceLocation("minecraft", path), block);
    }
}
