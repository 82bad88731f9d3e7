// Stand-in for Minecraft for this project: caches one SavedData per name and keeps each in <folder>/<name>.dat.
package net.minecraft.world.level.storage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path dataFolder;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag tag = read(file(name));
            // Here the loader gets the whole file tag. Minecraft passes it the inner data
            // compound.
            data = tag != null ? loader.apply(tag) : factory.get();
            cache.put(name, data);
        }
        return (T) data;
    }

    /** Writes every cached SavedData, dirty or not. */
    public void save() {
        for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
            SavedData data = entry.getValue();
            write(data.m_7176_(new CompoundTag()), file(entry.getKey()));
            data.setDirty(false);
        }
    }

    private Path file(String name) {
        return dataFolder.resolve(name + ".dat");
    }

    private static CompoundTag read(Path file) {
        try {
            return NbtIo.read(file);
        } catch (Exception e) {
            // This stub throws on a read failure. Minecraft logs it and falls back to the factory.
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    private static void write(CompoundTag tag, Path file) {
        try {
            Files.createDirectories(file.getParent());
            NbtIo.write(tag, file);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }
}
