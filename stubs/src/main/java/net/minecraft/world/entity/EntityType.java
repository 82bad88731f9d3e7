// Stand-in for Minecraft for this project: entity kinds the mod and its config name, registered under minecraft: ids.
package net.minecraft.world.entity;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /**
     * Only these thirteen kinds exist in this stub, so any other vanilla id finds no type in the
     * registry.
     */
    public static final EntityType<Player> PLAYER = register("player", null, MobCategory.MISC);
    public static final EntityType<LightningBolt> f_20465_ = register("lightning_bolt", LightningBolt::new, MobCategory.MISC);
    public static final EntityType<ItemEntity> ITEM = register("item", null, MobCategory.MISC);
    public static final EntityType<Villager> VILLAGER = register("villager", Villager::new, MobCategory.CREATURE);
    public static final EntityType<GenericMob> COW = register("cow", GenericMob::new, MobCategory.CREATURE);
    public static final EntityType<GenericMob> SHEEP = register("sheep", GenericMob::new, MobCategory.CREATURE);
    public static final EntityType<GenericMob> PIG = register("pig", GenericMob::new, MobCategory.CREATURE);
    public static final EntityType<GenericMob> CHICKEN = register("chicken", GenericMob::new, MobCategory.CREATURE);
    public static final EntityType<GenericMob> ZOMBIE = register("zombie", GenericMob::new, MobCategory.MONSTER);
    public static final EntityType<GenericMob> SKELETON = register("skeleton", GenericMob::new, MobCategory.MONSTER);
    public static final EntityType<GenericMob> CREEPER = register("creeper", GenericMob::new, MobCategory.MONSTER);
    public static final EntityType<GenericMob> SPIDER = register("spider", GenericMob::new, MobCategory.MONSTER);
    public static final EntityType<GenericMob> ENDERMAN = register("enderman", GenericMob::new, MobCategory.MONSTER);

    private final EntityFactory<T> factory;
    private final MobCategory category;

    public EntityType(EntityFactory<T> factory, MobCategory category) {
        this.factory = factory;
        this.category = category;
    }

    /** A new entity not yet added to the level; null for kinds that cannot be made this way (player, item). */
    public T m_20615_(Level level) {
        // The game has a factory for item entities, so there only the player kind gives null,
        // while here the item kind gives null too.
        return factory == null ? null : factory.create(this, level);
    }

    public MobCategory m_20674_() {
        return category;
    }

    private static <T extends Entity> EntityType<T> register(String path, EntityFactory<T> factory, MobCategory category) {
        EntityType<T> type = new EntityType<>(factory, category);
        ((MappedRegistry<EntityType<?>>) BuiltInRegistries.ENTITY_TYPE).register(new ResourceLocation("minecraft", path), type);
        return type;
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
