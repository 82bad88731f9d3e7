/*
 * Registers the "altar_menu" menu type with a factory that rebuilds an AltarMenu from the window
 * id, the player inventory and one value read from the extra data buffer.
 */
package com.obbelix.rexligion;

import com.obbelix.rexligion.block.AltarMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Menu types for Rexligion. */
public final class ModMenuTypes {

    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, Rexligion.MOD_ID);

    /**
     * IForgeMenuType.create passes the buffer the server wrote when it opened the menu; the value
     * read here must be the first thing the server writes, or AltarMenu receives the wrong data.
     */
    public static final RegistryObject<MenuType<AltarMenu>> ALTAR_MENU =
            MENU_TYPES.register("altar_menu", () -> IForgeMenuType.create((windowId, inv, data) -> new AltarMenu(windowId, inv, data.m_130135_())));

    public static void register(IEventBus modEventBus) {
        MENU_TYPES.register(modEventBus);
    }

    private ModMenuTypes() {}
}
