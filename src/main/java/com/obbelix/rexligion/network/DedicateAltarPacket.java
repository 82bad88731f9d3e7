/*
 * Binds or unbinds the altar a player currently has open to one of their religion's deities. No
 * position travels in the packet: the server looks up the altar recorded for the sender in
 * AltarUiContext, resolves its level and block entity, then acts on it. It either sets deity,
 * owner and tint and records the altar in the religion's owned list, or clears all three and
 * removes it from that list. Both branches use one altar key built from the dimension id and
 * position, so adding and removing touch the same entry.
 */
package com.obbelix.rexligion.network;

import com.obbelix.rexligion.block.AltarBlockEntity;
import com.obbelix.rexligion.religion.AltarUiContext;
import com.obbelix.rexligion.religion.AltarUtil;
import com.obbelix.rexligion.religion.Deity;
import com.obbelix.rexligion.religion.RankType;
import com.obbelix.rexligion.religion.Religion;
import com.obbelix.rexligion.religion.ReligionSaveData;
import com.obbelix.rexligion.religion.TheologyType;
import com.obbelix.rexligion.util.RexligionText;

import java.util.function.Supplier;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

/**
 * A Prophet (or Priest) dedicates the altar they currently have open to a deity
 * (or clears the dedication if {@code deityId} is empty).
 */
public class DedicateAltarPacket {

    private final String deityId;   // empty = clear dedication

    public DedicateAltarPacket(String deityId) { this.deityId = deityId; }

    /**
     * A null id is sent as empty, which the server treats as a request to clear.
     */
    public static void encode(DedicateAltarPacket p, FriendlyByteBuf buf) { buf.m_130070_(p.deityId == null ? "" : p.deityId); }
    public static DedicateAltarPacket decode(FriendlyByteBuf buf) { return new DedicateAltarPacket(buf.m_130277_()); }

    public static void handle(DedicateAltarPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            ReligionSaveData data = ReligionSaveData.get(player.m_284548_());
            Religion religion = data.getReligionOf(player.m_20148_());
            if (religion == null) { player.m_213846_(RexligionText.body("You are not in a religion.")); return; }
            RankType rank = religion.getRankOf(player.m_20148_());
            // Laymen and any other rank are refused; only the two named ranks pass.
            if (rank != RankType.PROPHET && rank != RankType.PRIEST) {
                player.m_213846_(RexligionText.body("Only Prophets and Priests can dedicate altars."));
                return;
            }
            if (religion.getTheologyType() == TheologyType.NON_THEISTIC) {
                player.m_213846_(RexligionText.body("This religion has no deities."));
                return;
            }
            // Which altar do they currently have open?
            GlobalPos openAltar = AltarUiContext.get(player.m_20148_());
            // A null entry means no open altar is recorded for this player.
            if (openAltar == null) {
                player.m_213846_(RexligionText.body("Open an altar's menu by right-clicking it first."));
                return;
            }
            ServerLevel level = player.m_20194_().m_129880_(openAltar.m_122640_());
            // The recorded dimension may not be available on the server; a null level ends the
            // request.
            if (level == null) {
                player.m_213846_(RexligionText.body("That altar could not be found."));
                return;
            }
            BlockEntity blockEntity = level.m_7702_(openAltar.m_122646_());
            // This also covers the block having been broken or replaced since the menu opened, as
            // any non-altar block entity fails the pattern match.
            if (!(blockEntity instanceof AltarBlockEntity altar)) {
                player.m_213846_(RexligionText.body("That altar could not be found."));
                return;
            }
            // The key combines the dimension's id string with the block position, matching what
            // removeOwnedAltar receives in the clear branch.
            String altarKey = AltarUtil.makeKey(openAltar.m_122640_().m_135782_().toString(), openAltar.m_122646_());
            // If a deity was selected, bind the altar and claim it for the religion.
            if (packet.deityId != null && !packet.deityId.isEmpty()) {
                // An unowned altar, or one already held by this religion, may be dedicated;
                // dedicating again just replaces the previous deity.
                if (altar.isOwned() && !religion.getName().equals(altar.getOwningReligion())) {
                    player.m_213846_(RexligionText.body("This altar is already claimed by another religion."));
                    return;
                }
                Deity deity = religion.getDeity(packet.deityId);
                if (deity == null) { player.m_213846_(RexligionText.body("Deity not found.")); return; }

                altar.setDedicatedDeityId(deity.getId());
                altar.setOwningReligion(religion.getName());
                // The tint follows the religion's colour, not the deity's.
                altar.setTintColorRgb(religion.getColorRgb());
                religion.addOwnedAltar(altarKey);
                data.markDirty();
                player.m_213846_(RexligionText.body("This altar is now dedicated to " + deity.getSymbol() + " " + deity.getName() + "."));
                OpenAltarPacket.sendTo(player);
                return;
            }
            // Clearing the dedication: only your own religion's altar.
            if (altar.isOwned() && !religion.getName().equals(altar.getOwningReligion())) {
                // As when dedicating, an unowned altar passes this check, so clearing it just
                // resets the fields.
                player.m_213846_(RexligionText.body("This altar belongs to another religion."));
                return;
            }
            // Clear the dedication and ownership; the tint goes back to white.
            altar.setDedicatedDeityId(null);
            altar.setOwningReligion(null);
            altar.setTintColorRgb(16777215);
            religion.removeOwnedAltar(altarKey);
            data.markDirty();
            player.m_213846_(RexligionText.body("Altar dedication cleared."));
            OpenAltarPacket.sendTo(player);
        });
        ctx.setPacketHandled(true);
    }
}
