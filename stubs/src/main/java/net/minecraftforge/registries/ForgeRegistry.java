// Stand-in for Forge for this project: an IForgeRegistry over a game registry, with tags listed by member id.
package net.minecraftforge.registries;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.tags.ITagManager;

class ForgeRegistry<V> implements IForgeRegistry<V> {
    final Registry<V> registry;
    private final Map<ResourceLocation, List<ResourceLocation>> tags;

    ForgeRegistry(Registry<V> registry, Map<ResourceLocation, List<ResourceLocation>> tags) {
        this.registry = registry;
        this.tags = tags;
    }

    @Override
    public ResourceLocation getKey(V value) {
        return registry.m_7981_(value);
    }

    @Override
    public V getValue(ResourceLocation id) {
        return registry.m_7745_(id);
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return registry.m_7745_(id) != null;
    }

    @Override
    public Optional<Holder<V>> getHolder(ResourceLocation id) {
        // This holder carries only the value, with no key or tags, unlike Forge, which returns the
        // registry's own reference holder.
        return Optional.ofNullable(getValue(id)).map(value -> new Holder<V>() {
            public V value() {
                return value;
            }
        });
    }

    /** A tag's members are its listed ids that are registered. */
    @Override
    public ITagManager<V> tags() {
        return key -> () -> tags.getOrDefault(key.location(), List.of()).stream()
                .map(registry::m_7745_).filter(Objects::nonNull).iterator();
    }
}
