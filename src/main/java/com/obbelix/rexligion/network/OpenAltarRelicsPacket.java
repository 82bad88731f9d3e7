/*
 * Tells the client which relic slots of the altar nearest the player are filled, and with what.
 * sendTo looks for the closest AltarBlockEntity within six blocks on every axis. It fills a list
 * of RELIC_SLOTS names with each non-empty relic's display name and sends it only to that player.
 * No length is written to the wire, so encode, decode and the list built in sendTo all depend on
 * it holding exactly RELIC_SLOTS entries. handle passes the result to AltarScreen.updateRelicSlots
 * on the main thread.
 */
package com.obbelix.rexligion.network;

import com.obbelix.rexligion.block.AltarBlockEntity;
import com.obbelix.rexligion.client.gui.AltarScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server → Client: lists the relic slots for the nearest altar block.
 */
public class OpenAltarRelicsPacket {

    /**
     * False when no altar was found within range, in which case every slot name is empty.
     */
    private final boolean altarFound;
    /** List of size 5; empty string = empty slot. */
    private final List<String> slotDisplayNames;

    public OpenAltarRelicsPacket(boolean altarFound, List<String> slotDisplayNames) {
        this.altarFound       = altarFound;
        this.slotDisplayNames = slotDisplayNames;
    }

    // ── Server-side factory ───────────────────────────────────────────────────

    public static void sendTo(ServerPlayer player) {
        // Find nearest altar within 6 blocks
        BlockPos altarPos = findNearestAltar(player);
        boolean found = altarPos != null;

        List<String> names = new ArrayList<>();
        // Pre-filling with empty strings gives the list exactly RELIC_SLOTS entries even when no
        // altar is found or it holds fewer relics.
        for (int i = 0; i < AltarBlockEntity.RELIC_SLOTS; i++) names.add("");

        // The block at the found position is type-checked again; if it is not an AltarBlockEntity,
        // all names stay empty while found is still true.
        if (found && player.m_284548_().m_7702_(altarPos) instanceof AltarBlockEntity be) {
            NonNullList<ItemStack> relics = be.getRelics();
            // The loop is bounded by both sizes so a relic list longer than RELIC_SLOTS cannot
            // index past the names list.
            for (int i = 0; i < relics.size() && i < names.size(); i++) {
                if (!relics.get(i).m_41619_()) {
                    names.set(i, relics.get(i).m_41786_().getString());
                }
            }
        }

        RexligionNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new OpenAltarRelicsPacket(found, names));
    }

    /**
     * Scans the 13×13×13 cube of 2197 positions centred on the player and returns the altar with
     * the smallest m_123331_ value from the centre, or null if there is none. The strict less-than
     * keeps the first altar met on ties, in loop order with dx, then dy, then dz counting up from
     * -6.
     */
    static BlockPos findNearestAltar(ServerPlayer player) {
        BlockPos center = player.m_20183_();
        BlockPos closest = null;
        double closestDist = Double.MAX_VALUE;
        int radius = 6;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockPos pos = center.m_7918_(dx, dy, dz);
                    if (player.m_284548_().m_7702_(pos) instanceof AltarBlockEntity) {
                        double dist = pos.m_123331_(center);
                        if (dist < closestDist) {
                            closestDist = dist;
                            closest = pos;
                        }
                    }
                }
            }
        }
        return closest;
    }

    // ── Encode / Decode ───────────────────────────────────────────────────────

    public static void encode(OpenAltarRelicsPacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.altarFound);
        // No count is written because decode reads exactly RELIC_SLOTS strings; a list of any
        // other length would leave the stream out of step.
        for (String name : packet.slotDisplayNames) {
            buf.m_130070_(name);
        }
    }

    public static OpenAltarRelicsPacket decode(FriendlyByteBuf buf) {
        boolean found = buf.readBoolean();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < AltarBlockEntity.RELIC_SLOTS; i++) {
            names.add(buf.m_130277_());
        }
        return new OpenAltarRelicsPacket(found, names);
    }

    public static void handle(OpenAltarRelicsPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() ->
                AltarScreen.updateRelicSlots(packet.altarFound, packet.slotDisplayNames));
        ctx.setPacketHandled(true);
    }
}
