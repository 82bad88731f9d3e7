// Stand-in for Forge for this project: the tags of one registry.
package net.minecraftforge.registries.tags;

import net.minecraft.tags.TagKey;

public interface ITagManager<V> {
    /** The tag's members; empty for an unknown tag. */
    ITag<V> getTag(TagKey<V> key);
}
