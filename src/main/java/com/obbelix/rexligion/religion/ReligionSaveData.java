/*
 * Holds all religion state for the server in one SavedData: religions by name, a
 * player-to-religion index, and per-player or per-religion timestamps, invites, join requests and
 * spirituality scores. load rebuilds every map from a tag, and m_7176_ writes the same keys back.
 * playerReligion is never written itself; it is rebuilt from each religion's member list on load.
 * The mutating methods change the Religion object and the index maps together and then call
 * m_77762_, and markDirty makes that same call for code that edits a Religion directly. Religion
 * names key several maps at once, so renameReligion has to rewrite each of them.
 */
package com.obbelix.rexligion.religion;

import com.obbelix.rexligion.util.RexligionText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

public class ReligionSaveData extends SavedData {
    /**
     * Storage key used by get; under another name, existing saves would not be found and get would
     * hand back a new empty instance.
     */
    private static final String DATA_NAME = "rexligion_religions";

    private final Map<String, Religion> religionsByName = new HashMap<>();
    /**
     * Reverse index from player to religion name, filled from member lists on load. It holds one
     * name per player, so a later put replaces an earlier one.
     */
    private final Map<UUID, String> playerReligion = new HashMap<>();
    /**
     * Times are whatever millisecond clock the caller passes in; canConfessNow compares them
     * against a 24-hour span.
     */
    private final Map<UUID, Long> lastConfessionMillis = new HashMap<>();
    /**
     * Keyed by religion name, which is why renameReligion moves the entry.
     */
    private final Map<String, Long> lastTheftDrainMillis = new HashMap<>();
    /**
     * Player to item id to the time of that player's last sacrifice of that item, so each item has
     * its own cooldown.
     */
    private final Map<UUID, Map<String, Long>> lastSacrificeMillis = new HashMap<>();
    /**
     * Start of each player's current miracle window, paired with the count in
     * miracleAttemptsInWindow; tryConsumeMiracleAttempt resets both together.
     */
    private final Map<UUID, Long> miracleWindowStart = new HashMap<>();
    private final Map<UUID, Integer> miracleAttemptsInWindow = new HashMap<>();
    private final Map<String, Set<UUID>> joinRequests = new HashMap<>();
    /**
     * One pending invite per player; inviting again replaces the earlier religion name.
     */
    private final Map<UUID, String> pendingInvites = new HashMap<>();
    /**
     * Scores are kept per player and religion, so a score stays stored until clearSpirituality
     * drops it, as removeMember does.
     */
    private final Map<String, Integer> spiritualityScores = new HashMap<>();

    /**
     * Returns the world-wide instance kept in the overworld's storage, whatever level is given, or
     * a new empty one when nothing has been saved under DATA_NAME yet.
     */
    public static ReligionSaveData get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_()
                .m_164861_(ReligionSaveData::load, ReligionSaveData::new, DATA_NAME);
    }

    /**
     * Restores each religion in full, then the top-level maps. A section missing from the tag
     * reads as an empty list or compound, so that part of the state simply loads empty.
     */
    private static ReligionSaveData load(CompoundTag tag) {
        ReligionSaveData data = new ReligionSaveData();

        ListTag religionList = tag.m_128437_("religions", 10);
        for (int i = 0; i < religionList.size(); i++) {
            CompoundTag r = religionList.m_128728_(i);
            Religion religion = new Religion(
                r.m_128461_("name"),
                r.m_128461_("symbol"),
                r.m_128451_("color"),
                r.m_128342_("founderId")
            );
            religion.setCurrentPiety(r.m_128451_("currentPiety"));

            ListTag bannedList = r.m_128437_("bannedItems", 8);
            for (int j = 0; j < bannedList.size(); j++) {
                religion.getBannedItems().add(bannedList.m_128778_(j));
            }
            ListTag encouragedList = r.m_128437_("encouragedItems", 8);
            for (int j = 0; j < encouragedList.size(); j++) {
                religion.getEncouragedItems().add(encouragedList.m_128778_(j));
            }

            ListTag warTargetsList = r.m_128437_("warTargets", 8);
            Set<String> targets = new LinkedHashSet<>();
            for (int j = 0; j < warTargetsList.size(); j++) {
                targets.add(warTargetsList.m_128778_(j));
            }
            // declareWar is called even with an empty target list, so the saved end time is
            // restored either way.
            religion.declareWar(targets, r.m_128454_("warEndTimeMillis"));

            // The altar is restored only when its dimension key was saved, matching m_7176_, which
            // writes it only when hasAltarLocation is true.
            if (r.m_128441_("altarDimensionKey")) {
                religion.setAltarLocation(
                    r.m_128461_("altarDimensionKey"),
                    r.m_128451_("altarX"), r.m_128451_("altarY"), r.m_128451_("altarZ")
                );
            }
            if (r.m_128441_("officialHolyBookId")) {
                religion.setOfficialHolyBookId(r.m_128461_("officialHolyBookId"));
            }
            // An unknown theology name falls back to NON_THEISTIC instead of failing the whole
            // load. When the key is absent, the religion keeps whatever theology it had after
            // construction.
            if (r.m_128441_("theologyType")) {
                try {
                    religion.setTheologyType(TheologyType.valueOf(r.m_128461_("theologyType")));
                } catch (IllegalArgumentException ignored) {
                    religion.setTheologyType(TheologyType.NON_THEISTIC);
                }
            }
            religion.setWrathUntilMillis(r.m_128454_("wrathUntilMillis"));
            religion.setDeityRemoveCooldownUntilMillis(r.m_128454_("deityRemoveCooldownUntilMillis"));

            ListTag deityList = r.m_128437_("deities", 10);
            for (int j = 0; j < deityList.size(); j++) {
                CompoundTag d = deityList.m_128728_(j);
                Set<DeityTrait> traits = new LinkedHashSet<>();
                ListTag traitList = d.m_128437_("traits", 8);
                for (int t = 0; t < traitList.size(); t++) {
                    // Traits are parsed one by one and unknown names are skipped, so a deity keeps
                    // every trait that still parses.
                    try {
                        traits.add(DeityTrait.valueOf(traitList.m_128778_(t)));
                    } catch (IllegalArgumentException ignored) {}
                }
                Deity deity = new Deity(
                    d.m_128461_("id"), d.m_128461_("name"), d.m_128461_("description"),
                    d.m_128461_("symbol"), d.m_128451_("colorRgb"),
                    d.m_128461_("preferredSacrificeItemId"), traits
                );
                // The test is on key presence, not on value, so a saved favor of 0 stays 0 and
                // only a missing key gives 50.
                deity.setFavor(d.m_128441_("favor") ? d.m_128451_("favor") : 50);
                deity.setLastWorshipMillis(d.m_128454_("lastWorshipMillis"));
                religion.getDeities().put(deity.getId(), deity);
            }
            ListTag devotionList = r.m_128437_("devotion", 10);
            for (int j = 0; j < devotionList.size(); j++) {
                CompoundTag dev = devotionList.m_128728_(j);
                UUID pid = dev.m_128342_("playerId");
                LinkedHashSet<String> set = new LinkedHashSet<>();
                ListTag ids = dev.m_128437_("deityIds", 8);
                for (int t = 0; t < ids.size(); t++) set.add(ids.m_128778_(t));
                religion.setDevotion(pid, set);
            }

            ListTag ownedAltarsList = r.m_128437_("ownedAltars", 8);
            for (int j = 0; j < ownedAltarsList.size(); j++) {
                religion.addOwnedAltar(ownedAltarsList.m_128778_(j));
            }

            // A rank name is overridden only when its key exists. m_7176_ writes every rank, so
            // after one save all ranks are present.
            for (RankType rank : RankType.values()) {
                String key = "rankName_" + rank.name();
                if (r.m_128441_(key)) {
                    religion.setRankName(rank, r.m_128461_(key));
                }
            }

            // Cleared first so that only the saved list defines membership, whatever the
            // constructor put there.
            religion.getMembers().clear();
            ListTag memberList = r.m_128437_("members", 10);
            for (int j = 0; j < memberList.size(); j++) {
                CompoundTag m = memberList.m_128728_(j);
                // Unlike theology and traits, this valueOf has no guard, so an unknown rank name
                // throws IllegalArgumentException out of load.
                religion.getMembers().put(m.m_128342_("id"), RankType.valueOf(m.m_128461_("rank")));
            }

            // Keyed by the saved name; if two saved religions share a name, the later one replaces
            // the earlier.
            data.religionsByName.put(religion.getName(), religion);
            // The index is rebuilt from membership. A player listed in two religions ends up
            // pointing at whichever religion was loaded last.
            for (UUID memberId : religion.getMembers().keySet()) {
                data.playerReligion.put(memberId, religion.getName());
            }
        }

        // These maps are saved as compounds keyed by UUID strings; UUID.fromString throws on a key
        // that is not a valid UUID.
        CompoundTag confessions = tag.m_128469_("lastConfessionMillis");
        for (String key : confessions.m_128431_()) {
            data.lastConfessionMillis.put(UUID.fromString(key), confessions.m_128454_(key));
        }

        CompoundTag theftDrain = tag.m_128469_("lastTheftDrainMillis");
        for (String key : theftDrain.m_128431_()) {
            data.lastTheftDrainMillis.put(key, theftDrain.m_128454_(key));
        }

        // Two levels deep: the outer key is the player's UUID, and the inner compound maps item id
        // to time.
        CompoundTag sacrifices = tag.m_128469_("lastSacrificeMillis");
        for (String playerKey : sacrifices.m_128431_()) {
            CompoundTag perItem = sacrifices.m_128469_(playerKey);
            Map<String, Long> itemMap = new HashMap<>();
            for (String itemKey : perItem.m_128431_()) {
                itemMap.put(itemKey, perItem.m_128454_(itemKey));
            }
            data.lastSacrificeMillis.put(UUID.fromString(playerKey), itemMap);
        }

        CompoundTag miracleStart = tag.m_128469_("miracleWindowStart");
        for (String key : miracleStart.m_128431_()) {
            data.miracleWindowStart.put(UUID.fromString(key), miracleStart.m_128454_(key));
        }
        CompoundTag miracleCount = tag.m_128469_("miracleAttemptsInWindow");
        for (String key : miracleCount.m_128431_()) {
            data.miracleAttemptsInWindow.put(UUID.fromString(key), miracleCount.m_128451_(key));
        }

        CompoundTag invites = tag.m_128469_("pendingInvites");
        for (String key : invites.m_128431_()) {
            data.pendingInvites.put(UUID.fromString(key), invites.m_128461_(key));
        }

        // Each religion name maps to a list of UUID strings that is read back into a set.
        CompoundTag requests = tag.m_128469_("joinRequests");
        for (String religionName : requests.m_128431_()) {
            Set<UUID> ids = new HashSet<>();
            ListTag idList = requests.m_128437_(religionName, 8);
            for (int i = 0; i < idList.size(); i++) {
                ids.add(UUID.fromString(idList.m_128778_(i)));
            }
            data.joinRequests.put(religionName, ids);
        }

        // Keys are the combined strings from spiritKey and are copied as they are, with no UUID
        // parsing.
        CompoundTag spirit = tag.m_128469_("spiritualityScores");
        for (String key : spirit.m_128431_()) {
            data.spiritualityScores.put(key, spirit.m_128451_(key));
        }

        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag religionList = new ListTag();
        for (Religion religion : religionsByName.values()) {
            CompoundTag r = new CompoundTag();
            r.m_128359_("name", religion.getName());
            r.m_128359_("symbol", religion.getSymbol());
            r.m_128405_("color", religion.getColorRgb());
            r.m_128362_("founderId", religion.getFounderId());
            r.m_128405_("currentPiety", religion.getCurrentPiety());

            ListTag bannedList = new ListTag();
            for (String itemId : religion.getBannedItems()) bannedList.add(StringTag.m_129297_(itemId));
            r.m_128365_("bannedItems", bannedList);

            ListTag encouragedList = new ListTag();
            for (String itemId : religion.getEncouragedItems()) encouragedList.add(StringTag.m_129297_(itemId));
            r.m_128365_("encouragedItems", encouragedList);

            ListTag warTargetsList = new ListTag();
            for (String target : religion.getWarTargets()) warTargetsList.add(StringTag.m_129297_(target));
            r.m_128365_("warTargets", warTargetsList);
            r.m_128356_("warEndTimeMillis", religion.getWarEndTimeMillis());

            if (religion.hasAltarLocation()) {
                r.m_128359_("altarDimensionKey", religion.getAltarDimensionKey());
                r.m_128405_("altarX", religion.getAltarX());
                r.m_128405_("altarY", religion.getAltarY());
                r.m_128405_("altarZ", religion.getAltarZ());
            }
            if (religion.hasOfficialHolyBook()) {
                r.m_128359_("officialHolyBookId", religion.getOfficialHolyBookId());
            }
            // The theology name is always written, so load's fallback only matters for names that
            // are no longer in the enum.
            r.m_128359_("theologyType", religion.getTheologyType().name());
            r.m_128356_("wrathUntilMillis", religion.getWrathUntilMillis());
            r.m_128356_("deityRemoveCooldownUntilMillis", religion.getDeityRemoveCooldownUntilMillis());

            ListTag deityList = new ListTag();
            for (Deity deity : religion.getDeities().values()) {
                CompoundTag d = new CompoundTag();
                d.m_128359_("id", deity.getId());
                d.m_128359_("name", deity.getName());
                d.m_128359_("description", deity.getDescription());
                d.m_128359_("symbol", deity.getSymbol());
                d.m_128405_("colorRgb", deity.getColorRgb());
                d.m_128359_("preferredSacrificeItemId", deity.getPreferredSacrificeItemId());
                d.m_128405_("favor", deity.getFavor());
                d.m_128356_("lastWorshipMillis", deity.getLastWorshipMillis());
                ListTag traitList = new ListTag();
                for (DeityTrait trait : deity.getTraits()) traitList.add(StringTag.m_129297_(trait.name()));
                d.m_128365_("traits", traitList);
                deityList.add(d);
            }
            r.m_128365_("deities", deityList);

            ListTag devotionList = new ListTag();
            // Devotion is saved only for current members with a non-empty set, so devotion held
            // for anyone else is dropped on the next save.
            for (UUID pid : new java.util.ArrayList<>(religion.getMembers().keySet())) {
                Set<String> dev = religion.getDevotion(pid);
                if (dev.isEmpty()) continue;
                CompoundTag devTag = new CompoundTag();
                devTag.m_128362_("playerId", pid);
                ListTag ids = new ListTag();
                for (String did : dev) ids.add(StringTag.m_129297_(did));
                devTag.m_128365_("deityIds", ids);
                devotionList.add(devTag);
            }
            r.m_128365_("devotion", devotionList);

            ListTag ownedAltarsList = new ListTag();
            for (String key : religion.getOwnedAltarKeys()) ownedAltarsList.add(StringTag.m_129297_(key));
            r.m_128365_("ownedAltars", ownedAltarsList);

            // Every rank's name is written, even if it was never customised.
            for (RankType rank : RankType.values()) {
                r.m_128359_("rankName_" + rank.name(), religion.getRankName(rank));
            }
            ListTag memberList = new ListTag();
            for (Map.Entry<UUID, RankType> entry : religion.getMembers().entrySet()) {
                CompoundTag m = new CompoundTag();
                m.m_128362_("id", entry.getKey());
                m.m_128359_("rank", entry.getValue().name());
                memberList.add(m);
            }
            r.m_128365_("members", memberList);

            religionList.add(r);
        }
        tag.m_128365_("religions", religionList);

        // Top-level maps follow, each flattened to a compound keyed by a UUID string or a religion
        // name.
        CompoundTag confessions = new CompoundTag();
        for (Map.Entry<UUID, Long> entry : lastConfessionMillis.entrySet()) {
            confessions.m_128356_(entry.getKey().toString(), entry.getValue());
        }
        tag.m_128365_("lastConfessionMillis", confessions);

        CompoundTag theftDrain = new CompoundTag();
        for (Map.Entry<String, Long> entry : lastTheftDrainMillis.entrySet()) {
            theftDrain.m_128356_(entry.getKey(), entry.getValue());
        }
        tag.m_128365_("lastTheftDrainMillis", theftDrain);

        CompoundTag sacrifices = new CompoundTag();
        for (Map.Entry<UUID, Map<String, Long>> entry : lastSacrificeMillis.entrySet()) {
            CompoundTag perItem = new CompoundTag();
            for (Map.Entry<String, Long> itemEntry : entry.getValue().entrySet()) {
                perItem.m_128356_(itemEntry.getKey(), itemEntry.getValue());
            }
            sacrifices.m_128365_(entry.getKey().toString(), perItem);
        }
        tag.m_128365_("lastSacrificeMillis", sacrifices);

        CompoundTag miracleStart = new CompoundTag();
        for (Map.Entry<UUID, Long> entry : miracleWindowStart.entrySet()) {
            miracleStart.m_128356_(entry.getKey().toString(), entry.getValue());
        }
        tag.m_128365_("miracleWindowStart", miracleStart);

        CompoundTag miracleCount = new CompoundTag();
        for (Map.Entry<UUID, Integer> entry : miracleAttemptsInWindow.entrySet()) {
            miracleCount.m_128405_(entry.getKey().toString(), entry.getValue());
        }
        tag.m_128365_("miracleAttemptsInWindow", miracleCount);

        CompoundTag invites = new CompoundTag();
        for (Map.Entry<UUID, String> entry : pendingInvites.entrySet()) {
            invites.m_128359_(entry.getKey().toString(), entry.getValue());
        }
        tag.m_128365_("pendingInvites", invites);

        CompoundTag requests = new CompoundTag();
        for (Map.Entry<String, Set<UUID>> entry : joinRequests.entrySet()) {
            ListTag idList = new ListTag();
            for (UUID id : entry.getValue()) idList.add(StringTag.m_129297_(id.toString()));
            requests.m_128365_(entry.getKey(), idList);
        }
        tag.m_128365_("joinRequests", requests);

        CompoundTag spirit = new CompoundTag();
        for (Map.Entry<String, Integer> entry : spiritualityScores.entrySet()) {
            spirit.m_128405_(entry.getKey(), entry.getValue());
        }
        tag.m_128365_("spiritualityScores", spirit);

        return tag;
    }

    /**
     * A new list on every call, so changing it leaves the registry untouched; the order follows
     * HashMap iteration.
     */
    public List<Religion> getAllReligions() {
        return new java.util.ArrayList<>(religionsByName.values());
    }

    public Religion getReligionByName(String name) {
        return religionsByName.get(name);
    }

    /**
     * Two lookups: player to name, then name to religion. Null when the player has no index entry
     * or that name is no longer registered.
     */
    public Religion getReligionOf(UUID playerId) {
        String name = playerReligion.get(playerId);
        return name == null ? null : religionsByName.get(name);
    }

    /**
     * Exact HashMap key match, so case and spacing count.
     */
    public boolean nameTaken(String name) {
        return religionsByName.containsKey(name);
    }

    /**
     * Replaces any religion already stored under the same name; nameTaken can check that first.
     * Only the founder's index entry is set here, and the members map stays as the Religion object
     * has it.
     */
    public void addReligion(Religion religion) {
        religionsByName.put(religion.getName(), religion);
        playerReligion.put(religion.getFounderId(), religion.getName());
        m_77762_();
    }

    /**
     * The map is keyed by name, so the old key is removed before setName; once renamed, the old
     * key could no longer be found. Members are repointed to the new name, and so is everything
     * else kept here under the name: their scores, requests, invites, theft drains and war targets.
     */
    public void renameReligion(Religion religion, String newName) {
        String oldName = religion.getName();
        religionsByName.remove(oldName);
        religion.setName(newName);
        religionsByName.put(newName, religion);
        for (UUID memberId : religion.getMembers().keySet()) {
            playerReligion.put(memberId, newName);
            // The score key contains the religion name, so it moves from "<uuid>|Old" to
            // "<uuid>|New" with its value kept.
            Integer score = spiritualityScores.remove(spiritKey(memberId, oldName));
            if (score != null) spiritualityScores.put(spiritKey(memberId, newName), score);
        }
        Set<UUID> requests = joinRequests.remove(oldName);
        if (requests != null) joinRequests.put(newName, requests);
        // Any invite that names the old religion now names the new one.
        pendingInvites.replaceAll((playerId, name) -> name.equals(oldName) ? newName : name);
        Long drained = lastTheftDrainMillis.remove(oldName);
        if (drained != null) lastTheftDrainMillis.put(newName, drained);
        // War targets are plain names, so each religion that targets the old name, this one
        // included, swaps it for the new name.
        for (Religion other : religionsByName.values()) {
            if (other.getWarTargets().remove(oldName)) other.getWarTargets().add(newName);
        }
        m_77762_();
    }

    public void addMember(Religion religion, UUID playerId, RankType rank) {
        religion.addMember(playerId, rank);
        playerReligion.put(playerId, religion.getName());
        m_77762_();
    }

    /**
     * The index entries for every member are removed, so getReligionOf returns null for them once
     * the religion is gone.
     */
    public void disbandReligion(Religion religion) {
        for (UUID memberId : new java.util.ArrayList<>(religion.getMembers().keySet())) {
            playerReligion.remove(memberId);
        }
        religionsByName.remove(religion.getName());
        m_77762_();
    }

    /**
     * The score for this religion is removed before the member is, so rejoining later starts again
     * from 0.
     */
    public void removeMember(Religion religion, UUID playerId) {
        clearSpirituality(playerId, religion.getName());
        religion.removeMember(playerId);
        playerReligion.remove(playerId);
        m_77762_();
    }

    /**
     * Rewrites the rank through addMember. The isMember check keeps this from adding a new member,
     * and the index needs no change because membership stays the same.
     */
    public void setRank(Religion religion, UUID playerId, RankType newRank) {
        if (religion.isMember(playerId)) {
            religion.addMember(playerId, newRank);
            m_77762_();
        }
    }

    public boolean canConfessNow(UUID playerId, long nowMillis) {
        Long last = lastConfessionMillis.get(playerId);
        // 24L * 60 * 60 * 1000 is 86,400,000 ms. Example: last 1,000 and now 86,401,000 give
        // exactly 86,400,000, which is allowed. A now earlier than last gives a negative
        // difference and is refused.
        return last == null || (nowMillis - last) >= 24L * 60 * 60 * 1000;
    }

    public void markConfessed(UUID playerId, long nowMillis) {
        lastConfessionMillis.put(playerId, nowMillis);
        m_77762_();
    }

    /**
     * Null when the player has never confessed.
     */
    public Long getLastConfessionMillis(UUID playerId) {
        return lastConfessionMillis.get(playerId);
    }

    public void addJoinRequest(String religionName, UUID playerId) {
        // The set is created on first use; a repeated request from the same player changes nothing
        // in it.
        joinRequests.computeIfAbsent(religionName, k -> new HashSet<>()).add(playerId);
        m_77762_();
    }

    public Set<UUID> getJoinRequests(String religionName) {
        // For a religion with no entry this returns the immutable Set.of(); otherwise it returns
        // the stored set itself.
        return joinRequests.getOrDefault(religionName, Set.of());
    }

    public void clearJoinRequest(String religionName, UUID playerId) {
        Set<UUID> set = joinRequests.get(religionName);
        // Once its last player is removed, the set stays in the map and is saved as an empty list.
        if (set != null) {
            set.remove(playerId);
            m_77762_();
        }
    }

    public void invitePlayer(UUID playerId, String religionName) {
        pendingInvites.put(playerId, religionName);
        m_77762_();
    }

    public String getPendingInvite(UUID playerId) {
        return pendingInvites.get(playerId);
    }

    public void clearPendingInvite(UUID playerId) {
        pendingInvites.remove(playerId);
        m_77762_();
    }

    /**
     * Checked per player and per item with a caller-given cooldown. Example: cooldown 600,000 with
     * last 0 refuses at now 599,999 and allows at 600,000. getOrDefault with Map.of() avoids
     * creating an entry for an unknown player.
     */
    public boolean canSacrificeNow(UUID playerId, String itemId, long nowMillis, long cooldownMillis) {
        Long last = lastSacrificeMillis.getOrDefault(playerId, Map.of()).get(itemId);
        return last == null || (nowMillis - last) >= cooldownMillis;
    }

    public void markSacrificed(UUID playerId, String itemId, long nowMillis) {
        lastSacrificeMillis.computeIfAbsent(playerId, k -> new HashMap<>()).put(itemId, nowMillis);
        m_77762_();
    }

    /**
     * The window is fixed, not rolling: it starts at the first attempt after the last window
     * expired. Example with max 3: attempts at 0h, 1h and 2h succeed, 3h is refused, and an
     * attempt at 24h or later resets the count and succeeds.
     */
    public boolean tryConsumeMiracleAttempt(UUID playerId, long nowMillis, int maxAttemptsPerDay) {
        Long windowStart = miracleWindowStart.get(playerId);
        if (windowStart == null || (nowMillis - windowStart) >= 24L * 60 * 60 * 1000) {
            miracleWindowStart.put(playerId, nowMillis);
            miracleAttemptsInWindow.put(playerId, 0);
        }
        int used = miracleAttemptsInWindow.getOrDefault(playerId, 0);
        if (used >= maxAttemptsPerDay) return false;
        miracleAttemptsInWindow.put(playerId, used + 1);
        m_77762_();
        return true;
    }

    /**
     * The window is not checked here, so this can report a count from a window that has already
     * expired until the next tryConsumeMiracleAttempt resets it.
     */
    public int getMiracleAttemptsUsedToday(UUID playerId) {
        return miracleAttemptsInWindow.getOrDefault(playerId, 0);
    }

    /**
     * The same 86,400,000 ms span as confession, tracked per religion name.
     */
    public boolean canDrainTheftToday(String religionName, long nowMillis) {
        Long last = lastTheftDrainMillis.get(religionName);
        return last == null || (nowMillis - last) >= 24L * 60 * 60 * 1000;
    }

    public void markTheftDrained(String religionName, long nowMillis) {
        lastTheftDrainMillis.put(religionName, nowMillis);
        m_77762_();
    }

    // Scores are stored per player and religion, keyed as "<uuid>|<religion name>".
    private static String spiritKey(UUID playerId, String religionName) {
        return playerId.toString() + "|" + religionName;
    }

    /**
     * 0 when no score is stored for this player and religion.
     */
    public int getSpirituality(UUID playerId, String religionName) {
        return spiritualityScores.getOrDefault(spiritKey(playerId, religionName), 0);
    }

    /**
     * The score in the player's current religion, or 0 when they belong to none.
     */
    public int getSpirituality(UUID playerId) {
        Religion r = getReligionOf(playerId);
        if (r == null) return 0;
        return getSpirituality(playerId, r.getName());
    }

    /**
     * The new score passes through Spirituality.clamp before it is stored. A message goes out only
     * when notifyPlayer is given, delta is non-zero and the rank derived from the score changes.
     */
    public int addSpirituality(UUID playerId, String religionName, int delta, net.minecraft.server.level.ServerPlayer notifyPlayer) {
        String key = spiritKey(playerId, religionName);
        int old = spiritualityScores.getOrDefault(key, 0);
        int neu = Spirituality.clamp(old + delta);
        spiritualityScores.put(key, neu);
        m_77762_();

        if (notifyPlayer != null && delta != 0) {
            Spirituality.Rank oldRank = Spirituality.rankOf(old);
            Spirituality.Rank newRank = Spirituality.rankOf(neu);
            // A lower ordinal is treated as a lower rank, so the wavering message depends on Rank
            // constants being declared from lowest to highest.
            if (newRank.ordinal() < oldRank.ordinal()) {
                notifyPlayer.m_213846_(RexligionText.body(
                    "Your faith is wavering… You are now " + newRank.displayName() + "."
                ));
            } else if (newRank.ordinal() > oldRank.ordinal()) {
                notifyPlayer.m_213846_(RexligionText.body(
                    "Your devotion deepens. You are now " + newRank.displayName() + "."
                ));
            }
        }
        return neu;
    }

    public void clearSpirituality(UUID playerId, String religionName) {
        spiritualityScores.remove(spiritKey(playerId, religionName));
        m_77762_();
    }

    /**
     * Sorted by score, highest first. Example: scores 5, 12 and 0 come out as 12, 5, 0. List.sort
     * is stable, so ties keep the member map's iteration order.
     */
    public java.util.List<Map.Entry<UUID, Integer>> getMembersBySpirituality(Religion religion) {
        java.util.List<Map.Entry<UUID, Integer>> list = new java.util.ArrayList<>();
        for (UUID id : religion.getMembers().keySet()) {
            list.add(Map.entry(id, getSpirituality(id, religion.getName())));
        }
        list.sort((a, b) -> Integer.compare(b.getValue(), a.getValue()));
        return list;
    }

    /**
     * Flags this data for saving, for use after a Religion has been changed outside these methods.
     */
    public void markDirty() {
        m_77762_();
    }
}
