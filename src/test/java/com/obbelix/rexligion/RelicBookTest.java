/*
 * Tests the altar's relic and Holy Book screens and the config editor through the client attached
 * to a player: act right-clicks the altar to open a fresh main screen and presses buttons by
 * label, then the test checks the held stack, the client-side altar, the screen text or the
 * player's last chat line. Before each test Faith is founded with Ida as Prophet and an altar is
 * placed, so every test starts with an owned religion and a server-side altar entity. The save
 * test changes JVM-wide RexligionConfig values and in finally applies the earlier snapshot and
 * saves it back to the file.
 */
package com.obbelix.rexligion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbelix.rexligion.block.AltarBlockEntity;
import com.obbelix.rexligion.client.gui.ConfigScreen;
import com.obbelix.rexligion.religion.HolyBook;
import com.obbelix.rexligion.religion.HolyRelics;
import com.obbelix.rexligion.religion.RankType;
import com.obbelix.rexligion.religion.Religion;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Relics, the Holy Book and the config editor, pressed on their screens as a player would. */
class RelicBookTest extends HostTest {

    /**
     * One block east of the origin, close enough to Ida at x 0 for the altar pages.
     */
    private static final BlockPos ALTAR = new BlockPos(1, 64, 0);
    private ServerPlayer ida; // Prophet of Faith; the client is attached to Ida
    private Religion faith;
    /**
     * The server-side entity from placeAltar; clientAltar reads the client's copy instead.
     */
    private AltarBlockEntity altar;

    @BeforeEach
    void faith() {
        ida = join("Ida");
        faith = found(ida, "Faith");
        altar = placeAltar(ida, ALTAR);
    }

    @Test
    void consecratingTheHeldItemMakesAHolyRelic() {
        // 520 leaves 20 after consecration, so the consecration costs 500.
        faith.setCurrentPiety(520);
        act("Relics");
        hold(ida, new ItemStack(diamond(), 3));
        press("Consecrate Item in Hand");
        ItemStack held = ida.m_21205_();
        assertEquals("Faith", HolyRelics.getOwningReligion(held));
        assertEquals("Holy Relic of Faith", held.m_41786_().getString());
        assertEquals(20, faith.getCurrentPiety());
        // One item is consecrated for the cost; the rest of the stack goes back to the inventory.
        assertEquals(1, held.m_41613_());
        // The two unconsecrated diamonds go back to the second inventory slot.
        assertEquals(2, ida.m_150109_().m_8020_(1).m_41613_());
        assertFalse(HolyRelics.isRelic(ida.m_150109_().m_8020_(1)));
    }

    @Test
    void relicsPageShowsTheNearestAltarsFiveSlots() {
        // Twenty blocks away the Relics page finds no altar.
        ida.m_6027_(20, 64, 0);
        act("Relics");
        assertTrue(shown().contains("No altar nearby."), shown());
        ida.m_6027_(0, 64, 0);
        act("Relics");
        for (int slot = 1; slot <= 5; slot++) assertTrue(shown().contains("Slot " + slot + ": (empty)"), shown());
    }

    @Test
    void slotButtonsPlaceAndTakeARelic() {
        // Pressing Place with nothing consecrated in hand is refused with a chat message.
        act("Relics", "Place");
        assertEquals("Hold a consecrated relic first.", last(ida));
        ItemStack relics = new ItemStack(diamond(), 2);
        HolyRelics.consecrate(relics, "Faith");
        hold(ida, relics);
        press("Place");
        // Placing moves one relic out of the stack of two.
        assertEquals(1, ida.m_21205_().m_41613_());
        // The relic shows in the client's altar copy and on the refreshed page.
        assertTrue(HolyRelics.isRelic(clientAltar().getRelics().get(0)) && shown().contains("Slot 1: Holy Relic of Faith"));
        press("Take");
        // Taking it returns the relic to the held stack, back to two.
        assertEquals(2, ida.m_21205_().m_41613_());
        assertTrue(clientAltar().getRelics().get(0).m_41619_());
        altar.addRelic(relics.m_255036_(1)); // someone else fills slot 1 while the page still shows it empty
        press("Place");
        assertEquals("That slot is already occupied.", last(ida));
    }

    @Test
    void consecratingAWrittenBookMakesTheHolyBook() {
        // Holding any other item is refused with a message naming the Written Book.
        hold(ida, new ItemStack(Items.f_42517_));
        act("Consecrate Holy Book");
        assertEquals("Hold a Written Book to consecrate it as the Holy Book.", last(ida));
        hold(ida, new ItemStack(Items.f_42615_));
        // The second press happens on the screen that is still open.
        press("Consecrate Holy Book");
        assertTrue(HolyBook.isOfficialCopy(ida.m_21205_(), faith));
        assertEquals("Holy Book of Faith", ida.m_21205_().m_41786_().getString());
    }

    @Test
    void unconsecratingTheHeldHolyBookRetiresIt() {
        hold(ida, new ItemStack(Items.f_42615_));
        act("Consecrate Holy Book", "Un-consecrate Holy Book");
        assertTrue(HolyBook.isDefunctHolyBook(ida.m_21205_()) && !faith.hasOfficialHolyBook());
        // With an empty hand and no designated book left, the button is refused.
        hold(ida, ItemStack.f_41583_);
        press("Un-consecrate Holy Book");
        assertEquals("Hold the Holy Book or have one designated first.", last(ida));
    }

    @Test
    void readingTheHolyBookRaisesSpiritualityOncePerCooldown() {
        ServerPlayer reader = join("Lector");
        data().addMember(faith, reader.m_20148_(), RankType.LAYMAN);
        // From here on, screens open on the reader's client.
        Host.attachClient(reader);
        use(reader, ALTAR);
        press("Read Holy Book");
        assertEquals("You must have the Holy Book in your hotbar to read it.", last(reader));
        ItemStack book = new ItemStack(Items.f_42615_);
        HolyBook.consecrate(book, "Faith", "Ida", "book-1");
        faith.setOfficialHolyBookId("book-1");
        // Slot 8 is in the hotbar, which is what reading requires.
        reader.m_150109_().m_6836_(8, book);
        press("Read Holy Book");
        // Reading once raises spirituality from 0 to 5.
        assertEquals(5, data().getSpirituality(reader.m_20148_()));
        press("Read Holy Book");
        assertTrue(last(reader).startsWith("You may read the Holy Book again in"), last(reader));
        assertEquals(5, data().getSpirituality(reader.m_20148_()));
    }

    @Test
    void guiCommandOpensTheConfigEditorListingEveryValuePageByPage() {
        ServerPlayer admin = op("Admin");
        Host.attachClient(admin);
        Host.command(admin, "rexligion gui");
        assertInstanceOf(ConfigScreen.class, screen());
        Map<String, String> listed = new LinkedHashMap<>();
        while (true) {
            // Each page's text boxes are keyed by their message, the config key, and hold the
            // current value.
            screen().widgets().stream().filter(w -> w instanceof EditBox)
                    .forEach(w -> listed.put(w.getMessage().getString(), ((EditBox) w).m_94155_()));
            // The loop stops on the page where Next is inactive, the last one.
            if (!button("Next >").f_93623_) break;
            press("Next >");
        }
        assertEquals(65, listed.size());
        // Map equality ignores order, so the pages only need to cover the same keys and values.
        assertEquals(RexligionConfigBridge.snapshotAll(), listed);
    }

    @Test
    void saveAllAppliesAndSavesTheConfigForOpsOnly() throws Exception {
        ServerPlayer admin = op("Admin");
        Host.attachClient(admin);
        Map<String, String> before = RexligionConfigBridge.snapshotAll();
        try {
            Host.command(admin, "rexligion gui");
            // De-opped to level 0 while the editor is still open, so the first Save All must
            // change nothing.
            server.m_6846_().op(admin, 0); // de-opped while the editor is open
            field("piety.confessionPietyAmount").m_94144_("42");
            field("sacrifice.sacrificeItems").m_94144_("");
            // Re-initialising at a new size must keep the values already typed in.
            screen().init(new Font(), 427, 240); // the window is resized before saving
            press("Save All");
            assertEquals(before.get("piety.confessionPietyAmount"), String.valueOf(RexligionConfig.confessionPietyAmount.get()));
            server.m_6846_().op(admin, 2);
            press("Save All");
            assertEquals(42, RexligionConfig.confessionPietyAmount.get());
            // An empty text box is saved as an empty list.
            assertEquals(List.of(), RexligionConfig.sacrificeItems.get());
            Path toml = configFile();
            assertTrue(Files.readString(toml).contains("confessionPietyAmount = 42"));
            // Reloading from the file shows the saved value persists.
            RexligionConfig.SPEC.load(toml); // a restart reads the COMMON config back from its file
            assertEquals(42, RexligionConfig.confessionPietyAmount.get());
        } finally {
            // Restores and saves the earlier values so other tests read the original config.
            RexligionConfigBridge.applyAll(before);
            RexligionConfig.SPEC.save();
        }
    }

    /** Right-clicks the altar (a fresh main screen), then presses each label in turn. */
    private void act(String... labels) {
        // Each right-click opens a new main screen, so earlier page state does not carry over.
        use(ida, ALTAR);
        for (String label : labels) press(label);
    }

    private static AltarBlockEntity clientAltar() {
        return (AltarBlockEntity) client().f_91073_.m_7702_(ALTAR);
    }

    private static EditBox field(String key) {
        // Matches the text box whose message equals the config key, for example
        // "piety.confessionPietyAmount".
        return (EditBox) screen().widgets().stream()
                .filter(w -> w instanceof EditBox && w.getMessage().getString().equals(key)).findFirst().orElseThrow();
    }

    private static Item diamond() {
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft:diamond"));
    }

    private static String last(ServerPlayer player) {
        // The newest chat message sent to the player.
        return player.messages.get(player.messages.size() - 1).getString();
    }
}
