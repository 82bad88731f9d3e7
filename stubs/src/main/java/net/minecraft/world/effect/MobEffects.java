// Stand-in for Minecraft for this project: the vanilla effects the mod and its config name, registered under minecraft: ids.
package net.minecraft.world.effect;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class MobEffects {
    // Wrath torment and defeat curse: weakness, mining fatigue, bad luck.
    public static final MobEffect f_19613_ = register("weakness");
    public static final MobEffect f_19599_ = register("mining_fatigue");
    public static final MobEffect f_19590_ = register("unluck");
    public static final MobEffect f_19597_ = register("slowness");
    public static final MobEffect f_216964_ = register("darkness");
    // Deity trait blessings: healing, protection, war, fortune, wisdom, abundance.
    public static final MobEffect f_19605_ = register("regeneration");
    public static final MobEffect f_19606_ = register("resistance");
    public static final MobEffect f_19600_ = register("strength");
    public static final MobEffect f_19621_ = register("luck");
    public static final MobEffect f_19611_ = register("night_vision");
    public static final MobEffect f_19618_ = register("saturation");
    // Named by id only in the config defaults (miracle buff pool).
    public static final MobEffect SPEED = register("speed");

    private MobEffects() {
    }

    private static MobEffect register(String path) {
        return ((MappedRegistry<MobEffect>) BuiltInRegistries.MOB_EFFECT).register(new ResourceLocation("minecraft", path), new MobEffect());
    }
}
