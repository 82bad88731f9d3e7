package com.obbelix.rexligion.guidebook;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Tracks which players have already received their one-time guidebook, so it's
 * not re-granted if they log in again (e.g. after it was thrown away).
 */
public class GuidebookSaveData extends SavedData {

    private static final String DATA_NAME = "rexligion_guidebook";

    private final Set<UUID> givenTo = new HashSet<>();

    /**
     * Returns the world-wide record under DATA_NAME, kept in the overworld's storage whatever level
     * is given, or a new empty one if none is stored.
     */
    public static GuidebookSaveData get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_().m_164861_(GuidebookSaveData::load, GuidebookSaveData::new, DATA_NAME);
    }

    private static GuidebookSaveData load(CompoundTag tag) {
        GuidebookSaveData data = new GuidebookSaveData();
        ListTag list = tag.m_128437_("givenTo", 8); // 8 = StringTag
        for (int i = 0; i < list.size(); i++) {
            // UUID.fromString throws on a malformed entry, and that aborts the whole load.
            data.givenTo.add(UUID.fromString(list.m_128778_(i)));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        // Order follows HashSet iteration, so it can differ between saves. load does not depend on
        // the order.
        for (UUID id : givenTo) {
            list.add(StringTag.m_129297_(id.toString()));
        }
        tag.m_128365_("givenTo", list);
        return tag;
    }

    public boolean hasBeenGiven(UUID playerId) {
        return givenTo.contains(playerId);
    }

    public void markGiven(UUID playerId) {
        // Only a newly added id flags the data for saving, so repeated calls for the same player
        // change nothing.
        if (givenTo.add(playerId)) {
            m_77762_();
        }
    }
}
