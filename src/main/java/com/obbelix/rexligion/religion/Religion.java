/*
 * Holds one religion's state: identity and rank names, members with ranks, item lists, piety, war,
 * altar location, deities with per-player devotion, and timers. Piety stays between zero and the
 * cap from computeMaxPiety, which adds config values, the layman count and chunkBonusCache. The
 * periodic scan refreshes chunkBonusCache from blocks near the altar. War, wrath and the
 * deity-removal cooldown each store an end time in milliseconds and are tested against a
 * caller-supplied now. Collection getters return the live sets and maps, so callers change state
 * through them.
 */
package com.obbelix.rexligion.religion;

import com.obbelix.rexligion.RexligionConfig;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Religion {

    private String name;
    private String symbol;
    private int colorRgb;
    private UUID founderId;
    private final Map<RankType, String> rankNames = new LinkedHashMap<>();
    /**
     * Insertion-ordered and keyed by player, so adding an existing member replaces their rank
     * instead of duplicating them.
     */
    private final Map<UUID, RankType> members = new LinkedHashMap<>();
    private final Set<String> bannedItems = new LinkedHashSet<>();
    private final Set<String> encouragedItems = new LinkedHashSet<>();
    /**
     * Only addPiety clamps this value; setCurrentPiety stores whatever it is given.
     */
    private int currentPiety;

    /**
     * Sets default rank names and enrolls the founder as PROPHET, so a new religion starts with
     * one member.
     */
    public Religion(String name, String symbol, int colorRgb, UUID founderId) {
        this.name = name;
        this.symbol = symbol;
        this.colorRgb = colorRgb;
        this.founderId = founderId;
        this.currentPiety = 0;
        this.rankNames.put(RankType.PROPHET, "Prophet");
        this.rankNames.put(RankType.PRIEST, "Priest");
        this.rankNames.put(RankType.LAYMAN, "Layman");
        this.members.put(founderId, RankType.PROPHET);
    }

    public String getName() { return this.name; }
    public void setName(String name) { this.name = name; }
    public String getSymbol() { return this.symbol; }
    public void setSymbol(String symbol) { this.symbol = symbol; }
    public int getColorRgb() { return this.colorRgb; }
    public void setColorRgb(int colorRgb) { this.colorRgb = colorRgb; }
    public UUID getFounderId() { return this.founderId; }
    /**
     * Falls back to the enum constant name, such as PRIEST, when no custom name is stored.
     */
    public String getRankName(RankType rank) { return this.rankNames.getOrDefault(rank, rank.name()); }
    public void setRankName(RankType rank, String customName) { this.rankNames.put(rank, customName); }

    /**
     * Returns the live map, so edits made through it change membership directly.
     */
    public Map<UUID, RankType> getMembers() { return this.members; }
    public RankType getRankOf(UUID playerId) { return this.members.get(playerId); }
    public boolean isMember(UUID playerId) { return this.members.containsKey(playerId); }
    public void addMember(UUID playerId, RankType rank) { this.members.put(playerId, rank); }
    public void removeMember(UUID playerId) { this.members.remove(playerId); }

    public int getLaymanCount() {
        return (int) this.members.values().stream().filter(r -> r == RankType.LAYMAN).count();
    }
    public int getPriestCount() {
        return (int) this.members.values().stream().filter(r -> r == RankType.PRIEST).count();
    }
    public int getMemberCount() { return this.members.size(); }

    public int getCurrentPiety() { return this.currentPiety; }
    public Set<String> getBannedItems() { return this.bannedItems; }
    public Set<String> getEncouragedItems() { return this.encouragedItems; }

    public void setCurrentPiety(int piety) { this.currentPiety = piety; }

    /**
     * Gains are dropped while under wrath, checked against the current clock; losses always apply.
     * The result is clamped to [0, maxPiety]: at 95 with cap 100, +10 gives 100; at 3, -5 gives 0.
     * Piety above a lowered cap is pulled down to the cap by any call, even with amount 0.
     */
    public void addPiety(int amount, int maxPiety) {
        if (amount > 0 && this.isUnderWrath(System.currentTimeMillis())) return;
        this.currentPiety = Math.max(0, Math.min(maxPiety, this.currentPiety + amount));
    }

    private final Set<String> warTargets = new LinkedHashSet<>();
    private long warEndTimeMillis = 0L;
    private double bonusMiracleChancePercent = 0.0;

    public Set<String> getWarTargets() { return this.warTargets; }
    /**
     * War needs both a non-empty target set and an end time still ahead; clearWar zeroes both.
     */
    public boolean isAtWar(long nowMillis) { return !this.warTargets.isEmpty() && nowMillis < this.warEndTimeMillis; }
    public long getWarEndTimeMillis() { return this.warEndTimeMillis; }

    /**
     * Replaces the previous targets instead of adding to them, copying the given elements into
     * this set.
     */
    public void declareWar(Set<String> targets, long endTimeMillis) {
        this.warTargets.clear();
        this.warTargets.addAll(targets);
        this.warEndTimeMillis = endTimeMillis;
    }

    public void clearWar() {
        this.warTargets.clear();
        this.warEndTimeMillis = 0L;
    }

    /**
     * Reads and resets the accumulated bonus, so it is returned once and later calls get 0 until
     * addBonusMiracleChance adds more.
     */
    public double consumeBonusMiracleChance() {
        double value = this.bonusMiracleChancePercent;
        this.bonusMiracleChancePercent = 0.0;
        return value;
    }

    public void addBonusMiracleChance(double amount) { this.bonusMiracleChancePercent += amount; }

    private String altarDimensionKey;
    private int altarX;
    private int altarY;
    private int altarZ;

    /**
     * A null dimension key means no altar; the coordinates then hold their default of 0.
     */
    public boolean hasAltarLocation() { return this.altarDimensionKey != null; }
    public String getAltarDimensionKey() { return this.altarDimensionKey; }
    public int getAltarX() { return this.altarX; }
    public int getAltarY() { return this.altarY; }
    public int getAltarZ() { return this.altarZ; }

    public void setAltarLocation(String dimensionKey, int x, int y, int z) {
        this.altarDimensionKey = dimensionKey;
        this.altarX = x;
        this.altarY = y;
        this.altarZ = z;
    }

    /**
     * Written by the periodic scan from blocks around the altar; 0 until that altar has been
     * scanned.
     */
    private int chunkBonusCache = 0;
    public int getChunkBonusCache() { return this.chunkBonusCache; }
    public void setChunkBonusCache(int value) { this.chunkBonusCache = value; }

    /**
     * Example: base cap 100, 20 per layman with 3 laymen, and a chunk bonus of 15 give 100 + 60 +
     * 15 = 175. Only laymen raise the cap, not priests or the prophet.
     */
    public int computeMaxPiety() {
        return RexligionConfig.basePietyCap.get()
                + RexligionConfig.pietyCapPerLayman.get() * this.getLaymanCount()
                + this.chunkBonusCache;
    }

    private String officialHolyBookId = null;
    public String getOfficialHolyBookId() { return this.officialHolyBookId; }
    public void setOfficialHolyBookId(String id) { this.officialHolyBookId = id; }
    public boolean hasOfficialHolyBook() { return this.officialHolyBookId != null && !this.officialHolyBookId.isEmpty(); }

    public static final int MAX_DEITIES = 9;

    /**
     * Defaults to NON_THEISTIC, under which addDeity refuses every deity.
     */
    private TheologyType theologyType = TheologyType.NON_THEISTIC;
    private final LinkedHashMap<String, Deity> deities = new LinkedHashMap<>();
    private final Map<UUID, LinkedHashSet<String>> devotion = new HashMap<>();
    private long wrathUntilMillis = 0L;
    private long deityRemoveCooldownUntilMillis = 0L;

    public TheologyType getTheologyType() { return this.theologyType; }

    public void setTheologyType(TheologyType theologyType) {
        // Null falls back to NON_THEISTIC. Switching to it drops all devotion but leaves the deity
        // map as it is.
        this.theologyType = theologyType == null ? TheologyType.NON_THEISTIC : theologyType;
        if (this.theologyType == TheologyType.NON_THEISTIC) {
            this.devotion.clear();
        }
    }

    public Map<String, Deity> getDeities() { return this.deities; }
    public Deity getDeity(String id) { return this.deities.get(id); }

    /**
     * Refuses null, a full map of MAX_DEITIES, non-theistic religions, and a second deity under
     * MONOTHEISTIC. Otherwise a deity whose id already exists replaces the old entry and still
     * returns true.
     */
    public boolean addDeity(Deity deity) {
        if (deity == null || this.deities.size() >= MAX_DEITIES) return false;
        if (this.theologyType == TheologyType.NON_THEISTIC) return false;
        if (this.theologyType == TheologyType.MONOTHEISTIC && !this.deities.isEmpty()) return false;
        this.deities.put(deity.getId(), deity);
        return true;
    }

    /**
     * Also strips the id from every player's devotion set; returns null and changes nothing when
     * the id is absent.
     */
    public Deity removeDeity(String id) {
        Deity removed = this.deities.remove(id);
        if (removed != null) {
            for (Set<String> set : this.devotion.values()) set.remove(id);
        }
        return removed;
    }

    /**
     * Creates and stores an empty set on first lookup, so the returned set is live and edits to it
     * persist.
     */
    public Set<String> getDevotion(UUID playerId) {
        return this.devotion.computeIfAbsent(playerId, k -> new LinkedHashSet<>());
    }

    /**
     * Keeps only ids present in deities and drops unknown ones; null stores an empty set instead
     * of removing the player's entry.
     */
    public void setDevotion(UUID playerId, Set<String> deityIds) {
        LinkedHashSet<String> set = new LinkedHashSet<>();
        if (deityIds != null) {
            for (String id : deityIds) if (this.deities.containsKey(id)) set.add(id);
        }
        this.devotion.put(playerId, set);
    }

    public void clearDevotion(UUID playerId) { this.devotion.remove(playerId); }

    /**
     * Wrath lasts while now is before the end time; canGainPiety is its exact negation.
     */
    public boolean isUnderWrath(long nowMillis) { return nowMillis < this.wrathUntilMillis; }
    public long getWrathUntilMillis() { return this.wrathUntilMillis; }
    public void setWrathUntilMillis(long wrathUntilMillis) { this.wrathUntilMillis = wrathUntilMillis; }
    public boolean canGainPiety(long nowMillis) { return nowMillis >= this.wrathUntilMillis; }

    public long getDeityRemoveCooldownUntilMillis() { return this.deityRemoveCooldownUntilMillis; }
    public void setDeityRemoveCooldownUntilMillis(long until) { this.deityRemoveCooldownUntilMillis = until; }
    public boolean isOnDeityRemoveCooldown(long nowMillis) { return nowMillis < this.deityRemoveCooldownUntilMillis; }

    /**
     * Insertion-ordered altar keys; adding a key already present has no effect.
     */
    private final Set<String> ownedAltarKeys = new LinkedHashSet<>();

    public Set<String> getOwnedAltarKeys() { return this.ownedAltarKeys; }

    public void addOwnedAltar(String key) { this.ownedAltarKeys.add(key); }

    public void removeOwnedAltar(String key) { this.ownedAltarKeys.remove(key); }
}
