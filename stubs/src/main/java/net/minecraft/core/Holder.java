// Stand-in for Minecraft for this project: a reference to a registered value.
package net.minecraft.core;

@FunctionalInterface
public interface Holder<T> {
    T value();
}
