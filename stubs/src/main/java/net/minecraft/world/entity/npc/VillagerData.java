// Stand-in for Minecraft for this project: a villager's data (its profession).
package net.minecraft.world.entity.npc;

public class VillagerData {
    VillagerProfession profession;

    public VillagerData(VillagerProfession profession) {
        this.profession = profession;
    }

    public VillagerProfession m_35571_() {
        return profession;
    }
}
