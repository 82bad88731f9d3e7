// Stand-in for Minecraft for this project: the cleric job-site POI (registered under minecraft:cleric) and the state-to-POI lookup.
package net.minecraft.world.entity.ai.village.poi;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public final class PoiTypes {
    // First Map-typed field: block state -> POI (the mod adds to it by reflection).
    public static final Map<BlockState, Holder<PoiType>> TYPE_BY_STATE = new HashMap<>();
    public static final ResourceKey<PoiType> f_218050_ =
            ResourceKey.m_135785_(Registries.POINT_OF_INTEREST_TYPE, new ResourceLocation("minecraft", "cleric"));
    public static final PoiType CLERIC = ((MappedRegistry<PoiType>) BuiltInRegistries.POINT_OF_INTEREST_TYPE)
            .register(f_218050_.m_135782_(), new PoiType(new HashSet<>()));

    private PoiTypes() {
    }
}
