// Stand-in for Forge for this project: opens a menu on the server and, on the attached client, its screen.
package net.minecraftforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class NetworkHooks {
    private NetworkHooks() {}

    /** The server menu becomes the player's open menu; the attached client builds its own from the position sent. */
    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        int id = player.nextContainerId();
        AbstractContainerMenu menu = provider.m_7208_(id, player.m_150109_(), player);
        player.f_36096_ = menu;
        Minecraft client = Minecraft.m_91087_();
        if (client.serverPlayer != player) return;
        FriendlyByteBuf data = new FriendlyByteBuf();
        data.m_130064_(pos);
        openOnClient(client, menu.getType(), id, data, provider.m_5446_());
    }

    private static <M extends AbstractContainerMenu> void openOnClient(Minecraft client, MenuType<M> type, int id,
            FriendlyByteBuf data, Component title) {
        Inventory inventory = client.f_91074_.m_150109_();
        M menu = type.create(id, inventory, data);
        client.f_91074_.f_36096_ = menu;
        Screen screen = MenuScreens.create(type, menu, inventory, title);
        if (screen != null) client.m_91152_(screen);
    }
}
