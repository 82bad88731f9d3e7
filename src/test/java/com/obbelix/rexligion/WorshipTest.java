/*
 * Drives worship, sacrifice, prayer, item rules, holy war, theology and deity actions through the
 * altar screen, pressing labelled buttons as a player would. After each action the test reads the
 * religion's state or the last chat line the player received. Before every test Pat founds Faith
 * and places the altar, and helpers add laymen, fill the deity form and count items by path. Many
 * checks set piety, cooldowns or deities directly on the Religion to reach the branch under test
 * without playing up to it.
 */
package com.obbelix.rexligion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbelix.rexligion.block.AltarBlockEntity;
import com.obbelix.rexligion.religion.Deity;
import com.obbelix.rexligion.religion.DeityPreferredItems;
import com.obbelix.rexligion.religion.DeityTrait;
import com.obbelix.rexligion.religion.RankType;
import com.obbelix.rexligion.religion.Religion;
import com.obbelix.rexligion.religion.TheologyType;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Worship and deity actions, pressed on the altar screen as a member would. */
class WorshipTest extends HostTest {

    /**
     * Every act call right-clicks this position, so a test that places a second altar elsewhere
     * must call use and press directly, as the claimed-altar test does.
     */
    private static final BlockPos ALTAR = new BlockPos(1, 64, 0);
    private ServerPlayer pat; // Prophet of Faith; the client is attached to Pat
    /**
     * The religion Pat founds in setup; tests change its piety, theology and deities directly.
     */
    private Religion faith;

    /**
     * JUnit runs this before each test, so join, found and placeAltar run again for every test.
     */
    @BeforeEach
    void faith() {
        pat = join("Pat");
        faith = found(pat, "Faith");
        placeAltar(pat, ALTAR);
    }

    @Test
    void confessAddsPietyOnceADay() {
        // The piety after the first confession is read back rather than fixed, and the altar
        // screen must show the same number.
        act(pat, "Confess (+piety)");
        int piety = faith.getCurrentPiety();
        assertTrue(piety > 0 && shown().contains("Current Piety: " + piety), shown());
        // A second confession the same day must leave piety unchanged and end with the refusal
        // message.
        act(pat, "Confess (+piety)");
        assertEquals("You have already confessed today.", last(pat));
        assertEquals(piety, faith.getCurrentPiety());
    }

    @Test
    void sacrificeTakesOneItemThenCoolsDown() {
        // Two mutton let the test tell one consumed item from the whole stack: exactly one must
        // remain.
        give(pat, item("mutton"), 2);
        act(pat, "Sacrifice", "minecraft:mutton  (+10 piety, cooldown 60m)");
        assertEquals(1, count(pat, "mutton"));
        assertTrue(faith.getCurrentPiety() > 0);
        // The press must match the full label, piety and cooldown text included, or no button is
        // found.
        act(pat, "Sacrifice", "minecraft:mutton  (+10 piety, cooldown 60m)");
        assertEquals("That item is still on cooldown for you.", last(pat));
        // Pat holds no diamond block, so this reaches the missing-item branch.
        act(pat, "Sacrifice", "minecraft:diamond_block  (+100 piety, cooldown 1440m)");
        assertEquals("You don't have that item to sacrifice.", last(pat));
    }

    @Test
    void prayNeedsPietyAndAttemptsAndBlessesOnlineMembers() {
        // Lay must be blessed even though only Pat presses Pray.
        ServerPlayer lay = member("Lay");
        act(pat, "Pray");
        assertEquals("Not enough piety to pray.", last(pat));
        // Piety 1000 clears the piety requirement that refused the first prayer.
        faith.setCurrentPiety(1000);
        faith.addBonusMiracleChance(100); // the roll always succeeds
        act(pat, "Pray");
        assertTrue(said(lay).contains("A miracle! Faith has been blessed."), said(lay));
        // A blessing may be either an item from the configured miracle pool or an effect, so
        // either is accepted. Pool ids must start with minecraft:, because that prefix is cut off
        // before count looks the item up.
        boolean gotItem = RexligionConfig.miracleItemPool.get().stream()
                .anyMatch(id -> count(lay, id.substring("minecraft:".length())) > 0);
        assertTrue(gotItem || !lay.effects.isEmpty());
        // Four direct attempts against a limit of 5, plus the successful prayer above, make five,
        // and the next Pray must find the day's attempts spent.
        for (int i = 0; i < 4; i++) data().tryConsumeMiracleAttempt(pat.m_20148_(), System.currentTimeMillis(), 5);
        act(pat, "Pray");
        assertEquals("You've prayed as much as you can today.", last(pat));
    }

    @Test
    void itemRulesNeedABannedItemForEveryEncouragedOne() {
        // The first save has one encouraged item and no banned one, so it is refused with the
        // shortfall. The second opens a fresh Rules screen and adds one of each, and that save
        // succeeds.
        act(pat, "Rules");
        pick("+ Add Encouraged Item", "bread");
        press("Save");
        assertTrue(last(pat).startsWith("Not saved: you need 1 more banned item(s)"), last(pat));
        act(pat, "Rules");
        pick("+ Add Banned Item", "mutton");
        pick("+ Add Encouraged Item", "bread");
        press("Save");
        // Ids are stored with their minecraft: namespace, although the picker was searched by path
        // alone.
        assertEquals(Set.of("minecraft:mutton"), faith.getBannedItems());
        assertEquals(Set.of("minecraft:bread"), faith.getEncouragedItems());
    }

    @Test
    void holyWarNeedsPietyAKnownTargetAndNoWarUnderway() {
        // Rival founds a second religion to serve as a valid war target.
        ServerPlayer rival = join("Rival");
        found(rival, "Rivals");
        war("Rivals");
        assertEquals("Not enough piety to declare Holy War.", last(pat));
        // 600 piety allows the declaration. The later empty-target attempt is refused for the war
        // already underway, not for the missing name, so the at-war check runs before the name is
        // resolved.
        faith.setCurrentPiety(600);
        war("Nobody");
        assertEquals("No such religion.", last(pat));
        war("Rivals");
        assertTrue(said(rival).contains("Faith has declared a Holy War on Rivals!"), said(rival));
        war("");
        assertEquals("Your religion is already at war.", last(pat));
    }

    @Test
    void monotheismIsRefusedWhileTwoDeitiesStand() {
        // Polytheism is chosen through the screen first, because two deities are then added
        // directly.
        act(pat, "Deities", "Polytheistic");
        assertEquals(TheologyType.POLYTHEISTIC, faith.getTheologyType());
        faith.addDeity(deity("Ares", "minecraft:diamond"));
        faith.addDeity(deity("Zeus", "minecraft:emerald"));
        // The refusal must leave the theology unchanged.
        act(pat, "Deities", "Monotheistic");
        assertEquals("Remove extra deities before switching to monotheism (max 1 deity).", last(pat));
        assertEquals(TheologyType.POLYTHEISTIC, faith.getTheologyType());
    }

    @Test
    void declaringADeityChecksCostNameTraitsOfferingAndDuplicates() {
        // Polytheism is set directly, so the trait limit below is this theology's limit of 2.
        faith.setTheologyType(TheologyType.POLYTHEISTIC);
        declare("Ares", true, "WAR");
        assertEquals("Not enough piety to declare a deity (200 required).", last(pat));
        // 250 covers the 200 cost and leaves 50, the piety asserted after the successful
        // declaration.
        faith.setCurrentPiety(250);
        // A single space is expected to fail the 1–32 character rule.
        declare(" ", true, "WAR");
        assertEquals("Deity name must be 1–32 characters.", last(pat));
        declare("Ares", true);
        assertEquals("Pick at least one deity trait.", last(pat));
        declare("Ares", true, "WAR", "HEALING", "FORTUNE");
        assertEquals("Too many traits (max 2 for this theology).", last(pat));
        // The pool is saved so it can be restored. The form is opened with WAR toggled and the
        // first offering picked, then the pool is emptied before Declare, so the server sees an
        // offering that is no longer allowed.
        var pool = RexligionConfig.deityPreferredItemPool.get();
        act(pat, "Deities", "[ ] WAR", "Preferred: (none)", "");
        RexligionConfig.deityPreferredItemPool.set(List.of()); // an op empties the pool while the form is open
        try {
            box(0).m_94144_("Ares");
            press("Declare Deity");
        } finally {
            RexligionConfig.deityPreferredItemPool.set(pool);
        }
        assertEquals("That item is not an allowed preferred offering.", last(pat));
        // The expected offering is the first id resolved from the restored pool, the entry that
        // pressing the blank label picks in declare.
        String firstOffering = DeityPreferredItems.resolveOptionIds().get(0);
        declare("Ares", true, "WAR");
        // Faith holds only this deity, so the map's first value is Ares.
        Deity ares = faith.getDeities().values().iterator().next();
        assertEquals(List.of("Ares", firstOffering, Set.of(DeityTrait.WAR), 50),
                List.of(ares.getName(), ares.getPreferredSacrificeItemId(), ares.getTraits(), faith.getCurrentPiety()));
        // A name that differs from Ares only in case is enough to be refused as a duplicate.
        declare("ARES", false, "WAR");
        assertEquals("A deity with that name already exists.", last(pat));
    }

    @Test
    void removingADeityCostsPietyWaitsOutItsCooldownAndBringsWrath() {
        ServerPlayer lay = member("Lay");
        faith.setTheologyType(TheologyType.POLYTHEISTIC);
        faith.addDeity(deity("Ares", "minecraft:diamond"));
        act(pat, "Deities", "Remove");
        assertEquals("Not enough piety to remove a deity (800 required).", last(pat));
        // 900 covers the 800 cost. A cooldown one hour ahead (3,600,000 ms) reaches the cooldown
        // refusal, and clearing it to 0 then lets removal go through.
        faith.setCurrentPiety(900);
        faith.setDeityRemoveCooldownUntilMillis(System.currentTimeMillis() + 3_600_000L);
        act(pat, "Deities", "Remove");
        assertTrue(last(pat).startsWith("Deity removal is on cooldown"), last(pat));
        faith.setDeityRemoveCooldownUntilMillis(0);
        act(pat, "Deities", "Remove");
        // A successful removal empties the deities and puts Faith under wrath, which reaches the
        // online layman as both an effect and a message.
        assertTrue(faith.getDeities().isEmpty() && faith.isUnderWrath(System.currentTimeMillis()));
        assertTrue(lay.m_21023_(MobEffects.f_19613_) && said(lay).contains("WRATH OF THE GODS!"), said(lay));
    }

    @Test
    void dedicatingTheOpenAltarClaimsAndTintsItUntilCleared() {
        faith.setTheologyType(TheologyType.POLYTHEISTIC);
        faith.addDeity(deity("Ares", "minecraft:diamond"));
        // Dedicate acts on the altar the screen was opened from. The values are read from the
        // client's copy of the block entity, so the test also covers the update reaching the
        // client.
        act(pat, "Deities", "Dedicate");
        assertEquals(List.of("ares", 0xFFFFAA00), List.of(clientAltar(ALTAR).getDedicatedDeityId(), clientAltar(ALTAR).getTintColorRgb()));
        act(pat, "Deities", "Clear Dedication");
        assertEquals(List.of(false, 0xFFFFFFFF), List.of(clientAltar(ALTAR).isDedicated(), clientAltar(ALTAR).getTintColorRgb()));
        BlockPos claimed = new BlockPos(3, 64, 0);
        // setOwningReligion is called on the block entity that placeAltar returns, so this altar
        // is already claimed by Rivals before Pat opens it.
        placeAltar(pat, claimed).setOwningReligion("Rivals");
        use(pat, claimed);
        press("Deities");
        press("Dedicate");
        assertEquals("This altar is already claimed by another religion.", last(pat));
    }

    @Test
    void aMemberDevotesToADeity() {
        ServerPlayer lay = member("Lay");
        // The client is moved to Lay, so the screen presses below act as Lay instead of Pat.
        Host.attachClient(lay);
        faith.setTheologyType(TheologyType.POLYTHEISTIC);
        faith.addDeity(deity("Ares", "minecraft:diamond"));
        act(lay, "Deities", "Devote");
        // Devotion is stored by deity id, which is the lower-cased name that deity() builds.
        assertEquals(Set.of("ares"), faith.getDevotion(lay.m_20148_()));
    }

    @Test
    void worshipTakesTheOfferingAndRaisesFavorForTheDevotedOnly() {
        ServerPlayer lay = member("Lay");
        Host.attachClient(lay);
        faith.setTheologyType(TheologyType.POLYTHEISTIC);
        Deity ares = deity("Ares", "minecraft:diamond");
        faith.addDeity(ares);
        // Two diamonds, this Ares' offering, make a single consumed item visible.
        give(lay, item("diamond"), 2);
        act(lay, "Deities", "Worship");
        assertEquals("Devote yourself to this deity first.", last(lay));
        // Devotion is set directly, skipping the Devote screen tested above.
        faith.setDevotion(lay.m_20148_(), Set.of("ares"));
        act(lay, "Deities", "Worship");
        // One diamond is taken, and favor must read 60 after this one worship.
        assertEquals(List.of(1, 60), List.of(count(lay, "diamond"), ares.getFavor()));
        assertTrue(lay.m_21023_(MobEffects.f_19600_)); // WAR: strength
    }

    /** Right-clicks the altar (a fresh main screen), then presses each label in turn. */
    private void act(ServerPlayer who, String... labels) {
        use(who, ALTAR);
        for (String label : labels) press(label);
    }

    /**
     * Joins a player and adds them to Faith directly as a layman.
     */
    private ServerPlayer member(String name) {
        ServerPlayer player = join(name);
        data().addMember(faith, player.m_20148_(), RankType.LAYMAN);
        return player;
    }

    /** Opens the item picker with the button, searches, and picks the first match. */
    private static void pick(String opener, String search) {
        press(opener);
        box(0).m_94144_(search);
        press("");
    }

    /**
     * Opens Relations, types the target into the first text box and declares. An empty target is
     * passed through unchanged for the server to judge.
     */
    private void war(String target) {
        act(pat, "Relations");
        box(0).m_94144_(target);
        press("Declare Holy War");
    }

    /** Fills the Declare deity form (traits toggled first, as toggling rebuilds it) and presses Declare Deity. */
    private void declare(String name, boolean pickOffering, String... traits) {
        act(pat, "Deities");
        // Trait buttons carry an empty box until toggled, so each trait is pressed by its
        // unchecked label.
        for (String trait : traits) press("[ ] " + trait);
        if (pickOffering) {
            // The offering picker lists its choices under blank labels, and pressing the blank
            // label takes the first.
            press("Preferred: (none)");
            press("");
        }
        box(0).m_94144_(name);
        press("Declare Deity");
    }

    private static Deity deity(String name, String offering) {
        // Builds a deity whose id is the lower-cased name, with its first letter as the symbol,
        // colour 0xFF0000 and the WAR trait. substring(0, 1) needs a non-empty name.
        return new Deity(name.toLowerCase(), name, "", name.substring(0, 1), 0xFF0000, offering, Set.of(DeityTrait.WAR));
    }

    private static AltarBlockEntity clientAltar(BlockPos pos) {
        // Looks the block entity up through client() rather than the server, so the assertions see
        // the client's copy.
        return (AltarBlockEntity) client().f_91073_.m_7702_(pos);
    }

    private static String last(ServerPlayer player) {
        // Returns the last received message as plain text. It throws IndexOutOfBoundsException if
        // the player has received none.
        return player.messages.get(player.messages.size() - 1).getString();
    }

    private static Item item(String path) {
        // Only minecraft: items can be looked up; callers pass the path alone.
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft:" + path));
    }

    private static int count(ServerPlayer player, String path) {
        // Sums the counts of matching stacks over the f_35974_ list, so an item split across
        // several slots counts in full.
        return player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(item(path))).mapToInt(ItemStack::m_41613_).sum();
    }
}
