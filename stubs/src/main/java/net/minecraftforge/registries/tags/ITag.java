// Stand-in for Forge for this project: the members of one tag.
package net.minecraftforge.registries.tags;

public interface ITag<V> extends Iterable<V> {
}
