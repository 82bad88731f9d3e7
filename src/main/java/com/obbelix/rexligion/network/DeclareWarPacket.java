/*
 * Lets a Prophet start a Holy War against one named religion or, with a blank name, against every
 * other religion. handle drops requests from non-prophets and rejects them when a war is already
 * running or piety is short of the configured cost. It then resolves the target set, deducts
 * piety, records the war with an end time one day ahead, saves and announces the war server-wide.
 */
package com.obbelix.rexligion.network;

import com.obbelix.rexligion.RexligionConfig;
import com.obbelix.rexligion.religion.RankType;
import com.obbelix.rexligion.religion.Religion;
import com.obbelix.rexligion.religion.ReligionSaveData;
import com.obbelix.rexligion.util.RexligionText;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Prophet declares Holy War against one specific religion (empty = all religions). */
public class DeclareWarPacket {

    private final String targetReligionName;

    public DeclareWarPacket(String targetReligionName) {
        this.targetReligionName = targetReligionName;
    }

    public static void encode(DeclareWarPacket p, FriendlyByteBuf buf) { buf.m_130070_(p.targetReligionName); }

    public static DeclareWarPacket decode(FriendlyByteBuf buf) { return new DeclareWarPacket(buf.m_130277_()); }

    public static void handle(DeclareWarPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            ReligionSaveData data = ReligionSaveData.get(player.m_284548_());
            Religion religion = data.getReligionOf(player.m_20148_());
            // Non-members and non-prophets get no message; the request is simply dropped.
            if (religion == null || religion.getRankOf(player.m_20148_()) != RankType.PROPHET) return;
            long now = System.currentTimeMillis();
            if (religion.isAtWar(now)) {
                player.m_213846_(RexligionText.body("Your religion is already at war."));
                return;
            }
            int cost = RexligionConfig.holyWarPietyCost.get();
            if (religion.getCurrentPiety() < cost) {
                player.m_213846_(RexligionText.body("Not enough piety to declare Holy War."));
                return;
            }
            // Targets are stored as religion names, kept in insertion order without duplicates.
            Set<String> targets = new LinkedHashSet<>();
            if (packet.targetReligionName.isBlank()) {
                // The sender's own religion is left out by name comparison; with no other
                // religions the set stays empty.
                for (Religion other : data.getAllReligions()) {
                    if (!other.getName().equals(religion.getName())) targets.add(other.getName());
                }
            } else {
                // A name that matches no religion and the sender's own name get the same reply;
                // the self-check uses exact equals.
                if (data.getReligionByName(packet.targetReligionName) == null
                        || packet.targetReligionName.equals(religion.getName())) {
                    player.m_213846_(RexligionText.body("No such religion."));
                    return;
                }
                targets.add(packet.targetReligionName);
            }
            int maxPiety = religion.computeMaxPiety();
            religion.addPiety(-cost, maxPiety);
            // now is in epoch milliseconds, so 24 × 3,600,000 = 86,400,000 ms puts the war's end
            // one day after the declaration.
            religion.declareWar(targets, now + 24L * 3600_000L);
            data.markDirty();
            player.m_284548_().m_7654_().m_6846_().m_240416_(
                    RexligionText.header(religion.getName() + " has declared a Holy War"
                            + (packet.targetReligionName.isBlank() ? " on all religions!" : " on " + packet.targetReligionName + "!")), false);
            OpenAltarPacket.sendTo(player);
        });
        ctx.setPacketHandled(true);
    }
}
