// Stand-in for Minecraft for this project: any plain living mob kind (cow, zombie...) without behaviour.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class GenericMob extends LivingEntity {
    public GenericMob(EntityType<? extends GenericMob> type, Level level) {
        super(type, level);
    }
}
