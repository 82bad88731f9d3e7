// Stand-in for Minecraft for this project: a world of blocks, block entities and entities kept in plain maps.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> f_46428_ = dimension("overworld");
    public static final ResourceKey<Level> f_46429_ = dimension("the_nether");
    public static final ResourceKey<Level> f_46430_ = dimension("the_end");
    public static final ResourceKey<Level> OVERWORLD = f_46428_;
    public static final ResourceKey<Level> NETHER = f_46429_;
    public static final ResourceKey<Level> END = f_46430_;

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.create();
    public long gameTime;

    private final ResourceKey<Level> dimension;
    private final Map<Key, BlockState> blocks = new LinkedHashMap<>();
    private final Map<Key, Placed> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    // Positions are keyed by their coordinates, whatever BlockPos equality does.
    private record Key(int x, int y, int z) {}

    private record Placed(BlockPos pos, BlockEntity blockEntity) {}

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    private static ResourceKey<Level> dimension(String path) {
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", path));
    }

    private static Key key(BlockPos pos) {
        return new Key(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public long m_46467_() {
        return gameTime;
    }

    public void tick() {
        gameTime++;
    }

    /**
     * Every position counts as loaded in this stub, unlike Minecraft, which answers from the
     * chunks that are loaded.
     */
    public boolean m_46749_(BlockPos pos) {
        return true;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(key(pos));
        return state != null ? state : Blocks.AIR.m_49966_();
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        Placed placed = blockEntities.get(key(pos));
        return placed != null ? placed.blockEntity() : null;
    }

    public Map<BlockPos, BlockEntity> blockEntities() {
        Map<BlockPos, BlockEntity> view = new LinkedHashMap<>();
        for (Placed placed : blockEntities.values()) view.put(placed.pos(), placed.blockEntity());
        return Collections.unmodifiableMap(view);
    }

    /** Sets the state; the old block hears m_6810_ first, then its block entity goes if the block changed. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // This stub has no build-height check and does not call the new block's placement hook.
        // Minecraft returns false for a position outside the build height, and the new state hears
        // onPlace.
        Key k = key(pos);
        BlockPos at = pos.m_7949_();
        BlockState old = m_8055_(at);
        if (old == state) return false;
        if (state.m_60713_(Blocks.AIR)) blocks.remove(k);
        else blocks.put(k, state);

        Block oldBlock = old.m_60734_();
        oldBlock.m_6810_(old, this, at, state, false);

        Placed existing = blockEntities.get(k);
        if (existing != null && !state.m_60713_(oldBlock)) {
            blockEntities.remove(k);
            existing = null;
        }
        if (existing != null) {
            existing.blockEntity().setBlockState(state);
        } else if (state.m_60734_() instanceof BaseEntityBlock entityBlock) {
            BlockEntity created = entityBlock.m_142194_(at, state);
            if (created != null) {
                created.setLevel(this);
                blockEntities.put(k, new Placed(at, created));
            }
        }
        if ((flags & 2) != 0) m_7260_(at, old, state, flags);
        return true;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, Blocks.AIR.m_49966_(), 3);
    }

    /**
     * This stub ignores dropBlock, so the block just becomes air. Minecraft spawns the block's
     * drops when dropBlock is true.
     */
    public boolean m_46961_(BlockPos pos, boolean dropBlock) {
        return m_7731_(pos, Blocks.AIR.m_49966_(), 3);
    }

    /** Pushes a block update to clients; nothing to do here (ServerLevel overrides). */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public MinecraftServer m_7654_() {
        return null;
    }

    public boolean m_7967_(Entity entity) {
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    public List<Entity> entities() {
        return entities;
    }
}
