// Stand-in for Minecraft for this project: the particle kinds the mod spawns, registered under minecraft: ids.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ParticleTypes {
    // Which vanilla particle each field is cannot be settled from the callers; the ids are plausible picks.
    /** Aura particle (holy-book aura, spirituality). */
    public static final SimpleParticleType f_123809_ = register("enchant");
    /** Second aura particle. */
    public static final SimpleParticleType f_123810_ = register("end_rod");
    /** Sacrifice burst around the killer. */
    public static final SimpleParticleType f_123784_ = register("soul_fire_flame");
    /** Sacrifice burst at the victim. */
    public static final SimpleParticleType f_123746_ = register("smoke");

    private static SimpleParticleType register(String path) {
        SimpleParticleType type = new SimpleParticleType();
        BuiltInRegistries.PARTICLE_TYPE.register(new ResourceLocation("minecraft", path), type);
        return type;
    }
}
