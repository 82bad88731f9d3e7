// Stand-in for Minecraft for this project: a registry of values by id, iterable in registration order.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.Set;

public interface Registry<T> extends Iterable<T> {
    /** Value for the id, or null if unknown. */
    T m_7745_(ResourceLocation id);

    /** Id of the value, or null if absent. */
    ResourceLocation m_7981_(T value);

    ResourceKey<? extends Registry<T>> key();

    Set<ResourceLocation> keySet();

    boolean containsKey(ResourceLocation id);
}
