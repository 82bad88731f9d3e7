// Stand-in for Minecraft for this project: a list refusing nulls; the sized form is fixed-size and clear() resets to the default.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> items;
    private final E defaultValue;

    private NonNullList(List<E> items, E defaultValue) {
        this.items = items;
        this.defaultValue = defaultValue;
    }

    /** Fixed-size list of {@code size} copies of the default value. */
    @SuppressWarnings("unchecked")
    public static <E> NonNullList<E> m_122780_(int size, E defaultValue) {
        Objects.requireNonNull(defaultValue);
        Object[] array = new Object[size];
        Arrays.fill(array, defaultValue);
        return new NonNullList<>(Arrays.asList((E[]) array), defaultValue);
    }

    /** Empty growable list. */
    public static <E> NonNullList<E> create() {
        return new NonNullList<>(new ArrayList<>(), null);
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public E set(int index, E element) {
        return items.set(index, Objects.requireNonNull(element));
    }

    @Override
    public void add(int index, E element) {
        items.add(index, Objects.requireNonNull(element));
    }

    @Override
    public E remove(int index) {
        return items.remove(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void clear() {
        if (defaultValue == null) {
            items.clear();
        } else {
            for (int i = 0; i < items.size(); i++) items.set(i, defaultValue);
        }
    }
}
