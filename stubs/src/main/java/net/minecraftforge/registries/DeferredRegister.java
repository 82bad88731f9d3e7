// Stand-in for Forge for this project: entries a mod names up front and registers when the loader reaches their registry.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final Registry<T> registry;
    private final String modid;
    private final List<Runnable> entries = new ArrayList<>();

    private DeferredRegister(Registry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(((ForgeRegistry<B>) registry).registry, modid);
    }

    @SuppressWarnings("unchecked")
    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        // This stub looks up only these five registries, and any other key throws; Forge accepts
        // any registry key.
        for (Registry<?> registry : List.<Registry<?>>of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM,
                BuiltInRegistries.BLOCK_ENTITY_TYPE, BuiltInRegistries.MENU, BuiltInRegistries.CREATIVE_MODE_TAB)) {
            if (registry.key().equals(key)) return new DeferredRegister<>((Registry<B>) registry, modid);
        }
        throw new IllegalArgumentException("No registry for " + key);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        ResourceLocation id = new ResourceLocation(modid, name);
        RegistryObject<I> object = new RegistryObject<>(id);
        // There is no check for a duplicate name, or for a registry whose RegisterEvent has
        // already passed, unlike Forge, which throws here; in this stub, such an entry fails or is
        // never registered only when the event comes.
        entries.add(() -> {
            I value = supplier.get();
            ((MappedRegistry<T>) registry).register(id, value);
            object.set(value);
        });
        return object;
    }

    /** Registers the entries, in the order named, when the loader posts this registry's RegisterEvent. */
    public void register(IEventBus bus) {
        bus.addListener((RegisterEvent event) -> {
            if (event.getRegistryKey().equals(registry.key())) entries.forEach(Runnable::run);
        });
    }
}
