// Stand-in for Forge for this project: config kinds; a COMMON config lives in config/<modid>-common.toml.
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type {
        COMMON
    }
}
