/*
 * Holds the deferred block and item registers and declares the altar block and its block item.
 * Both use the key "altar", but they sit in separate registries, so the names do not collide.
 * Other classes read ALTAR and ALTAR_ITEM through get(), which works only after registration has
 * run.
 */
package com.obbelix.rexligion;

import com.obbelix.rexligion.block.AltarBlock;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Deferred registries for blocks and items. */
public final class ModRegistry {

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, Rexligion.MOD_ID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, Rexligion.MOD_ID);

    /**
     * The lambda given to m_60953_ ignores its state argument and yields 12 for every altar state.
     */
    public static final RegistryObject<Block> ALTAR = BLOCKS.register("altar",
            () -> new AltarBlock(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283757_)
            .m_60978_(3.0F)
            .m_60953_(s -> 12)
            .m_60955_()));

    /**
     * ALTAR.get() is evaluated only inside the supplier at item registration, so the BlockItem
     * wraps the registered block instance.
     */
    public static final RegistryObject<Item> ALTAR_ITEM = ITEMS.register("altar",
            () -> new BlockItem(ALTAR.get(), new Item.Properties()));

    /**
     * Both registers must be attached during mod construction, before the registry events fire.
     */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
    }

    private ModRegistry() {}
}
