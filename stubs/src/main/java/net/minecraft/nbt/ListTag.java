// Stand-in for Minecraft for this project: an NBT list whose elements all share one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> items = new ArrayList<>();
    private byte elementType;

    public ListTag() {
    }

    /** Element type id, 0 while empty. */
    public byte getElementType() {
        return items.isEmpty() ? 0 : elementType;
    }

    /** Checks the tag's type against the list's when {@code others} other elements remain. */
    private Tag checked(Tag tag, int others) {
        if (others > 0 && tag.getId() != elementType) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + elementType);
        }
        elementType = tag.getId();
        return tag;
    }

    @Override
    public Tag get(int index) {
        return items.get(index);
    }

    @Override
    public Tag set(int index, Tag tag) {
        return items.set(index, checked(tag, items.size() - 1));
    }

    @Override
    public void add(int index, Tag tag) {
        items.add(index, checked(tag, items.size()));
    }

    @Override
    public Tag remove(int index) {
        return items.remove(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** Element as a compound, or an empty compound. */
    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < items.size() && items.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** Element as a string: a string's value, another tag's text, or "". */
    public String m_128778_(int index) {
        if (index < 0 || index >= items.size()) return "";
        Tag t = items.get(index);
        return t instanceof StringTag s ? s.getAsString() : t.toString();
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag t : items) copy.add(t.copy());
        return copy;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(getElementType());
        out.writeInt(items.size());
        for (Tag t : items) t.write(out);
    }
}
