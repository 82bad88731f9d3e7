// Stand-in for Forge for this project: a value a DeferredRegister fills in when its registry is registered.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public class RegistryObject<T> {
    private final ResourceLocation id;
    private T value;

    RegistryObject(ResourceLocation id) {
        this.id = id;
    }

    public T get() {
        if (value == null) throw new NullPointerException("Registry object " + id + " is not registered yet");
        return value;
    }

    void set(T value) {
        this.value = value;
    }
}
