/*
 * Builds one creative tab, keyed "rexligion_tab", whose icon and listed entry are both a stack of
 * the altar item. ModRegistry.ALTAR_ITEM is read inside lambdas, so the item is looked up only
 * after item registration has run.
 */
package com.obbelix.rexligion;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/** Creative mode tabs for Rexligion. */
public final class ModCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, Rexligion.MOD_ID);

    /**
     * The tab title is built from the fixed text "Rexligion" rather than from a language key.
     */
    public static final RegistryObject<CreativeModeTab> REXLIGION_TAB = CREATIVE_MODE_TABS.register("rexligion_tab",
            () -> CreativeModeTab.builder()
                    .m_257737_(() -> new ItemStack(ModRegistry.ALTAR_ITEM.get()))
                    .m_257941_(Component.m_237113_("Rexligion"))
                    .m_257501_((params, output) -> {
                        // Every item shown in the tab comes from this lambda, and a new ItemStack
                        // is made on each call; another item would need its own call on output
                        // here.
                        output.m_246342_(new ItemStack(ModRegistry.ALTAR_ITEM.get()));
                    })
                    .m_257652_());

    public static void register(IEventBus modEventBus) {
        CREATIVE_MODE_TABS.register(modEventBus);
    }

    private ModCreativeTabs() {}
}
