// Stand-in for Minecraft for this project: shared block-state properties.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
    /** Horizontal facing: the directions on the Z axis and on EAST's axis. */
    public static final DirectionProperty f_61374_ = new DirectionProperty("facing", horizontal());

    private BlockStateProperties() {}

    private static List<Direction> horizontal() {
        List<Direction> result = new ArrayList<>();
        for (Direction direction : Direction.values()) {
            Direction.Axis axis = direction.m_122434_();
            if (axis == Direction.Axis.Z || axis == Direction.EAST.m_122434_()) result.add(direction);
        }
        return result;
    }
}
