// Stand-in for Minecraft for this project: an item that places its block through the block's getStateForPlacement.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    /** Places at clickedPos if it is air, else on the clicked face's side; uses one item. */
    public InteractionResult useOn(Player player, InteractionHand hand, Level level, BlockPos clickedPos, Direction face) {
        BlockPos pos = level.m_8055_(clickedPos).m_60713_(Blocks.AIR) ? clickedPos : beside(clickedPos, face);
        // Only air is free here; the game also replaces blocks such as tall grass, and keeps the
        // item in creative mode.
        if (!level.m_8055_(pos).m_60713_(Blocks.AIR)) return InteractionResult.FAIL;
        ItemStack stack = player.m_21120_(hand);
        BlockState state = block.m_5573_(new BlockPlaceContext(level, player, hand, stack, pos, face));
        if (state == null) return InteractionResult.FAIL;
        level.m_7731_(pos, state, 3);
        stack.m_41774_(1);
        return InteractionResult.SUCCESS;
    }

    private static BlockPos beside(BlockPos pos, Direction face) {
        return switch (face.name()) {
            case "DOWN" -> pos.m_7918_(0, -1, 0);
            case "UP" -> pos.m_7918_(0, 1, 0);
            case "NORTH" -> pos.m_7918_(0, 0, -1);
            case "SOUTH" -> pos.m_7918_(0, 0, 1);
            case "WEST" -> pos.m_7918_(-1, 0, 0);
            default -> pos.m_7918_(1, 0, 0);
        };
    }
}
