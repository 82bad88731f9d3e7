// Stand-in for Minecraft for this project: a point-of-interest kind (job site) and the block states that count as it.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Set;
import net.minecraft.world.level.block.state.BlockState;

/** A record, as in the game, so its Set-typed field (the matching states) is final even to reflection. */
public record PoiType(Set<BlockState> matchingStates) {
}
