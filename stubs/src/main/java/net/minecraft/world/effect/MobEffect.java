// Stand-in for Minecraft for this project: a status effect kind; its id lives in BuiltInRegistries.MOB_EFFECT.
package net.minecraft.world.effect;

public class MobEffect {
    public MobEffect() {
    }
}
