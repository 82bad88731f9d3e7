/*
 * Drives the altar screen through play. Each test joins players through HostTest, opens the screen
 * by clicking an altar at one fixed position, presses buttons by their labels and puts text into
 * boxes picked by index. It then checks the religion data, the chat each player got and the text
 * the screen shows. Some actions go over RexligionNetwork.CHANNEL or straight to a packet handler,
 * so the server-side checks run as they do in play. The last test draws screens into a GuiGraphics
 * and reads back the alpha of their gold fills.
 */
package com.obbelix.rexligion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbelix.rexligion.client.gui.ConfigScreen;
import com.obbelix.rexligion.network.ChangeRankPacket;
import com.obbelix.rexligion.network.DisbandReligionPacket;
import com.obbelix.rexligion.network.InvitePlayerPacket;
import com.obbelix.rexligion.network.LeaveReligionPacket;
import com.obbelix.rexligion.network.RemoveMemberPacket;
import com.obbelix.rexligion.network.RequestJoinPacket;
import com.obbelix.rexligion.network.RexligionNetwork;
import com.obbelix.rexligion.religion.RankType;
import com.obbelix.rexligion.religion.Religion;

import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.NetworkEvent;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The altar screen's buttons and boxes, played by one or two players, and its gold fills. */
class AltarScreenTest extends HostTest {

    private static final BlockPos POS = new BlockPos(2, 64, 0);

    /** The client attached to the player, the altar's screen open on its main page, then the given buttons pressed. */
    private void open(ServerPlayer player, String... buttons) {
        // The client is attached before the click so the screen the altar opens reaches it.
        // Calling open again for another player switches the client to that player's screen, which
        // the disband test relies on.
        Host.attachClient(player);
        // An altar is placed only when the lookup at POS returns null. A second open for another
        // player therefore reuses the same altar instead of placing another over it.
        if (player.m_284548_().m_7702_(POS) == null) placeAltar(player, POS);
        use(player, POS);
        // Buttons are pressed in the order given, each on whatever page the press before it left
        // open.
        for (String label : buttons) press(label);
    }

    private static void create(String name) {
        // Box 0 takes the name. The refusal test calls this several times without reopening, so a
        // refused Create must leave the same page and box in place.
        box(0).m_94144_(name);
        press("Create");
    }

    private static int count(ServerPlayer player, Item item) {
        // Adds up stack sizes over every slot that holds the item, so gold split across slots
        // still counts in full.
        return player.m_150109_().f_35974_.stream().filter(s -> s.m_41720_() == item).mapToInt(s -> s.m_41613_()).sum();
    }

    /** A Prophet of Sun and a Layman of it. */
    private Religion sunWith(ServerPlayer prophet, ServerPlayer layman) {
        Religion sun = found(prophet, "Sun");
        // The layman is added directly through the data, which skips the invite and request flows
        // entirely.
        data().addMember(sun, layman.m_20148_(), RankType.LAYMAN);
        return sun;
    }

    @Test
    void browseReligionsAndOpenOnesDetail() {
        found(join("O"), "Moon");
        found(join("Q"), "Star");
        ServerPlayer p = join("P");
        open(p, "View Religions");
        assertTrue(shown().contains("Religions (2 total)"), shown());
        // With two religions founded the header reads 2 total. Moon's entry label carries its
        // founder O and its member count 1.
        press("S Moon - O (1)");
        assertTrue(shown().contains("Founded by O") && shown().contains("Members: 1"), shown());
        assertTrue(button("Request to Join").f_93623_);
    }

    @Test
    void foundingTakesTheCostAndShowsTheProphet() {
        ServerPlayer p = join("P");
        give(p, Items.GOLD_BLOCK, 10);
        open(p, "View Religions", "Create a Religion!");
        create("Sun");
        assertEquals(p.m_20148_(), assertReligion("Sun").getFounderId());
        // P starts with 10 gold blocks and founding costs 8 (the refusal in the next test names
        // 8x), which leaves 2.
        assertEquals(2, count(p, Items.GOLD_BLOCK));
        assertTrue(shown().contains("You are: Prophet of Sun"), shown());
    }

    @Test
    void foundingRefusesBlankTakenTooPoorAndMembers() {
        Religion moon = found(join("O"), "Moon");
        ServerPlayer p = join("P");
        give(p, Items.GOLD_BLOCK, 7);
        open(p, "View Religions", "Create a Religion!");
        // The four creates hit four refusals in order. First comes a blank name, then the taken
        // name Moon, then Sun with only 7 of the 8 blocks. Last comes Sun again after P has joined
        // Moon and been given an eighth block, which shows the membership check fires even when
        // there is gold enough. No refusal takes any gold, so all 8 blocks remain.
        create(" ");
        create("Moon");
        create("Sun");
        data().addMember(moon, p.m_20148_(), RankType.LAYMAN);
        give(p, Items.GOLD_BLOCK, 1);
        create("Sun");
        assertEquals(List.of("Religion name cannot be empty.", "That religion name is already taken.",
                "You need 8x minecraft:gold_block to found a religion.", "You are already part of a religion."),
                p.messages.stream().map(c -> c.getString()).toList());
        assertNull(data().getReligionByName("Sun"));
        assertEquals(8, count(p, Items.GOLD_BLOCK));
    }

    @Test
    void requestToJoinIsStoredAndToldToTheProphet() {
        ServerPlayer prophet = join("O");
        found(prophet, "Moon");
        ServerPlayer p = join("P");
        // Pressing Moon's entry opens its detail page, and Request to Join on that page sends the
        // request.
        open(p, "View Religions", "S Moon - O (1)", "Request to Join");
        assertTrue(data().getJoinRequests("Moon").contains(p.m_20148_()));
        assertTrue(said(p).contains("Request sent to Moon."), said(p));
        assertTrue(said(prophet).contains("P has requested to join Moon."), said(prophet));
    }

    @Test
    void inviteReachesAnOnlinePlayerAndRefusesAnOfflineOne() {
        ServerPlayer prophet = join("A");
        ServerPlayer b = join("B");
        ServerPlayer gone = join("C");
        // C leaves, so the server knows the name but the player is offline. The invite to C must
        // leave no pending invite behind.
        server.m_6846_().leave(gone);
        found(prophet, "Sun");
        open(prophet, "Ranks / Invite / Requests");
        // Box 3 is this page's invite box. Boxes 0 to 2 hold the three rank names, as the rename
        // test shows.
        box(3).m_94144_("C");
        press("Invite");
        assertNull(data().getPendingInvite(gone.m_20148_()));
        // endsWith makes sure the not-found message was the last one the prophet received.
        assertTrue(said(prophet).endsWith("Player not found or not online."), said(prophet));
        box(3).m_94144_("B");
        press("Invite");
        assertEquals("Sun", data().getPendingInvite(b.m_20148_()));
        assertTrue(said(b).contains("You've been invited to join Sun."), said(b));
    }

    @Test
    void pendingInviteIsAcceptedFromViewReligions() {
        ServerPlayer prophet = join("A");
        ServerPlayer b = join("B");
        Religion sun = found(prophet, "Sun");
        // The invite is stored straight into the data, so only the accept button's path is tested.
        data().invitePlayer(b.m_20148_(), "Sun");
        open(b, "View Religions", "Accept my pending invite");
        assertEquals(RankType.LAYMAN, sun.getRankOf(b.m_20148_()));
        assertNull(data().getPendingInvite(b.m_20148_()));
        assertTrue(shown().contains("You are: Layman of Sun"), shown());
    }

    @Test
    void prophetAcceptsAJoinRequest() {
        ServerPlayer prophet = join("A");
        ServerPlayer b = join("B");
        Religion sun = found(prophet, "Sun");
        data().addJoinRequest("Sun", b.m_20148_());
        // Accept acts on the only pending request, which is B's, and must also clear it from the
        // list.
        open(prophet, "Ranks / Invite / Requests", "Accept");
        assertTrue(sun.isMember(b.m_20148_()));
        assertTrue(data().getJoinRequests("Sun").isEmpty());
        assertTrue(said(b).contains("You've joined Sun."), said(b));
    }

    @Test
    void memberLeavesButTheProphetIsRefused() {
        ServerPlayer prophet = join("A");
        ServerPlayer b = join("B");
        Religion sun = sunWith(prophet, b);
        open(b, "Ranks / Invite / Requests", "Leave Religion");
        assertFalse(sun.isMember(b.m_20148_()));
        assertTrue(shown().contains("You are not part of a religion."), shown());
        // With the client attached to the prophet, sendToServer comes from the prophet. The
        // server's refusal is then tested apart from which buttons the screen offers.
        Host.attachClient(prophet);
        RexligionNetwork.CHANNEL.sendToServer(new LeaveReligionPacket());
        assertTrue(sun.isMember(prophet.m_20148_()));
        assertTrue(said(prophet).contains("you can't leave"), said(prophet));
    }

    @Test
    void disbandRefreshesAnotherMembersScreenWithoutTheReligion() {
        ServerPlayer prophet = join("A");
        ServerPlayer b = join("B");
        sunWith(prophet, b);
        open(prophet, "Ranks / Invite / Requests");
        assertTrue(button("Disband Religion").f_93623_);
        // B's screen is opened on the same client, so the refresh after the Prophet disbands shows
        // up on it.
        open(b);
        assertTrue(shown().contains("of Sun"), shown());
        // The Prophet's Disband arrives from the Prophet's own client while this client shows B's screen.
        DisbandReligionPacket.handle(new DisbandReligionPacket(), () -> new NetworkEvent.Context(prophet));
        assertNull(data().getReligionByName("Sun"));
        assertTrue(said(b).contains("Sun has been disbanded."), said(b));
        // B sent nothing, yet B hears of the disband and B's open screen is redrawn without the
        // religion.
        assertTrue(shown().contains("You are not part of a religion."), shown());
    }

    @Test
    void prophetRenamesRanksAndABlankBoxKeepsTheName() {
        ServerPlayer prophet = join("A");
        Religion sun = found(prophet, "Sun");
        open(prophet, "Ranks / Invite / Requests");
        box(0).m_94144_("Oracle");
        box(2).m_94144_("Flock");
        // Box 1, the Priest name, is left blank, so Priest keeps its default name while Oracle and
        // Flock replace the other two.
        press("Save Rank Names");
        assertEquals(List.of("Oracle", "Priest", "Flock"), List.of(sun.getRankName(RankType.PROPHET),
                sun.getRankName(RankType.PRIEST), sun.getRankName(RankType.LAYMAN)));
        // The status line shows the renamed Prophet title straight after saving.
        assertTrue(shown().contains("You are: Oracle of Sun"), shown());
    }

    @Test
    void prophetPromotesThenDemotesAMember() {
        ServerPlayer prophet = join("A");
        ServerPlayer b = join("B");
        Religion sun = sunWith(prophet, b);
        open(prophet, "Ranks / Invite / Requests", "Promote");
        assertEquals(RankType.PRIEST, sun.getRankOf(b.m_20148_()));
        // The Ranks button is pressed again before Demote, so Demote is pressed on that page with
        // B now a Priest.
        press("Ranks / Invite / Requests");
        press("Demote");
        assertEquals(RankType.LAYMAN, sun.getRankOf(b.m_20148_()));
    }

    @Test
    void prophetRemovesAMember() {
        ServerPlayer prophet = join("A");
        ServerPlayer b = join("B");
        Religion sun = sunWith(prophet, b);
        open(prophet, "Ranks / Invite / Requests", "Remove");
        assertFalse(sun.isMember(b.m_20148_()));
        assertTrue(said(b).contains("You have been removed from Sun."), said(b));
    }

    @Test
    void aLaymanGetsNoManagementAndItsPacketsAreRefused() {
        ServerPlayer prophet = join("A");
        ServerPlayer b = join("B");
        ServerPlayer c = join("C");
        Religion sun = sunWith(prophet, b);
        data().addMember(sun, c.m_20148_(), RankType.LAYMAN);
        found(join("O"), "Moon");
        open(b, "Ranks / Invite / Requests");
        // A Layman's management page offers only these two buttons.
        assertEquals(List.of("Leave Religion", "Back"), screen().widgets().stream()
                .map(w -> w.getMessage().getString()).toList());
        String cId = c.m_20148_().toString();
        // B builds each management packet by hand to show the server refuses them whatever the
        // screen hides. C must stay a Layman and Moon must get no join request. B hears the invite
        // refusal and is told it already has a religion.
        RexligionNetwork.CHANNEL.sendToServer(new ChangeRankPacket(cId, true));
        RexligionNetwork.CHANNEL.sendToServer(new RemoveMemberPacket(cId));
        RexligionNetwork.CHANNEL.sendToServer(new InvitePlayerPacket("O"));
        RexligionNetwork.CHANNEL.sendToServer(new RequestJoinPacket("Moon"));
        assertEquals(RankType.LAYMAN, sun.getRankOf(c.m_20148_()));
        assertTrue(data().getJoinRequests("Moon").isEmpty());
        assertTrue(said(b).contains("Only a Prophet or Priest can invite members.")
                && said(b).contains("You are already part of a religion."), said(b));
    }

    @Test
    void aStaleJoinRequestIsDroppedWhenTheRequesterJoinedElsewhere() {
        ServerPlayer prophet = join("A");
        ServerPlayer b = join("B");
        Religion sun = found(prophet, "Sun");
        data().addJoinRequest("Sun", b.m_20148_());
        // B's request to Sun is stored first, and then B founds Moon. Accepting the old request
        // must drop it instead of moving B into Sun.
        found(b, "Moon");
        open(prophet, "Ranks / Invite / Requests", "Accept");
        assertFalse(sun.isMember(b.m_20148_()));
        assertTrue(data().getJoinRequests("Sun").isEmpty());
    }

    @Test
    void goldFillsAreOpaqueOnTheAltarAndConfigScreens() {
        // An op is needed because /rexligion gui opens the config screen. The altar main page
        // draws three gold fills and the config screen draws two, each with alpha 0xFF.
        ServerPlayer p = op("A");
        found(p, "Sun");
        open(p);
        assertEquals(List.of(0xFF, 0xFF, 0xFF), goldFillAlphas());
        Host.command(p, "rexligion gui");
        assertTrue(screen() instanceof ConfigScreen);
        assertEquals(List.of(0xFF, 0xFF), goldFillAlphas());
    }

    /** The alpha of every fill the open screen draws in gold. */
    private static List<Integer> goldFillAlphas() {
        // The open screen draws into a fresh GuiGraphics at position 0,0 with partial tick 0, and
        // every fill it makes is recorded.
        GuiGraphics graphics = new GuiGraphics();
        screen().m_88315_(graphics, 0, 0, 0f);
        // Index 4 of each fill holds the colour. The low 24 bits must equal FFD700 and the top 8
        // bits give the alpha, so 0xFFFFD700 yields 0xFF and 0x80FFD700 would yield 0x80.
        return graphics.fills.stream().filter(f -> (f[4] & 0xFFFFFF) == 0xFFD700).map(f -> f[4] >>> 24).toList();
    }
}
