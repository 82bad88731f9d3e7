// Stand-in for Minecraft for this project: forces the static registration of the vanilla content once.
package net.minecraft.server;

public class Bootstrap {
    private static boolean done;

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        String[] classes = {
            "net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items",
            "net.minecraft.world.effect.MobEffects", "net.minecraft.sounds.SoundEvents",
            "net.minecraft.world.entity.EntityType", "net.minecraft.core.particles.ParticleTypes",
            "net.minecraft.world.entity.npc.VillagerProfession", "net.minecraft.world.entity.ai.village.poi.PoiTypes",
            "net.minecraft.world.inventory.MenuType"};
        // Only forces these classes to load, while Minecraft's bootstrap also registers dispenser
        // behaviours and other vanilla setup.
        for (String name : classes) {
            try {
                Class.forName(name, true, Bootstrap.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
