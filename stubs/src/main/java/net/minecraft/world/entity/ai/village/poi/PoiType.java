// Stand-in for Minecraft for this project: a point-of-interest kind (job site) and the block states that count as it.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Set;
import net.minecraft.world.level.block.state.BlockState;

public class PoiType {
    // First Set-typed field: the matching block states (the mod patches it by reflection).
    public Set<BlockState> matchingStates;

    public PoiType(Set<BlockState> matchingStates) {
        this.matchingStates = matchingStates;
    }
}
