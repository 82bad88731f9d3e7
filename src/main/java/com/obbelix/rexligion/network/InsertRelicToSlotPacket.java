/*
 * Puts the relic in the player's main hand into a numbered relic slot of the nearest altar. The
 * slot index is the only payload, so encode and decode must handle it in the same form. The
 * server-thread work checks the held item and finds an altar with
 * OpenAltarRelicsPacket.findNearestAltar. It then checks the slot, moves the item and resends the
 * relic screen with OpenAltarRelicsPacket.sendTo.
 */
package com.obbelix.rexligion.network;

import com.obbelix.rexligion.block.AltarBlockEntity;
import com.obbelix.rexligion.religion.HolyRelics;
import com.obbelix.rexligion.util.RexligionText;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public class InsertRelicToSlotPacket {

    private final int slot;

    public InsertRelicToSlotPacket(int slot) { this.slot = slot; }

    public static void encode(InsertRelicToSlotPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.slot);
    }

    public static InsertRelicToSlotPacket decode(FriendlyByteBuf buf) {
        return new InsertRelicToSlotPacket(buf.m_130242_());
    }

    public static void handle(InsertRelicToSlotPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            // Only the main hand is checked; a relic in the off hand is not accepted.
            ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);
            if (!HolyRelics.isRelic(held)) {
                player.m_213846_(RexligionText.body("Hold a consecrated relic first."));
                return;
            }

            BlockPos altarPos = OpenAltarRelicsPacket.findNearestAltar(player);
            if (altarPos == null) {
                player.m_213846_(RexligionText.body("No altar nearby."));
                return;
            }
            // A position can be returned while the block entity there is not an AltarBlockEntity;
            // the player then sees the same message as when no altar is found.
            BlockEntity be = player.m_284548_().m_7702_(altarPos);
            if (!(be instanceof AltarBlockEntity altar)) {
                player.m_213846_(RexligionText.body("No altar nearby."));
                return;
            }

            // An index outside the altar's relic list, such as -1 or one equal to its size, is
            // dropped without any message.
            if (packet.slot < 0 || packet.slot >= altar.getRelics().size()) return;
            if (!altar.getRelics().get(packet.slot).m_41619_()) {
                player.m_213846_(RexligionText.body("That slot is already occupied."));
                return;
            }

            // The altar slot is set before the held stack is changed, so the value passed in is
            // built from the stack while it still holds the relic.
            altar.m_6836_(packet.slot, held.m_255036_(1));
            held.m_41774_(1);

            player.m_213846_(RexligionText.body("Relic placed."));
            OpenAltarRelicsPacket.sendTo(player);
        });
        ctx.setPacketHandled(true);
    }
}
