// Stand-in for Minecraft for this project: the one in-process client, attached to one server player.
package net.minecraft.client;

import java.util.List;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public ServerPlayer serverPlayer;
    public final ItemRenderer itemRenderer = new ItemRenderer();
    private final Font font = new Font();
    private final BlockColors blockColors = new BlockColors();

    private Minecraft() {}

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** Attaches the client to a player (null detaches): a mirroring LocalPlayer and a copy of its level's block entities. */
    public void attach(ServerPlayer player) {
        if (player != serverPlayer) f_91080_ = null;
        serverPlayer = player;
        if (player == null) {
            f_91074_ = null;
            f_91073_ = null;
            return;
        }
        ServerLevel from = player.m_284548_();
        ClientLevel level = new ClientLevel(from.m_46472_());
        f_91073_ = level;
        f_91074_ = new LocalPlayer(level, player.m_36316_());
        for (BlockPos pos : List.copyOf(from.blockEntities().keySet())) level.syncBlockEntity(from, pos);
        copyPlayer();
    }

    public void tick() {
        if (serverPlayer != null) {
            copyPlayer();
            f_91073_.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    private void copyPlayer() {
        Inventory from = serverPlayer.m_150109_();
        Inventory to = f_91074_.m_150109_();
        for (int i = 0; i < from.m_6643_(); i++) to.m_6836_(i, from.m_8020_(i).m_41777_());
        f_91074_.m_6027_(serverPlayer.m_20185_(), serverPlayer.m_20186_(), serverPlayer.m_20189_());
        f_91074_.f_19797_ = serverPlayer.f_19797_;
    }

    public BlockColors getBlockColors() {
        return blockColors;
    }

    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        // Minecraft sizes a screen from the scaled game window, not a fixed 427 by 240.
        if (screen != null) screen.init(font, 427, 240);
    }

    public void execute(Runnable task) {
        // The task always runs at once on the caller's thread, whereas Minecraft queues it for the
        // client thread when called from another thread.
        task.run();
    }
}
