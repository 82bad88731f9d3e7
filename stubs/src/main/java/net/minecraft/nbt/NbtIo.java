// Stand-in for Minecraft for this project: binary NBT reading and writing (streams and files).
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class NbtIo {
    /** Writes a named (empty name) root compound. */
    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(Tag.TAG_COMPOUND);
        out.writeUTF("");
        tag.write(out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a compound, found type " + type);
        in.readUTF();
        return (CompoundTag) readPayload(type, in);
    }

    /** Writes the compound to the file (via a temporary file in the same folder). */
    public static void write(CompoundTag tag, Path file) {
        try {
            Path dir = file.toAbsolutePath().getParent();
            Files.createDirectories(dir);
            Path tmp = Files.createTempFile(dir, file.getFileName().toString(), ".tmp");
            try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(tmp)))) {
                write(tag, out);
            }
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reads the compound from the file, or null when there is no file. */
    public static CompoundTag read(Path file) {
        if (!Files.isRegularFile(file)) return null;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(file)))) {
            return read((DataInput) in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Minecraft stops with an error past 512 levels of nesting while reading, but this stub
     * recurses with no depth limit.
     */
    private static Tag readPayload(byte type, DataInput in) throws IOException {
        switch (type) {
            case Tag.TAG_BYTE:
                return new NumericTag(type, in.readByte());
            case Tag.TAG_INT:
                return new NumericTag(type, in.readInt());
            case Tag.TAG_LONG:
                return new NumericTag(type, in.readLong());
            case Tag.TAG_DOUBLE:
                return new NumericTag(type, in.readDouble());
            case Tag.TAG_STRING:
                return StringTag.m_129297_(in.readUTF());
            case Tag.TAG_INT_ARRAY: {
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) values[i] = in.readInt();
                return new IntArrayTag(values);
            }
            case Tag.TAG_LIST: {
                byte elementType = in.readByte();
                int size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) list.add(readPayload(elementType, in));
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = new CompoundTag();
                for (byte t = in.readByte(); t != Tag.TAG_END; t = in.readByte()) {
                    String key = in.readUTF();
                    compound.m_128365_(key, readPayload(t, in));
                }
                return compound;
            }
            // Minecraft also reads short, float, byte-array and long-array tags, but this stub
            // fails on any type id besides the cases above.
            default:
                throw new IOException("Unknown NBT tag type " + type);
        }
    }
}
