/*
 * Sends a Prophet's new-deity form to the server, which checks it against the sender's religion
 * and, if every check passes, adds the deity, deducts piety and tells online members. encode
 * replaces null strings with defaults, "" or "*" for the symbol, so decode, reading the same six
 * fields in order, gets values. handle checks rank, theology, wrath, name, uniqueness, count
 * limits, piety, traits and preferred item in that order, and returns with a chat message at the
 * first failure. Nothing in the religion is changed until all of these checks pass.
 */
package com.obbelix.rexligion.network;

import com.obbelix.rexligion.RexligionConfig;
import com.obbelix.rexligion.religion.Deity;
import com.obbelix.rexligion.religion.DeityPreferredItems;
import com.obbelix.rexligion.religion.DeityTrait;
import com.obbelix.rexligion.religion.RankType;
import com.obbelix.rexligion.religion.Religion;
import com.obbelix.rexligion.religion.ReligionSaveData;
import com.obbelix.rexligion.religion.TheologyType;
import com.obbelix.rexligion.util.RexligionText;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Prophet declares a new deity with a name, description, symbol, colour,
 * preferred offering and a set of chosen traits.
 */
public class DeclareDeityPacket {

    private final String name;
    private final String description;
    private final String symbol;
    private final int colorRgb;
    /**
     * May be empty; DeityPreferredItems decides whether the given value, empty or not, is
     * acceptable.
     */
    private final String preferredSacrificeItemId;
    /**
     * Comma-separated trait names, parsed in handle into DeityTrait values regardless of case or
     * spacing.
     */
    private final String traitsCsv;

    public DeclareDeityPacket(String name, String description, String symbol, int colorRgb,
                       String preferredSacrificeItemId, String traitsCsv) {
        this.name = name;
        this.description = description;
        this.symbol = symbol;
        this.colorRgb = colorRgb;
        this.preferredSacrificeItemId = preferredSacrificeItemId;
        this.traitsCsv = traitsCsv;
    }

    public static void encode(DeclareDeityPacket p, FriendlyByteBuf buf) {
        buf.m_130070_(p.name == null ? "" : p.name);
        buf.m_130070_(p.description == null ? "" : p.description);
        // A null symbol is sent as "*" rather than empty, so the server's fallback to the name's
        // first letter does not apply to it.
        buf.m_130070_(p.symbol == null ? "*" : p.symbol);
        buf.writeInt(p.colorRgb);
        buf.m_130070_(p.preferredSacrificeItemId == null ? "" : p.preferredSacrificeItemId);
        buf.m_130070_(p.traitsCsv == null ? "" : p.traitsCsv);
    }

    public static DeclareDeityPacket decode(FriendlyByteBuf buf) {
        return new DeclareDeityPacket(buf.m_130277_(), buf.m_130277_(), buf.m_130277_(), buf.readInt(), buf.m_130277_(), buf.m_130277_());
    }

    public static void handle(DeclareDeityPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            ReligionSaveData data = ReligionSaveData.get(player.m_284548_());
            Religion religion = data.getReligionOf(player.m_20148_());
            if (religion == null || religion.getRankOf(player.m_20148_()) != RankType.PROPHET) {
                player.m_213846_(RexligionText.body("Only the Prophet can declare a deity."));
                return;
            }
            if (religion.getTheologyType() == TheologyType.NON_THEISTIC) {
                player.m_213846_(RexligionText.body("Set theology to Monotheistic or Polytheistic first."));
                return;
            }
            // Wrath is tested against the current wall-clock time in milliseconds.
            if (religion.isUnderWrath(System.currentTimeMillis())) {
                player.m_213846_(RexligionText.body("The gods are wrathful — you cannot declare new deities now."));
                return;
            }
            // The name is trimmed before the 1–32 length check, so "  Sol  " is checked and stored
            // as "Sol".
            String name = packet.name == null ? "" : packet.name.trim();
            if (name.isEmpty() || name.length() > 32) {
                player.m_213846_(RexligionText.body("Deity name must be 1–32 characters."));
                return;
            }
            // Unique deity name + hard cap of 9.
            for (Deity d : religion.getDeities().values()) {
                // The comparison ignores case, so "sol" collides with an existing "Sol".
                if (d.getName().equalsIgnoreCase(name)) {
                    player.m_213846_(RexligionText.body("A deity with that name already exists."));
                    return;
                }
            }
            // The count is checked after names, so a duplicate name is reported even when the
            // religion is already full.
            if (religion.getDeities().size() >= Religion.MAX_DEITIES) {
                player.m_213846_(RexligionText.body("Maximum of 9 deities reached."));
                return;
            }
            // Under monotheism any existing deity blocks a second one, whatever the general cap
            // allows.
            if (religion.getTheologyType() == TheologyType.MONOTHEISTIC && !religion.getDeities().isEmpty()) {
                player.m_213846_(RexligionText.body("Monotheism allows only one deity."));
                return;
            }
            int cost = RexligionConfig.deityDeclareCost.get();
            // Piety is only checked here; it is deducted after the deity has been added.
            if (religion.getCurrentPiety() < cost) {
                player.m_213846_(RexligionText.body("Not enough piety to declare a deity (" + cost + " required)."));
                return;
            }
            // A LinkedHashSet keeps traits in the order given and drops repeats, so the same name
            // written twice in any case counts once toward maxTraits.
            Set<DeityTrait> traits = new LinkedHashSet<>();

            // The trait limit depends on theology; any other non-monotheistic type, in practice
            // polytheism once NON_THEISTIC is excluded above, uses the polytheism setting.
            int maxTraits = religion.getTheologyType() == TheologyType.MONOTHEISTIC
                    ? RexligionConfig.deityMaxTraitsMonotheism.get()
                    : RexligionConfig.deityMaxTraitsPolytheism.get();
            if (packet.traitsCsv != null && !packet.traitsCsv.isBlank()) {
                for (String part : packet.traitsCsv.split(",")) {
                    // Each token is trimmed and upper-cased before valueOf; empty tokens, such as
                    // those from doubled or trailing commas, are skipped.
                    String t = part.trim().toUpperCase();
                    if (t.isEmpty()) continue;
                    try {
                        traits.add(DeityTrait.valueOf(t));
                    } catch (IllegalArgumentException e) {
                        player.m_213846_(RexligionText.body("Unknown trait: " + t));
                        return;
                    }
                }
            }
            if (traits.isEmpty()) {
                player.m_213846_(RexligionText.body("Pick at least one deity trait."));
                return;
            }
            if (traits.size() > maxTraits) {
                player.m_213846_(RexligionText.body("Too many traits (max " + maxTraits + " for this theology)."));
                return;
            }
            // A null item id is treated the same as an empty one.
            String preferredItem = packet.preferredSacrificeItemId == null ? "" : packet.preferredSacrificeItemId.trim();
            if (!DeityPreferredItems.isAllowed(preferredItem)) {
                player.m_213846_(RexligionText.body("That item is not an allowed preferred offering."));
                return;
            }
            // Each deity in a religion must prefer a different item (all must be distinct).
            if (!preferredItem.isEmpty()) {
                // Only a non-empty choice is compared, so several deities may all have no
                // preferred item.
                for (Deity existingDeity : religion.getDeities().values()) {
                    if (preferredItem.equals(existingDeity.getPreferredSacrificeItemId())) {
                        player.m_213846_(RexligionText.body(existingDeity.getName()
                                + " already has that preferred item — each deity in a religion needs a unique one."));
                        return;
                    }
                }
            }

            // The deity id is a random UUID string, not derived from the name.
            String id = UUID.randomUUID().toString();
            // A blank symbol falls back to the name's first character, so "Sol" gives "S". Any
            // symbol is then cut to at most 4 characters, so "Radiant" becomes "Radi".
            String symbol = packet.symbol == null || packet.symbol.isBlank() ? name.substring(0, 1) : packet.symbol.trim();
            if (symbol.length() > 4) symbol = symbol.substring(0, 4);

            Deity deity = new Deity(id, name, packet.description, symbol, packet.colorRgb, preferredItem, traits);
            // addDeity can still refuse; piety is deducted only when it succeeds.
            if (!religion.addDeity(deity)) {
                player.m_213846_(RexligionText.body("Could not declare deity."));
                return;
            }
            // Deducts the cost, passing the religion's computed maximum piety along.
            religion.addPiety(-cost, religion.computeMaxPiety());
            data.markDirty();
            // Tell every online member a new deity was declared.
            for (UUID memberId : religion.getMembers().keySet()) {
                // Members who are not online resolve to null and are skipped.
                ServerPlayer m = player.m_20194_().m_6846_().m_11259_(memberId);
                if (m != null) {
                    m.m_213846_(RexligionText.body("A new deity has been declared: " + symbol + " " + name));
                }
            }
            OpenAltarPacket.sendTo(player);
        });
        ctx.setPacketHandled(true);
    }
}
