// Stand-in for Minecraft for this project: what a particle spawn carries.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
