/*
 * Carries a player's request to found a religion from client to server and applies it there.
 * encode and decode handle the same six fields in the same order: name, symbol, the colour int,
 * then the three rank titles. handle runs as queued server work and rejects blank names, players
 * already in a religion and taken names. It then charges the configured item cost from the main
 * inventory, builds the Religion, stores it in the level's ReligionSaveData, announces it to every
 * online player and refreshes the founder's altar screen.
 */
package com.obbelix.rexligion.network;

import com.obbelix.rexligion.RexligionConfig;
import com.obbelix.rexligion.religion.RankType;
import com.obbelix.rexligion.religion.Religion;
import com.obbelix.rexligion.religion.ReligionSaveData;
import com.obbelix.rexligion.util.RexligionText;
import com.obbelix.rexligion.util.SoundHelper;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/** Player founds a new religion (consumes the configured creation cost item). */
public class CreateReligionPacket {

    private final String name;
    private final String symbol;
    /**
     * Sent as a raw int and passed unchanged to the Religion constructor.
     */
    private final int colorRgb;
    /**
     * The three rank titles may be blank; handle then leaves that rank's name as Religion sets it.
     */
    private final String prophetName;
    private final String priestName;
    private final String laymanName;

    public CreateReligionPacket(String name, String symbol, int colorRgb,
                                String prophetName, String priestName, String laymanName) {
        this.name = name;
        this.symbol = symbol;
        this.colorRgb = colorRgb;
        this.prophetName = prophetName;
        this.priestName = priestName;
        this.laymanName = laymanName;
    }

    /**
     * The write order here must match the read order in decode exactly; the colour is the only int
     * and sits third.
     */
    public static void encode(CreateReligionPacket p, FriendlyByteBuf buf) {
        buf.m_130070_(p.name);
        buf.m_130070_(p.symbol);
        buf.writeInt(p.colorRgb);
        buf.m_130070_(p.prophetName);
        buf.m_130070_(p.priestName);
        buf.m_130070_(p.laymanName);
    }

    public static CreateReligionPacket decode(FriendlyByteBuf buf) {
        return new CreateReligionPacket(
                buf.m_130277_(), buf.m_130277_(), buf.readInt(),
                buf.m_130277_(), buf.m_130277_(), buf.m_130277_());
    }

    public static void handle(CreateReligionPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The work runs later on the server thread, and the sender can be gone by then, hence the
        // null check inside.
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            if (packet.name == null || packet.name.isBlank()) {
                player.m_213846_(RexligionText.body("Religion name cannot be empty."));
                return;
            }

            ReligionSaveData data = ReligionSaveData.get(player.m_284548_());
            // Membership is checked before the name, so a member who also picks a taken name is
            // only told they already belong to a religion.
            if (data.getReligionOf(player.m_20148_()) != null) {
                player.m_213846_(RexligionText.body("You are already part of a religion."));
                return;
            }
            if (data.nameTaken(packet.name)) {
                player.m_213846_(RexligionText.body("That religion name is already taken."));
                return;
            }

            // Charge the configured creation cost.
            Item costItem = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(RexligionConfig.creationCostItemId.get()));
            int costAmount = RexligionConfig.creationCostAmount.get();
            // hasEnough runs before consume, so no items are removed unless the whole cost is
            // present; a cost of 0 or less passes the check and skips consume.
            if (!hasEnough(player, costItem, costAmount)) {
                player.m_213846_(RexligionText.body(
                        "You need " + costAmount + "x " + RexligionConfig.creationCostItemId.get() + " to found a religion."));
                return;
            }
            if (costAmount > 0) consume(player, costItem, costAmount);

            Religion religion = new Religion(packet.name, packet.symbol, packet.colorRgb, player.m_20148_());
            // Only non-blank titles replace rank names; for example, an empty priestName keeps the
            // PRIEST name the Religion already has.
            if (!packet.prophetName.isBlank()) religion.setRankName(RankType.PROPHET, packet.prophetName);
            if (!packet.priestName.isBlank()) religion.setRankName(RankType.PRIEST, packet.priestName);
            if (!packet.laymanName.isBlank()) religion.setRankName(RankType.LAYMAN, packet.laymanName);
            data.addReligion(religion);

            // Broadcast the founding.
            player.m_284548_().m_7654_().m_6846_().m_240416_(
                    RexligionText.header(religion.getRankName(RankType.PROPHET) + " "
                            + player.m_36316_().getName() + " has founded " + religion.getName() + "!"), false);
            // The sound goes to each online player, not just the founder.
            for (ServerPlayer online : player.m_284548_().m_7654_().m_6846_().m_11314_()) {
                SoundHelper.play(online, "minecraft:ui.toast.challenge_complete");
            }

            OpenAltarPacket.sendTo(player); // refresh UI
        });
        // Marked handled at once, before the queued work has run.
        ctx.setPacketHandled(true);
    }

    /**
     * Sums counts over every stack in the inventory's main item list; for example, stacks of 40
     * and 30 of the item meet a cost of 64.
     */
    private static boolean hasEnough(ServerPlayer player, Item item, int amount) {
        if (amount <= 0) return true;
        int count = 0;
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_150930_(item)) count += stack.m_41613_();
        }
        return count >= amount;
    }

    /**
     * Takes from matching stacks in list order until the amount is met. For a cost of 64 with
     * stacks of 40 and 30, the first stack is emptied and 24 come off the second, leaving 6. It
     * relies on hasEnough having passed, since it does not report a shortfall.
     */
    private static void consume(ServerPlayer player, Item item, int amount) {
        int remaining = amount;
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (remaining <= 0) break;
            if (stack.m_150930_(item)) {
                int take = Math.min(remaining, stack.m_41613_());
                stack.m_41774_(take);
                remaining -= take;
            }
        }
    }
}
