// Stand-in for Minecraft for this project: a villager with a settable profession.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Villager extends LivingEntity {
    /**
     * The profession changes in place on this one data object; the game's VillagerData is
     * immutable and is replaced instead.
     */
    private final VillagerData data = new VillagerData(VillagerProfession.f_35585_);

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    public VillagerData m_7141_() {
        return data;
    }

    public void setProfession(VillagerProfession profession) {
        data.profession = profession;
    }
}
