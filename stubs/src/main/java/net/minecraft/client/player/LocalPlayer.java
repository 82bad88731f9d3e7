// Stand-in for Minecraft for this project: the client's player, a mirror of the attached server player.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final RandomSource random = RandomSource.create();

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    public RandomSource m_217043_() {
        return random;
    }
}
