/*
 * Builds the server's snapshot of the altar interface for one player and hands it to the client
 * screen. sendTo gathers two things: the player's own religion, with members, join requests,
 * deities, devotion and the deity dedicated at the altar the player has open, and a summary of
 * every religion. It sends the packet only to that player. encode and decode must write and read
 * the same fields in the same order, and that wire order is not the record component order. On the
 * client, handle opens the screen from the network context's work queue.
 */
package com.obbelix.rexligion.network;

import com.mojang.authlib.GameProfile;
import com.obbelix.rexligion.block.AltarBlockEntity;
import com.obbelix.rexligion.client.gui.AltarScreenOpener;
import com.obbelix.rexligion.religion.AltarUiContext;
import com.obbelix.rexligion.religion.Deity;
import com.obbelix.rexligion.religion.DeityPreferredItems;
import com.obbelix.rexligion.religion.RankType;
import com.obbelix.rexligion.religion.Religion;
import com.obbelix.rexligion.religion.ReligionSaveData;
import com.obbelix.rexligion.religion.Spirituality;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server → Client: sends the player's own religion state + all visible religions.
 */
public class OpenAltarPacket {

    /**
     * One member row: rankOrdinal is the ordinal of the member's RankType, and spiritualityRank is
     * the display name of Spirituality.rankOf for that member's spirituality score.
     */
    public record MemberInfo(String playerId, String playerName, String rankName, int rankOrdinal, int spirituality, String spiritualityRank) {}
    public record PendingRequestInfo(String playerId, String playerName) {}
    /**
     * The sender's own religion as the sender sees it. isPriestOrAbove is true for both PROPHET
     * and PRIEST, joinRequests is filled only for those two ranks, and dedicatedDeityId is empty
     * when no dedication was found at the open altar.
     */
    public record MyReligionState(
            String name, String symbol, int colorRgb,
            String myRankName, boolean isProphet, boolean isPriestOrAbove,
            int currentPiety, int maxPiety, int memberCount, int priestCount,
            String prophetRankName, String priestRankName, String laymanRankName,
            List<MemberInfo> members,
            List<PendingRequestInfo> joinRequests,
            List<String> bannedItems,
            List<String> encouragedItems,
            int mySpirituality,
            String mySpiritualityRank,
            String theologyType,
            List<DeityInfo> deities,
            List<String> myDevotionIds,
            boolean underWrath,
            String dedicatedDeityId,
            List<String> deityPreferredItemOptions
    ) {}
    /**
     * One entry per religion in the world list, with the founder given as a resolved name rather
     * than a UUID.
     */
    public record ReligionSummary(String name, String symbol, int colorRgb, String founderName, int memberCount) {}
    /**
     * traitsCsv holds the deity's trait enum names joined by commas, and is empty when the deity
     * has no traits.
     */
    public record DeityInfo(String id, String name, String description, String symbol, int colorRgb, String preferredSacrificeItemId, String traitsCsv, int favor) {}

    private final MyReligionState myState;   // null if not in a religion
    /**
     * Summaries of every religion in the save data, including the sender's own.
     */
    private final List<ReligionSummary> allReligions;

    public OpenAltarPacket(MyReligionState myState, List<ReligionSummary> allReligions) {
        this.myState = myState;
        this.allReligions = allReligions;
    }

    // ── Server-side factory ───────────────────────────────────────────────────

    public static void sendTo(ServerPlayer player) {
        // Religion data is read from the player's current level. When mine is null the player
        // belongs to no religion, so myState stays null and only the summaries are sent.
        ReligionSaveData data = ReligionSaveData.get(player.m_284548_());
        Religion mine = data.getReligionOf(player.m_20148_());

        MyReligionState myState = null;
        if (mine != null) {
            RankType rank = mine.getRankOf(player.m_20148_());
            int maxPiety = mine.computeMaxPiety();
            List<MemberInfo> members = new ArrayList<>();
            // Each member entry maps a UUID to its RankType; names come from resolveName so
            // offline members still get a label.
            for (var entry : mine.getMembers().entrySet()) {
                String memberName = resolveName(player, entry.getKey());
                int sp = data.getSpirituality(entry.getKey(), mine.getName());
                String spRank = Spirituality.rankOf(sp).displayName();
                members.add(new MemberInfo(entry.getKey().toString(), memberName,
                        mine.getRankName(entry.getValue()), entry.getValue().ordinal(), sp, spRank));
            }
            // Sort by spirituality descending
            members.sort((a, b) -> Integer.compare(b.spirituality(), a.spirituality()));

            // The sender's own score and rank come from the same lookup used for the member rows,
            // so they match the sender's row in that list.
            int mySp = data.getSpirituality(player.m_20148_(), mine.getName());
            String mySpRank = Spirituality.rankOf(mySp).displayName();

            List<PendingRequestInfo> requests = new ArrayList<>();
            // Only the Prophet and Priests receive pending join requests; for any other rank the
            // list goes out empty.
            if (rank == RankType.PROPHET || rank == RankType.PRIEST) {
                for (UUID reqId : data.getJoinRequests(mine.getName())) {
                    requests.add(new PendingRequestInfo(reqId.toString(), resolveName(player, reqId)));
                }
            }

            List<DeityInfo> deityInfos = new ArrayList<>();
            for (Deity d : mine.getDeities().values()) {
                // Trait names are joined pairwise with commas, so traits A and B give "A,B", and
                // an empty trait set falls through to orElse and yields an empty string.
                String traits = d.getTraits().stream().map(t -> t.name()).reduce((a, b) -> a + "," + b).orElse("");
                deityInfos.add(new DeityInfo(d.getId(), d.getName(), d.getDescription(), d.getSymbol(),
                        d.getColorRgb(), d.getPreferredSacrificeItemId(), traits, d.getFavor()));
            }
            // Devotion ids are copied into a new list before going into the record.
            List<String> myDevotion = new ArrayList<>(mine.getDevotion(player.m_20148_()));

            String dedicatedId = "";
            // AltarUiContext holds the position of the altar this player has open. dedicatedId
            // stays empty if no position is stored, its dimension is not found, or the block there
            // is not an AltarBlockEntity with a dedication.
            GlobalPos openAltar =
                    AltarUiContext.get(player.m_20148_());
            if (openAltar != null) {
                ServerLevel openLevel =
                        player.m_20194_().m_129880_(openAltar.m_122640_());
                if (openLevel != null
                        && openLevel.m_7702_(openAltar.m_122646_())
                                instanceof AltarBlockEntity altarBe
                        && altarBe.getDedicatedDeityId() != null) {
                    dedicatedId = altarBe.getDedicatedDeityId();
                }
            }

            List<String> preferredItemOptions =
                    DeityPreferredItems.resolveOptionIds();

            // Arguments follow the record's component order; encode writes underWrath and
            // dedicatedDeityId earlier than this order, and decode matches encode, not this call.
            myState = new MyReligionState(
                    mine.getName(), mine.getSymbol(), mine.getColorRgb(),
                    mine.getRankName(rank),
                    rank == RankType.PROPHET,
                    rank == RankType.PROPHET || rank == RankType.PRIEST,
                    mine.getCurrentPiety(), maxPiety,
                    mine.getMemberCount(), mine.getPriestCount(),
                    mine.getRankName(RankType.PROPHET),
                    mine.getRankName(RankType.PRIEST),
                    mine.getRankName(RankType.LAYMAN),
                    members, requests,
                    new ArrayList<>(mine.getBannedItems()),
                    new ArrayList<>(mine.getEncouragedItems()),
                    mySp, mySpRank,
                    mine.getTheologyType().name(),
                    deityInfos,
                    myDevotion,
                    mine.isUnderWrath(System.currentTimeMillis()),
                    dedicatedId,
                    preferredItemOptions
            );
        }

        List<ReligionSummary> summaries = new ArrayList<>();
        // Every religion in the save data is summarized, whether or not the sender belongs to it.
        for (Religion r : data.getAllReligions()) {
            summaries.add(new ReligionSummary(
                    r.getName(), r.getSymbol(), r.getColorRgb(),
                    resolveName(player, r.getFounderId()),
                    r.getMemberCount()));
        }

        // The packet is addressed to this one player only.
        RexligionNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new OpenAltarPacket(myState, summaries));
    }

    /**
     * Returns the name of an online player with that UUID first. Otherwise it tries the server's
     * m_129927_ lookup and maps a found profile to its name. It returns "Unknown" when that lookup
     * object is null or finds nothing.
     */
    private static String resolveName(ServerPlayer requester, UUID id) {
        ServerPlayer online = requester.m_20194_().m_6846_().m_11259_(id);
        if (online != null) return online.m_36316_().getName();
        return requester.m_20194_().m_129927_() != null
                ? requester.m_20194_().m_129927_().m_11002_(id).map(GameProfile::getName).orElse("Unknown")
                : "Unknown";
    }

    // ── Encode / Decode ───────────────────────────────────────────────────────

    public static void encode(OpenAltarPacket packet, FriendlyByteBuf buf) {
        // My religion state
        buf.writeBoolean(packet.myState != null);
        // The leading boolean tells decode whether a religion block follows; without it the reader
        // could not tell that block apart from the summary count that comes next.
        if (packet.myState != null) {
            MyReligionState m = packet.myState;
            buf.m_130070_(m.name()); buf.m_130070_(m.symbol()); buf.writeInt(m.colorRgb());
            buf.m_130070_(m.myRankName());
            buf.writeBoolean(m.isProphet()); buf.writeBoolean(m.isPriestOrAbove());
            buf.writeInt(m.currentPiety()); buf.writeInt(m.maxPiety());
            buf.writeInt(m.memberCount()); buf.writeInt(m.priestCount());
            buf.m_130070_(m.prophetRankName()); buf.m_130070_(m.priestRankName()); buf.m_130070_(m.laymanRankName());
            // Each list is preceded by its size so decode knows how many entries to read; an empty
            // list sends only a zero size.
            buf.m_130130_(m.members().size());
            for (MemberInfo mi : m.members()) {
                buf.m_130070_(mi.playerId()); buf.m_130070_(mi.playerName());
                buf.m_130070_(mi.rankName()); buf.m_130130_(mi.rankOrdinal());
                buf.m_130130_(mi.spirituality()); buf.m_130070_(mi.spiritualityRank());
            }
            buf.m_130130_(m.joinRequests().size());
            for (PendingRequestInfo r : m.joinRequests()) { buf.m_130070_(r.playerId()); buf.m_130070_(r.playerName()); }
            buf.m_130130_(m.bannedItems().size());
            for (String s : m.bannedItems()) buf.m_130070_(s);
            buf.m_130130_(m.encouragedItems().size());
            for (String s : m.encouragedItems()) buf.m_130070_(s);
            buf.m_130130_(m.mySpirituality());
            buf.m_130070_(m.mySpiritualityRank());
            buf.m_130070_(m.theologyType());
            // underWrath and the dedicated deity id are written here, before the deity list,
            // although the record declares them after it; decode reads them at this same point.
            buf.writeBoolean(m.underWrath());
            // A null dedication is sent as an empty string, so on the client the field is empty
            // rather than null.
            buf.m_130070_(m.dedicatedDeityId() == null ? "" : m.dedicatedDeityId());
            buf.m_130130_(m.deities().size());
            for (DeityInfo d : m.deities()) {
                buf.m_130070_(d.id()); buf.m_130070_(d.name()); buf.m_130070_(d.description());
                buf.m_130070_(d.symbol()); buf.writeInt(d.colorRgb());
                buf.m_130070_(d.preferredSacrificeItemId()); buf.m_130070_(d.traitsCsv()); buf.m_130130_(d.favor());
            }
            buf.m_130130_(m.myDevotionIds().size());
            for (String id : m.myDevotionIds()) buf.m_130070_(id);
            buf.m_130130_(m.deityPreferredItemOptions().size());
            for (String id : m.deityPreferredItemOptions()) buf.m_130070_(id);
        }
        // All religions
        buf.m_130130_(packet.allReligions.size());
        // Summary fields are written as name, symbol, color, founder, member count, which is the
        // order of the constructor call at the end of decode.
        for (ReligionSummary s : packet.allReligions) {
            buf.m_130070_(s.name()); buf.m_130070_(s.symbol()); buf.writeInt(s.colorRgb());
            buf.m_130070_(s.founderName()); buf.writeInt(s.memberCount());
        }
    }

    /**
     * Reads fields in exactly the order encode wrote them. Any change to one side must be mirrored
     * on the other, or every later field is read from the wrong bytes.
     */
    public static OpenAltarPacket decode(FriendlyByteBuf buf) {
        MyReligionState myState = null;
        if (buf.readBoolean()) {
            String name = buf.m_130277_(); String symbol = buf.m_130277_(); int colorRgb = buf.readInt();
            String myRankName = buf.m_130277_();
            boolean isProphet = buf.readBoolean(); boolean isPriestOrAbove = buf.readBoolean();
            int currentPiety = buf.readInt(); int maxPiety = buf.readInt();
            int memberCount = buf.readInt(); int priestCount = buf.readInt();
            String prophetRankName = buf.m_130277_(); String priestRankName = buf.m_130277_(); String laymanRankName = buf.m_130277_();
            int memberListCount = buf.m_130242_();
            List<MemberInfo> members = new ArrayList<>(memberListCount);
            // Java evaluates constructor arguments left to right, so these inline reads consume
            // playerId, playerName, rankName, rankOrdinal, spirituality and spiritualityRank in
            // the order encode wrote them.
            for (int i = 0; i < memberListCount; i++) members.add(new MemberInfo(buf.m_130277_(), buf.m_130277_(), buf.m_130277_(), buf.m_130242_(), buf.m_130242_(), buf.m_130277_()));
            int requestCount = buf.m_130242_();
            List<PendingRequestInfo> requests = new ArrayList<>(requestCount);
            for (int i = 0; i < requestCount; i++) requests.add(new PendingRequestInfo(buf.m_130277_(), buf.m_130277_()));
            int bannedCount = buf.m_130242_();
            List<String> banned = new ArrayList<>(bannedCount);
            for (int i = 0; i < bannedCount; i++) banned.add(buf.m_130277_());
            int encouragedCount = buf.m_130242_();
            List<String> encouraged = new ArrayList<>(encouragedCount);
            for (int i = 0; i < encouragedCount; i++) encouraged.add(buf.m_130277_());
            int mySpirituality = buf.m_130242_();
            String mySpiritualityRank = buf.m_130277_();
            String theologyType = buf.m_130277_();
            boolean underWrath = buf.readBoolean();
            String dedicatedDeityId = buf.m_130277_();
            int deityCount = buf.m_130242_();
            List<DeityInfo> deities = new ArrayList<>(deityCount);
            for (int i = 0; i < deityCount; i++) {
                // Deity fields are read inline in encode's order, again relying on left-to-right
                // argument evaluation, with the color read as an int between the symbol and the
                // preferred item.
                deities.add(new DeityInfo(buf.m_130277_(), buf.m_130277_(), buf.m_130277_(), buf.m_130277_(),
                        buf.readInt(), buf.m_130277_(), buf.m_130277_(), buf.m_130242_()));
            }
            int devotionCount = buf.m_130242_();
            List<String> myDevotionIds = new ArrayList<>(devotionCount);
            for (int i = 0; i < devotionCount; i++) myDevotionIds.add(buf.m_130277_());
            int prefOptionCount = buf.m_130242_();
            List<String> preferredItemOptions = new ArrayList<>(prefOptionCount);
            for (int i = 0; i < prefOptionCount; i++) preferredItemOptions.add(buf.m_130277_());
            // The locals are reordered here into record component order, which moves underWrath
            // and dedicatedDeityId back after the deity list.
            myState = new MyReligionState(name, symbol, colorRgb, myRankName, isProphet, isPriestOrAbove,
                    currentPiety, maxPiety, memberCount, priestCount, prophetRankName, priestRankName, laymanRankName, members, requests, banned, encouraged,
                    mySpirituality, mySpiritualityRank, theologyType, deities, myDevotionIds, underWrath, dedicatedDeityId, preferredItemOptions);
        }
        int count = buf.m_130242_();
        List<ReligionSummary> summaries = new ArrayList<>(count);
        for (int i = 0; i < count; i++) summaries.add(new ReligionSummary(buf.m_130277_(), buf.m_130277_(), buf.readInt(), buf.m_130277_(), buf.readInt()));
        return new OpenAltarPacket(myState, summaries);
    }

    public static void handle(OpenAltarPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The screen is opened from the enqueued task, so it runs on the main thread rather than
        // the network thread.
        ctx.enqueueWork(() -> AltarScreenOpener.open(packet.myState, packet.allReligions));
        // The packet is marked handled at once; the queued screen opening runs later.
        ctx.setPacketHandled(true);
    }
}
