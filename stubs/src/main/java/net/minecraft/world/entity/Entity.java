// Stand-in for Minecraft for this project: an entity with a type, level, position, facing, UUID and tick count.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class Entity {
    private static final String[] HORIZONTAL = {"SOUTH", "WEST", "NORTH", "EAST"};

    private final EntityType<?> type;
    protected Level level;
    public UUID uuid = UUID.randomUUID();
    public double x;
    public double y;
    public double z;
    /** Yaw in degrees: 0 faces south, 90 west, 180 north, 270 east. */
    public float yRot;
    public int f_19797_;
    private boolean removed;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer m_20194_() {
        return level == null ? null : level.m_7654_();
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public void m_6027_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20275_(other.x, other.y, other.z));
    }

    /** The horizontal direction this entity looks in, from yRot. */
    public Direction getDirection() {
        return Direction.valueOf(HORIZONTAL[Math.floorMod((int) Math.floor(yRot / 90.0 + 0.5), 4)]);
    }

    /**
     * Unlike the game, which gives the translated name of the type, this builds a title-cased name
     * from the registry path: lightning_bolt becomes Lightning Bolt, and an unregistered type
     * gives Entity.
     */
    public Component m_7755_() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.m_7981_(type);
        String path = id == null ? "entity" : id.toString().substring(id.toString().indexOf(':') + 1);
        StringBuilder name = new StringBuilder();
        for (String word : path.split("_")) {
            if (word.isEmpty()) continue;
            if (name.length() > 0) name.append(' ');
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return Component.m_237113_(name.toString());
    }

    /**
     * There are no custom names in this stub, so this is always the type name, where the game
     * would prefer a custom name.
     */
    public Component m_5446_() {
        return m_7755_();
    }

    public boolean isRemoved() {
        return removed;
    }

    public void remove() {
        removed = true;
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }
}
