// Stand-in for Minecraft for this project: who places which stack where, facing which way.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class BlockPlaceContext {
    public final Level level;
    public final Player player;
    public final InteractionHand hand;
    public final ItemStack stack;
    public final BlockPos pos;
    public final Direction clickedFace;

    public BlockPlaceContext(Level level, Player player, InteractionHand hand, ItemStack stack, BlockPos pos, Direction clickedFace) {
        this.level = level;
        this.player = player;
        this.hand = hand;
        this.stack = stack;
        this.pos = pos;
        this.clickedFace = clickedFace;
    }

    /** The placing player's horizontal look direction (north without a player). */
    public Direction m_8125_() {
        return player == null ? Direction.valueOf("NORTH") : player.getDirection();
    }
}
