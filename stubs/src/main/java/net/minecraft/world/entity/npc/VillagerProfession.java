// Stand-in for Minecraft for this project: villager professions (the two jobless ones and cleric), registered under minecraft: ids.
package net.minecraft.world.entity.npc;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class VillagerProfession {
    /**
     * Only these three professions exist here; the game registers more, each with job-site and
     * work-sound data.
     */
    public static final VillagerProfession f_35585_ = register("none");
    public static final VillagerProfession f_35596_ = register("nitwit");
    public static final VillagerProfession CLERIC = register("cleric");

    private final String name;

    public VillagerProfession(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    private static VillagerProfession register(String name) {
        return ((MappedRegistry<VillagerProfession>) BuiltInRegistries.VILLAGER_PROFESSION)
                .register(new ResourceLocation("minecraft", name), new VillagerProfession(name));
    }
}
