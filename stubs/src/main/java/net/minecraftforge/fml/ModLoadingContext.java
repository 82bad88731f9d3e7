// Stand-in for Forge for this project: the mod being loaded (its id, mod bus and config folder).
package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.Locale;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static ModLoadingContext current;

    private final String modId;
    private final IEventBus modBus;
    private final Path configDir;

    ModLoadingContext(String modId, IEventBus modBus, Path configDir) {
        this.modId = modId;
        this.modBus = modBus;
        this.configDir = configDir;
    }

    public static ModLoadingContext get() {
        if (current == null) throw new IllegalStateException("No mod is being loaded");
        return current;
    }

    /** Runs the task with this mod as the current one. */
    void run(Runnable task) {
        ModLoadingContext previous = current;
        current = this;
        try {
            task.run();
        } finally {
            current = previous;
        }
    }

    String modId() {
        return modId;
    }

    public IEventBus modBus() {
        return modBus;
    }

    /** Loads config/<modid>-<type>.toml into the spec, writing the defaults if it is absent. */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        spec.load(configDir.resolve(modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml"));
    }
}
