/*
 * Sends a relic slot index to the server, which takes that relic out of the altar nearest the
 * sender and passes it to the sender. The handler finds the altar with
 * OpenAltarRelicsPacket.findNearestAltar and checks that the block entity there is an
 * AltarBlockEntity. It then validates the index against the altar's relic list and skips empty
 * slots before calling removeRelic. Finally OpenAltarRelicsPacket.sendTo resends the relic view so
 * the client sees the emptied slot.
 */
package com.obbelix.rexligion.network;

import com.obbelix.rexligion.block.AltarBlockEntity;
import com.obbelix.rexligion.util.RexligionText;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public class RemoveRelicFromSlotPacket {

    private final int slot;

    public RemoveRelicFromSlotPacket(int slot) {
        this.slot = slot;
    }

    public static void encode(RemoveRelicFromSlotPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.slot);
    }

    public static RemoveRelicFromSlotPacket decode(FriendlyByteBuf buf) {
        return new RemoveRelicFromSlotPacket(buf.m_130242_());
    }

    public static void handle(RemoveRelicFromSlotPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            BlockPos altarPos = OpenAltarRelicsPacket.findNearestAltar(player);
            if (altarPos == null) {
                player.m_213846_(RexligionText.body("No altar nearby."));
                return;
            }

            BlockEntity be = player.m_284548_().m_7702_(altarPos);
            // A missing altar and a block entity of the wrong type give the same reply, so the
            // client cannot tell the two cases apart.
            if (!(be instanceof AltarBlockEntity altar)) {
                player.m_213846_(RexligionText.body("No altar nearby."));
                return;
            }

            // The index comes from the client, so it is bounds-checked. With four relic slots,
            // both 4 and -1 return silently.
            if (packet.slot < 0 || packet.slot >= altar.getRelics().size()) return;
            if (altar.getRelics().get(packet.slot).m_41619_()) return;

            // removeRelic empties the slot, marks the altar and syncs it before the stack is
            // handed on.
            ItemStack relic = altar.removeRelic(packet.slot);
            // The relic has already left the altar at this point. When the first call returns
            // false, the same stack goes to the second call instead.
            if (!player.m_150109_().m_36054_(relic)) {
                player.m_36176_(relic, false);
            }
            player.m_213846_(RexligionText.body("Relic removed."));
            OpenAltarRelicsPacket.sendTo(player);
        });
        ctx.setPacketHandled(true);
    }
}
