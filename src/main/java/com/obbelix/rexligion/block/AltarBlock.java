/*
 * A horizontally facing altar block whose collision and outline shapes reach one block past each
 * end along its facing axis, with an AltarBlockEntity that stores its relics. On the server, a
 * right-click does one of three things: it deposits one relic from the held stack, lets a sneaking
 * Prophet designate the altar for their religion, or records the altar in AltarUiContext and sends
 * OpenAltarPacket to open the altar screen. When the block is replaced by a different block, the
 * altar is removed from its owning religion in ReligionSaveData and its contents are dropped.
 */
package com.obbelix.rexligion.block;

import com.obbelix.rexligion.network.OpenAltarPacket;
import com.obbelix.rexligion.religion.AltarUiContext;
import com.obbelix.rexligion.religion.AltarUtil;
import com.obbelix.rexligion.religion.HolyRelics;
import com.obbelix.rexligion.religion.RankType;
import com.obbelix.rexligion.religion.Religion;
import com.obbelix.rexligion.religion.ReligionSaveData;
import com.obbelix.rexligion.util.RexligionText;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class AltarBlock extends BaseEntityBlock {
    /**
     * The block's only state property; it defaults to EAST in the constructor and is set from the
     * placing player at placement.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    // Footprint reaches one block past each side along the long axis, 1 block on the other.
    // The long axis follows the facing chosen at placement (see m_5573_).
    private static final VoxelShape SHAPE_EW = Shapes.m_83048_(-1, 0, 0, 2, 1, 1);
    private static final VoxelShape SHAPE_NS = Shapes.m_83048_(0, 0, -1, 1, 1, 2);

    public AltarBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Default state faces EAST, so a state made without a placement context resolves to the
        // east–west shape.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.EAST));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING must be registered here before any state can carry it; the constructor's default
        // state depends on it.
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Facing follows the player's horizontal look direction.
        Direction facing = context.m_8125_();
        return this.m_49966_().m_61124_(FACING, facing);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.m_5776_()) {
            return InteractionResult.SUCCESS;
        }

        if (player instanceof ServerPlayer serverPlayer) {
            ItemStack held = player.m_21120_(hand);

            // Right-click with a holy relic deposits it in one of 5 slots
            if (HolyRelics.isRelic(held) && level.m_7702_(pos) instanceof AltarBlockEntity relicAltar) {
                // A one-item copy is offered and addRelic copies it again, so the held stack
                // shrinks by one only after a slot accepted it; a full altar leaves the stack
                // untouched.
                boolean placed = relicAltar.addRelic(held.m_255036_(1));
                if (placed) {
                    held.m_41774_(1);
                    serverPlayer.m_213846_(RexligionText.body("Relic placed in the altar."));
                } else {
                    serverPlayer.m_213846_(RexligionText.body("This altar already holds " + AltarBlockEntity.RELIC_SLOTS + " relics."));
                }
                // CONSUME is returned whether or not the relic fit, so a relic click never falls
                // through to designation or the altar screen.
                return InteractionResult.CONSUME;
            }

            // Shift+right-click: Prophet designates this altar for their religion (chunk-radius piety bonus).
            if (player.m_6144_()) {
                ReligionSaveData data = ReligionSaveData.get(serverPlayer.m_284548_());
                Religion rel = data.getReligionOf(serverPlayer.m_20148_());
                // A sneaking player with no religion, or one below Prophet rank, is not stopped
                // here and falls through to opening the altar screen.
                if (rel != null && rel.getRankOf(serverPlayer.m_20148_()) == RankType.PROPHET) {
                    // The altar is stored as the dimension id string plus raw coordinates, and
                    // markDirty follows so the change is saved with the religion data.
                    rel.setAltarLocation(level.m_46472_().m_135782_().toString(), pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
                    data.markDirty();
                    serverPlayer.m_213846_(RexligionText.body("This altar is now " + rel.getName() + "'s designated altar for chunk-radius piety bonuses."));
                    return InteractionResult.CONSUME;
                }
            }

            // An immutable copy of the position is stored for this player before the packet is
            // sent, so the screen's later actions can resolve which altar they target.
            AltarUiContext.set(serverPlayer.m_20148_(), GlobalPos.m_122643_(level.m_46472_(), pos.m_7949_()));
            OpenAltarPacket.sendTo(serverPlayer);
            return InteractionResult.CONSUME;
        }

        // Server-side clicks by a player that is not a ServerPlayer do nothing.
        return InteractionResult.PASS;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new AltarBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    private VoxelShape getShapeForFacing(BlockState state) {
        Direction facing = state.m_61143_(FACING);
        // NORTH and SOUTH lie on the Z axis and get SHAPE_NS, whose box runs z from -1 to 2; EAST
        // and WEST get SHAPE_EW, which runs along x instead.
        return facing.m_122434_() == Direction.Axis.Z ? SHAPE_NS : SHAPE_EW;
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return getShapeForFacing(state);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return getShapeForFacing(state);
    }

    @Override
    public boolean m_7357_(BlockState state, BlockGetter level, BlockPos pos, PathComputationType type) {
        // Returning false for every path type means mobs never plan routes through the altar.
        return false;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Only a change to a different block counts as removal; a new state of this same block
        // keeps its contents and ownership.
        if (!state.m_60713_(newState.m_60734_())) {
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof AltarBlockEntity altarBlockEntity) {
                // Ownership is cleared only on a server level and only when the altar records an
                // owning religion; if that religion no longer exists by name, nothing is removed,
                // but items still drop.
                if (!level.f_46443_ && level instanceof ServerLevel serverLevel && altarBlockEntity.getOwningReligion() != null) {
                    ReligionSaveData data = ReligionSaveData.get(serverLevel);
                    Religion owningReligion = data.getReligionByName(altarBlockEntity.getOwningReligion());
                    if (owningReligion != null) {
                        // The key is built from the dimension id and position, the same parts used
                        // when designating.
                        owningReligion.removeOwnedAltar(AltarUtil.makeKey(level.m_46472_().m_135782_().toString(), pos));
                        data.markDirty();
                    }
                }
                // Contents are dropped before super.m_6810_, which is where the block entity is
                // removed, so the slots can still be read here.
                Containers.m_19002_(level, pos, altarBlockEntity);
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }
}
