// Stand-in for Forge for this project: the Forge views of the game registries, plus the forge: item tags.
package net.minecraftforge.registries;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(BuiltInRegistries.BLOCK, Map.of());
    /**
     * Item tags are these fixed lists, built at class load, and the other registries have no tags,
     * unlike Forge, where tags come from data packs.
     */
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(BuiltInRegistries.ITEM, Map.of(
            new ResourceLocation("forge", "gems"), ids("diamond", "emerald", "lapis_lazuli", "quartz", "amethyst_shard"),
            new ResourceLocation("forge", "ingots"), ids("iron_ingot", "gold_ingot", "copper_ingot", "netherite_ingot"),
            new ResourceLocation("forge", "nuggets"), ids("iron_nugget", "gold_nugget")));
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new ForgeRegistry<>(BuiltInRegistries.BLOCK_ENTITY_TYPE, Map.of());
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = new ForgeRegistry<>(BuiltInRegistries.MENU, Map.of());
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>(BuiltInRegistries.ENTITY_TYPE, Map.of());
    public static final IForgeRegistry<PoiType> POI_TYPES = new ForgeRegistry<>(BuiltInRegistries.POINT_OF_INTEREST_TYPE, Map.of());

    private ForgeRegistries() {}

    private static List<ResourceLocation> ids(String... vanillaPaths) {
        return Stream.of(vanillaPaths).map(path -> new ResourceLocation("minecraft", path)).toList();
    }
}
