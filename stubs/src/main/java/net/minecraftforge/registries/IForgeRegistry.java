// Stand-in for Forge for this project: a registry as the mod sees it (ids, values, holders, tags).
package net.minecraftforge.registries;

import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.tags.ITagManager;

public interface IForgeRegistry<V> {
    /** Null if the value is not registered. */
    ResourceLocation getKey(V value);

    /** Null if the id is not registered. */
    V getValue(ResourceLocation id);

    boolean containsKey(ResourceLocation id);

    Optional<Holder<V>> getHolder(ResourceLocation id);

    ITagManager<V> tags();
}
