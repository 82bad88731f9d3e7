/*
 * An empty client request that asks the server to open the relic menu of the altar nearest the
 * sender. The handler finds the altar with OpenAltarRelicsPacket.findNearestAltar and confirms
 * that an AltarBlockEntity stands there. It then opens the screen through NetworkHooks.openScreen
 * with an anonymous MenuProvider that builds an AltarMenu for that position.
 */
package com.obbelix.rexligion.network;

import com.obbelix.rexligion.block.AltarBlockEntity;
import com.obbelix.rexligion.block.AltarMenu;
import com.obbelix.rexligion.util.RexligionText;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

public class RequestOpenRelicMenuPacket {

    /**
     * There is no payload: the handler works out everything it needs on the server from the
     * sender.
     */
    public static void encode(RequestOpenRelicMenuPacket packet, FriendlyByteBuf buf) {}
    public static RequestOpenRelicMenuPacket decode(FriendlyByteBuf buf) { return new RequestOpenRelicMenuPacket(); }

    public static void handle(RequestOpenRelicMenuPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            BlockPos altarPos = OpenAltarRelicsPacket.findNearestAltar(player);
            if (altarPos == null) {
                player.m_213846_(RexligionText.body("No altar nearby."));
                return;
            }
            // The block entity is only type-checked and not kept; AltarMenu receives just the
            // position.
            if (!(player.m_284548_().m_7702_(altarPos) instanceof AltarBlockEntity)) {
                player.m_213846_(RexligionText.body("No altar nearby."));
                return;
            }

            // altarPos is used twice: by the server-side AltarMenu, and as openScreen's extra data
            // written for the client, so the client builds its menu for the same altar.
            NetworkHooks.openScreen(player, new MenuProvider() {
                @Override
                public Component m_5446_() {
                    return Component.m_237113_("Holy Relics");
                }

                @Override
                public AbstractContainerMenu m_7208_(int containerId,
                        Inventory playerInventory,
                        Player player) {
                    // The parameter player shadows the handler's local of the same name; only
                    // altarPos is taken from the enclosing scope.
                    return new AltarMenu(containerId, playerInventory, altarPos);
                }
            }, altarPos);
        });
        ctx.setPacketHandled(true);
    }
}
