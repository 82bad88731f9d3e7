// Stand-in for Minecraft for this project: the sounds the mod plays, registered under minecraft: ids.
package net.minecraft.sounds;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    // Which vanilla sound each SRG field is cannot be settled from the callers; the ids are plausible picks.
    /** First sacrifice sound. */
    public static final SoundEvent f_11880_ = register("entity.lightning_bolt.thunder");
    /** Second sacrifice sound. */
    public static final SoundEvent f_12563_ = register("block.beacon.activate");
    /** Played by id when a religion is founded. */
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = register("ui.toast.challenge_complete");

    private static SoundEvent register(String path) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        return BuiltInRegistries.SOUND_EVENT.register(id, new SoundEvent(id));
    }
}
