/*
 * Registers one block entity type, keyed "altar" under the mod id, that ties AltarBlockEntity's
 * constructor to the block held in ModRegistry.ALTAR; the type exists only once register has
 * attached the deferred register to the mod bus.
 */
package com.obbelix.rexligion;

import com.obbelix.rexligion.block.AltarBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Block entity types for Rexligion. */
public final class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, Rexligion.MOD_ID);

    /**
     * The supplier runs only at registration time, which is why ModRegistry.ALTAR.get() can be
     * read inside it instead of when the class loads.
     */
    public static final RegistryObject<BlockEntityType<AltarBlockEntity>> ALTAR =
            BLOCK_ENTITIES.register("altar", () -> BlockEntityType.Builder.m_155273_(AltarBlockEntity::new, ModRegistry.ALTAR.get()).m_58966_(null));

    /**
     * Must be called once with the mod event bus during mod construction, as the Rexligion
     * constructor does.
     */
    public static void register(IEventBus modEventBus) {
        BLOCK_ENTITIES.register(modEventBus);
    }

    private ModBlockEntities() {}
}
