/*
 * Runs each /rexligion form through the server's command dispatcher, as the console through cmd or
 * as a player through Host.command. Each test checks the number returned and the state or messages
 * left behind. Successes return a value where one fits, such as the new piety, spirituality or
 * favor, or a count. Each refusal tested here returns 0 and changes nothing. out collects console
 * output and said collects a player's chat.
 */
package com.obbelix.rexligion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbelix.rexligion.block.AltarBlockEntity;
import com.obbelix.rexligion.client.gui.AltarScreen;
import com.obbelix.rexligion.client.gui.ConfigScreen;
import com.obbelix.rexligion.religion.AltarUtil;
import com.obbelix.rexligion.religion.Deity;
import com.obbelix.rexligion.religion.RankType;
import com.obbelix.rexligion.religion.Religion;
import com.obbelix.rexligion.religion.TheologyType;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Every /rexligion form run through the server's dispatcher, with its refusals. */
class CommandTest extends HostTest {

    /** Everything the console has been sent. */
    private String out() {
        // The lines are joined with newlines, so one contains check can match any line sent during
        // the whole test.
        return String.join("\n", console);
    }

    private static Deity sol(Religion religion) {
        // Sun must be polytheistic before a deity can be added, and addDeity has to return true
        // for the helper to go on.
        religion.setTheologyType(TheologyType.POLYTHEISTIC);
        Deity sol = new Deity("sol", "Sol", "", "☀", 0xFFAA00, "minecraft:gold_ingot", Set.of());
        assertTrue(religion.addDeity(sol));
        return sol;
    }

    @Test
    void nonOpPlayerIsRefusedAnOpIsNot() {
        Religion sun = found(join("Alice"), "Sun");
        ServerPlayer bob = join("Bob");
        // Without op, Bob sees the command as unknown, not as refused, and gets 0. Carol as op
        // gets back the new piety of 50.
        assertEquals(0, Host.command(bob, "rexligion piety set Sun 50"));
        assertTrue(said(bob).contains("Unknown or incomplete command"), said(bob));
        assertEquals(0, sun.getCurrentPiety());
        assertEquals(50, Host.command(op("Carol"), "rexligion piety set Sun 50"));
    }

    @Test
    void badArgumentsChangeNothing() {
        Religion sun = found(join("Alice"), "Sun");
        // Each bad argument fails before any change is made: Moon does not exist, -1 is below
        // piety's floor and 101 is above spirituality's ceiling of 100.
        assertEquals(0, cmd("rexligion piety add Moon 5"));
        assertEquals(0, cmd("rexligion piety set Sun -1"));
        assertEquals(0, cmd("rexligion spirituality set Alice 101"));
        assertEquals(List.of(0, 0), List.of(sun.getCurrentPiety(), data().getSpirituality(sun.getFounderId())));
        assertTrue(out().contains("No such religion: Moon") && out().contains("must not be less than 0")
                && out().contains("must not be more than 100"), out());
    }

    @Test
    void religionsListsThemOrSaysNone() {
        // With no religions the command still returns 1, while two religions return 2, so the
        // result is at least 1.
        assertEquals(1, cmd("rexligion religions"));
        assertTrue(out().contains("No religions have been founded yet."), out());
        found(join("Alice"), "Sun");
        found(join("Bob"), "Moon");
        assertEquals(2, cmd("rexligion religions"));
        assertTrue(out().contains("Religions (2)") && out().contains("S Moon - 1 members, 0 piety"), out());
    }

    @Test
    void guiOpensTheConfigEditorForAPlayerOnly() {
        ServerPlayer alice = op("Alice");
        // The console has no player to open a screen for, so it gets 0 and a message.
        assertEquals(0, cmd("rexligion gui"));
        assertTrue(out().contains("A player is required"), out());
        assertEquals(1, Host.command(alice, "rexligion gui"));
        assertInstanceOf(ConfigScreen.class, screen());
    }

    @Test
    void pietySetClampsToTheCapAndAddAdjusts() {
        Religion sun = found(join("Alice"), "Sun");
        // 500 is clamped to the cap of 100, and adding -30 then gives 70, the value returned and
        // shown as 70/100.
        assertEquals(100, cmd("rexligion piety set Sun 500"));
        assertEquals(70, cmd("rexligion piety add Sun -30"));
        assertEquals(70, sun.getCurrentPiety());
        assertTrue(out().contains("Sun piety is now 70/100."), out());
    }

    @Test
    void createFoundsWithTheOnlinePlayerAsProphet() {
        ServerPlayer alice = join("Alice");
        // The quotes let the name hold a space and the colour keep its #. #00FF00 is stored as
        // 0x00FF00, and the lowercase alice still finds Alice, whose client then shows the altar
        // screen.
        assertEquals(1, cmd("rexligion religion create \"Sun Cult\" S \"#00FF00\" alice"));
        Religion sun = assertReligion("Sun Cult");
        assertEquals(List.of(RankType.PROPHET, 0x00FF00), List.of(sun.getRankOf(alice.m_20148_()), sun.getColorRgb()));
        assertTrue(said(alice).contains("An admin founded Sun Cult with you as Prophet."), said(alice));
        assertInstanceOf(AltarScreen.class, screen());
    }

    @Test
    void createRefusesATakenNameAnOfflineOrTakenFounder() {
        found(join("Alice"), "Sun");
        join("Bob");
        // Three refusals: the name Sun is taken, Zed is not online and Alice already leads Sun, so
        // there is still 1 religion.
        assertEquals(0, cmd("rexligion religion create Sun M FFFFFF Bob"));
        assertEquals(0, cmd("rexligion religion create Moon M FFFFFF Zed"));
        assertEquals(0, cmd("rexligion religion create Moon M FFFFFF Alice"));
        assertEquals(1, data().getAllReligions().size());
        assertTrue(out().contains("A religion named Sun already exists.") && out().contains("online player: Zed")
                && out().contains("Alice is already in a religion."), out());
    }

    @Test
    void disbandRemovesTheReligionAndTellsMembers() {
        ServerPlayer alice = join("Alice");
        found(alice, "Sun");
        assertEquals(1, cmd("rexligion religion disband Sun"));
        assertNull(data().getReligionByName("Sun"));
        assertNull(data().getReligionOf(alice.m_20148_()));
        assertTrue(said(alice).contains("Sun was disbanded by an admin."), said(alice));
    }

    @Test
    void renameTakesAFreeNameOnly() {
        ServerPlayer alice = join("Alice");
        Religion sun = found(alice, "Sun");
        Religion moon = found(join("Bob"), "Moon");
        UUID carol = join("Carol").m_20148_();
        // Sun first gets Alice's spirituality, Carol's join request and invite, a place among
        // Moon's war targets and an owned altar in the Nether. Every one must follow the new name
        // Dawn Star, while the rename to the taken name Moon is refused.
        cmd("rexligion spirituality set Alice 30");
        data().addJoinRequest("Sun", carol);
        data().invitePlayer(carol, "Sun");
        cmd("rexligion war declare Moon Sun");
        AltarBlockEntity altar = ownedAltar(server.m_129880_(Level.NETHER), sun, new BlockPos(8, 40, 8));
        altar.setOwningReligion("Sun");
        assertEquals(0, cmd("rexligion religion rename Sun Moon"));
        assertEquals(1, cmd("rexligion religion rename Sun \"Dawn Star\""));
        // The same Religion object is kept under the new name, not a copy.
        assertSame(sun, data().getReligionByName("Dawn Star"));
        assertNull(data().getReligionByName("Sun"));
        assertTrue(said(alice).contains("renamed to Dawn Star by an admin"), said(alice));
        assertEquals(List.of(30, Set.of(carol), "Dawn Star", Set.of("Dawn Star"), "Dawn Star"),
                List.of(data().getSpirituality(alice.m_20148_()), data().getJoinRequests("Dawn Star"),
                        data().getPendingInvite(carol), moon.getWarTargets(), altar.getOwningReligion()));
    }

    @Test
    void setSymbol() {
        Religion sun = found(join("Alice"), "Sun");
        assertEquals(1, cmd("rexligion religion setsymbol Sun \"☀\""));
        assertEquals("☀", sun.getSymbol());
        assertTrue(out().contains("Sun's symbol is now ☀."), out());
    }

    private static AltarBlockEntity ownedAltar(ServerLevel level, Religion religion, BlockPos pos) {
        // The altar block goes into the given level. Its key is built from the level's id string
        // and pos, the same form makeKey takes with minecraft:overworld elsewhere, and is
        // registered as the religion's owned altar. The block entity at pos is returned.
        level.m_46597_(pos, ModRegistry.ALTAR.get().m_49966_());
        religion.addOwnedAltar(AltarUtil.makeKey(level.m_46472_().m_135782_().toString(), pos));
        return (AltarBlockEntity) level.m_7702_(pos);
    }

    @Test
    void setColorRecoloursOwnedAltarsInEveryLevel() {
        Religion sun = found(join("Alice"), "Sun");
        AltarBlockEntity home = ownedAltar(server.m_129783_(), sun, new BlockPos(0, 64, 3));
        AltarBlockEntity far = ownedAltar(server.m_129880_(Level.NETHER), sun, new BlockPos(8, 40, 8));
        assertEquals(1, cmd("rexligion religion setcolor Sun \"#00FF00\""));
        // The religion stores RGB 0x00FF00. Both altars, in two different levels one of which is
        // the Nether, hold 0xFF00FF00 with full alpha added.
        assertEquals(List.of(0x00FF00, 0xFF00FF00, 0xFF00FF00),
                List.of(sun.getColorRgb(), home.getTintColorRgb(), far.getTintColorRgb()));
        assertTrue(out().contains("Sun's color updated."), out());
    }

    @Test
    void memberAddTakesPriestOrLayman() {
        Religion sun = found(join("Alice"), "Sun");
        ServerPlayer bob = join("Bob");
        // prophet is not accepted as a rank for adding, and the refusal leaves Bob outside Sun.
        assertEquals(0, cmd("rexligion member add Sun Bob prophet"));
        assertFalse(sun.isMember(bob.m_20148_()));
        assertEquals(1, cmd("rexligion member add Sun Bob priest"));
        assertEquals(RankType.PRIEST, sun.getRankOf(bob.m_20148_()));
        assertTrue(out().contains("Rank must be 'priest' or 'layman'") && said(bob).contains("An admin added you to Sun as Priest."),
                out());
    }

    @Test
    void memberRemoveOnlineOrCachedButNotTheProphet() {
        ServerPlayer alice = join("Alice");
        Religion sun = found(alice, "Sun");
        ServerPlayer bob = join("Bob");
        ServerPlayer carol = join("Carol");
        cmd("rexligion member add Sun Bob layman");
        cmd("rexligion member add Sun Carol layman");
        // Carol is added and then taken offline, so her removal works without an online player.
        // Removing the Prophet Alice is refused, which leaves her the only member.
        server.m_6846_().leave(carol);
        assertEquals(List.of(1, 1, 0), List.of(cmd("rexligion member remove Sun Bob"),
                cmd("rexligion member remove Sun Carol"), cmd("rexligion member remove Sun Alice")));
        assertEquals(Set.of(alice.m_20148_()), sun.getMembers().keySet());
        assertTrue(said(bob).contains("An admin removed you from Sun."), said(bob));
        assertTrue(out().contains("Can't remove the Prophet"), out());
    }

    @Test
    void setRankChangesAMemberButNotTheProphet() {
        ServerPlayer alice = join("Alice");
        Religion sun = found(alice, "Sun");
        ServerPlayer bob = join("Bob");
        cmd("rexligion member add Sun Bob layman");
        // bishop is not a rank and Alice is the Prophet, so both calls return 0 before priest
        // succeeds.
        assertEquals(0, cmd("rexligion member setrank Sun Bob bishop"));
        assertEquals(0, cmd("rexligion member setrank Sun Alice layman"));
        assertEquals(1, cmd("rexligion member setrank Sun Bob priest"));
        assertEquals(List.of(RankType.PROPHET, RankType.PRIEST),
                List.of(sun.getRankOf(alice.m_20148_()), sun.getRankOf(bob.m_20148_())));
        assertTrue(said(bob).contains("An admin set your rank to Priest."), said(bob));
    }

    @Test
    void warDeclareOnOneOrAll() {
        ServerPlayer alice = join("Alice");
        Religion sun = found(alice, "Sun");
        found(join("Bob"), "Moon");
        found(join("Carol"), "Star");
        // Comet does not exist. Declaring on all then adds the other religions, Moon and Star, but
        // not Sun itself.
        assertEquals(0, cmd("rexligion war declare Sun Comet"));
        assertEquals(1, cmd("rexligion war declare Sun Moon"));
        assertEquals(Set.of("Moon"), sun.getWarTargets());
        assertEquals(1, cmd("rexligion war declare Sun all"));
        assertEquals(Set.of("Moon", "Star"), sun.getWarTargets());
        assertTrue(sun.isAtWar(System.currentTimeMillis()) && said(alice).contains("declared Holy War on all"), said(alice));
    }

    @Test
    void warEnd() {
        ServerPlayer alice = join("Alice");
        Religion sun = found(alice, "Sun");
        found(join("Bob"), "Moon");
        cmd("rexligion war declare Sun Moon");
        // Ending the war clears the targets and the at-war state as of the current time.
        assertEquals(1, cmd("rexligion war end Sun"));
        assertFalse(sun.isAtWar(System.currentTimeMillis()));
        assertTrue(sun.getWarTargets().isEmpty());
        assertTrue(said(alice).contains("An admin ended your religion's Holy War."), said(alice));
    }

    @Test
    void spiritualitySetAndAddForAMemberOnly() {
        ServerPlayer alice = join("Alice");
        found(alice, "Sun");
        join("Bob");
        // Setting 40 and then adding 5 returns 45. Bob belongs to no religion, so adding to him
        // returns 0.
        assertEquals(40, cmd("rexligion spirituality set Alice 40"));
        assertEquals(45, cmd("rexligion spirituality add Alice 5"));
        assertEquals(0, cmd("rexligion spirituality add Bob 5"));
        assertEquals(45, data().getSpirituality(alice.m_20148_(), "Sun"));
        assertTrue(out().contains("Alice's Spirituality in Sun is now 45.") && out().contains("Bob is not in a religion."), out());
    }

    @Test
    void deityListShowsIdsOrSaysNone() {
        Religion sun = found(join("Alice"), "Sun");
        assertEquals(1, cmd("rexligion deity list Sun"));
        assertTrue(out().contains("Sun has no deities declared."), out());
        sol(sun);
        assertEquals(1, cmd("rexligion deity list Sun"));
        // A new deity's favor starts at 50, as its list line shows.
        assertTrue(out().contains("Sun deities (1)") && out().contains("☀ Sol  favor:50  id:sol"), out());
    }

    @Test
    void deityFavorSetAndAddByIdClampedTo100() {
        Religion sun = found(join("Alice"), "Sun");
        Deity sol = sol(sun);
        // luna is not a deity id of Sun. Setting sol to 80 and then adding 50 is clamped to 100,
        // the value the command returns.
        assertEquals(0, cmd("rexligion deity favor set Sun luna 80"));
        assertEquals(80, cmd("rexligion deity favor set Sun sol 80"));
        assertEquals(100, cmd("rexligion deity favor add Sun sol 50"));
        assertEquals(100, sol.getFavor());
        assertTrue(out().contains("No such deity id in Sun: luna") && out().contains("Sol's favor is now 100."), out());
    }
}
