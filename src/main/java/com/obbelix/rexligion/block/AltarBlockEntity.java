/*
 * A block entity holding five relic slots plus an optional dedicated deity id, an optional owning
 * religion name and a tint colour, exposed as a Container so menus and block-drop code can use the
 * slots. Every setter marks the entity changed and calls syncToClient, which on the server asks
 * the level to push the entity's data to clients. The save format written by m_183515_ doubles as
 * the client update tag and packet, and m_142466_ reads it back for both disk loads and client
 * updates.
 */
package com.obbelix.rexligion.block;

import com.obbelix.rexligion.ModBlockEntities;
import com.obbelix.rexligion.religion.HolyBook;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class AltarBlockEntity extends BlockEntity implements Container {
    public static final int RELIC_SLOTS = 5;
    /**
     * Fixed at RELIC_SLOTS entries with no nulls; an empty stack marks a free slot.
     */
    private final NonNullList<ItemStack> relics = NonNullList.m_122780_(RELIC_SLOTS, ItemStack.f_41583_);
    /** Optional deity this altar is dedicated to. */
    private String dedicatedDeityId = null;
    /** Optional religion name that owns this altar. */
    private String owningReligion = null;
    /** ARGB tint; -1 = white (unchanged). */
    private int tintColorRgb = -1;

    public AltarBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ALTAR.get(), pos, state);
    }

    public NonNullList<ItemStack> getRelics() {
        return relics;
    }

    /**
     * Fills the first empty slot in index order with a copy, so the caller can shrink its own
     * stack afterwards; returns false when all five slots are occupied.
     */
    public boolean addRelic(ItemStack stack) {
        for (int i = 0; i < relics.size(); i++) {
            if (relics.get(i).m_41619_()) {
                relics.set(i, stack.m_41777_());
                m_6596_();
                syncToClient();
                return true;
            }
        }
        return false;
    }

    public ItemStack removeRelic(int slot) {
        // An out-of-range slot returns empty without marking the entity changed or syncing.
        if (slot < 0 || slot >= relics.size()) return ItemStack.f_41583_;
        ItemStack out = relics.get(slot);
        relics.set(slot, ItemStack.f_41583_);
        m_6596_();
        syncToClient();
        return out;
    }

    public boolean hasHolyBook() {
        for (ItemStack stack : relics) {
            // Scans slots in order; any holy book in any slot counts, and getHolyBookStack returns
            // the first one found.
            if (HolyBook.isHolyBook(stack)) return true;
        }
        return false;
    }

    public ItemStack getHolyBookStack() {
        for (ItemStack stack : relics) {
            if (HolyBook.isHolyBook(stack)) return stack;
        }
        return ItemStack.f_41583_;
    }

    public String getDedicatedDeityId() {
        return dedicatedDeityId;
    }

    public void setDedicatedDeityId(String dedicatedDeityId) {
        // Empty strings become null so isDedicated and saving agree; a null id is not written, and
        // a missing key loads back as null.
        this.dedicatedDeityId = dedicatedDeityId == null || dedicatedDeityId.isEmpty() ? null : dedicatedDeityId;
        m_6596_();
        syncToClient();
    }

    public boolean isDedicated() {
        return dedicatedDeityId != null && !dedicatedDeityId.isEmpty();
    }

    public String getOwningReligion() {
        return owningReligion;
    }

    public void setOwningReligion(String owningReligion) {
        this.owningReligion = owningReligion == null || owningReligion.isEmpty() ? null : owningReligion;
        m_6596_();
        syncToClient();
    }

    public boolean isOwned() {
        return owningReligion != null && !owningReligion.isEmpty();
    }

    public int getTintColorRgb() {
        return tintColorRgb;
    }

    public void setTintColorRgb(int colorRgb) {
        // Alpha is always forced to opaque: 0x123456 and 0xAB123456 both become 0xFF123456.
        this.tintColorRgb = 0xFF000000 | (colorRgb & 0xFFFFFF);
        m_6596_();
        syncToClient();
    }

    private void syncToClient() {
        // Runs only on the server; passing the same state as old and new changes nothing in the
        // world and only triggers the block update that sends this entity's data to clients.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            BlockState state = this.m_58900_();
            f_58857_.m_7260_(f_58858_, state, state, 3);
        }
    }

    @Override
    public int m_6643_() {
        return relics.size();
    }

    @Override
    public boolean m_7983_() {
        for (ItemStack stack : relics) {
            if (!stack.m_41619_()) return false;
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return relics.get(slot);
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        // The entity is marked changed and synced only when something was actually removed.
        ItemStack result = ContainerHelper.m_18969_(relics, slot, amount);
        if (!result.m_41619_()) {
            m_6596_();
            syncToClient();
        }
        return result;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        // Unlike the other mutators, this one neither marks the entity changed nor syncs.
        return ContainerHelper.m_18966_(relics, slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        relics.set(slot, stack);
        // The clamp runs after storing, but the stored object is the same stack, so the slot ends
        // up clamped too.
        if (stack.m_41613_() > this.m_6893_()) {
            stack.m_41764_(this.m_6893_());
        }
        m_6596_();
        syncToClient();
    }

    @Override
    public boolean m_6542_(Player player) {
        if (this.f_58857_ == null) return false;
        // Valid while this entity is still the one at its position and the player's squared
        // distance to the block centre is at most 64, that is, within 8 blocks.
        return this.f_58857_.m_7702_(this.f_58858_) == this
                && player.m_20275_(this.f_58858_.m_123341_() + 0.5, this.f_58858_.m_123342_() + 0.5, this.f_58858_.m_123343_() + 0.5) <= 64;
    }

    @Override
    public void m_6211_() {
        relics.clear();
        // Every slot is then set to an empty stack explicitly, so the list keeps its five empty
        // entries.
        for (int i = 0; i < relics.size(); i++) {
            relics.set(i, ItemStack.f_41583_);
        }
        m_6596_();
        syncToClient();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Passing true writes the item list even when every slot is empty, so a cleared altar also
        // clears client copies.
        ContainerHelper.m_18976_(tag, relics, true);
        if (dedicatedDeityId != null) {
            tag.m_128359_("dedicatedDeityId", dedicatedDeityId);
        }
        if (owningReligion != null) {
            tag.m_128359_("owningReligion", owningReligion);
        }
        tag.m_128405_("tintColorRgb", tintColorRgb);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // The item reader only fills slots present in the tag, so slots are emptied first;
        // otherwise relics removed on the server would linger in this copy.
        for (int i = 0; i < relics.size(); i++) {
            relics.set(i, ItemStack.f_41583_);
        }
        ContainerHelper.m_18980_(tag, relics);
        if (tag.m_128441_("dedicatedDeityId")) {
            this.dedicatedDeityId = tag.m_128461_("dedicatedDeityId");
        } else {
            this.dedicatedDeityId = null;
        }
        if (tag.m_128441_("owningReligion")) {
            this.owningReligion = tag.m_128461_("owningReligion");
        } else {
            this.owningReligion = null;
        }
        // A missing tint key falls back to -1, the white default.
        this.tintColorRgb = tag.m_128441_("tintColorRgb") ? tag.m_128451_("tintColorRgb") : -1;
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        // The update tag carries the full saved state, so newly loading clients see relics,
        // dedication, owner and tint.
        m_183515_(tag);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        m_142466_(tag);
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket pkt) {
        CompoundTag tag = pkt.m_131708_();
        if (tag != null) {
            // A packet without a tag leaves the current values in place.
            m_142466_(tag);
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return getUpdatePacket();
    }
}
