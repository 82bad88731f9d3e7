/*
 * Exercises the altar block through play. Players are joined, an altar is placed at a fixed
 * position, and use clicks it with whatever is held, sneaking or not. Tests cover the facing and
 * shape chosen on placing, deposits capped at five relics and the Prophet's sneak-click
 * designation. They also cover dropped relics and cleared ownership on breaking, saving the block
 * entity and syncing it to the client, and shift-moving stacks in the relic menu.
 */
package com.obbelix.rexligion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbelix.rexligion.block.AltarBlock;
import com.obbelix.rexligion.block.AltarBlockEntity;
import com.obbelix.rexligion.block.AltarMenu;
import com.obbelix.rexligion.client.gui.AltarMenuScreen;
import com.obbelix.rexligion.client.gui.AltarScreen;
import com.obbelix.rexligion.religion.AltarUtil;
import com.obbelix.rexligion.religion.HolyRelics;
import com.obbelix.rexligion.religion.RankType;
import com.obbelix.rexligion.religion.Religion;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The altar block placed, clicked and broken by players, its block entity and its relic menu. */
class AltarTest extends HostTest {

    private static final BlockPos POS = new BlockPos(2, 64, 0);

    private static ItemStack relics(int count) {
        // The diamonds are marked as relics of Sun, so clicking the altar while holding them
        // deposits them and opens no screen.
        ItemStack stack = new ItemStack(Items.DIAMOND, count);
        HolyRelics.consecrate(stack, "Sun");
        return stack;
    }

    private static VoxelShape shape(ServerPlayer p, BlockPos pos) {
        BlockState state = p.m_284548_().m_8055_(pos);
        // Asks the block at pos for its shape with an empty CollisionContext. A test reads the
        // shape's length along an axis as max minus min.
        return state.m_60734_().m_5940_(state, p.m_284548_(), pos, CollisionContext.empty());
    }

    @Test
    void placingFacesTheLookWithALongShapeOnThatAxisAndLight12() {
        ServerPlayer p = join("P");
        p.yRot = 0; // looking south
        placeAltar(p, POS);
        p.yRot = 90; // looking west
        // The second altar is placed 5 blocks further along Z, clear of the first altar's 3-block
        // span.
        BlockPos west = POS.m_7918_(0, 0, 5);
        placeAltar(p, west);
        BlockState south = p.m_284548_().m_8055_(POS);
        assertEquals(Direction.SOUTH, south.m_61143_(AltarBlock.FACING));
        // The shape is 3.0 long on the axis of the facing: along Z for the south-facing altar and
        // along X for the west-facing one.
        assertEquals(3.0, shape(p, POS).maxZ - shape(p, POS).minZ);
        assertEquals(3.0, shape(p, west).maxX - shape(p, west).minX);
        assertEquals(12, ModRegistry.ALTAR.get().lightEmission(south));
    }

    @Test
    void relicInHandIsDepositedUntilFiveAreHeld() {
        ServerPlayer p = join("P");
        AltarBlockEntity altar = placeAltar(p, POS);
        ItemStack held = relics(6);
        hold(p, held);
        // Six clicks with six relics: five deposits fill the altar and the sixth is refused,
        // leaving 1 in hand. Each click is handled as a deposit, so no screen opens.
        for (int i = 0; i < 6; i++) use(p, POS);
        assertTrue(altar.getRelics().stream().allMatch(HolyRelics::isRelic));
        assertEquals(1, held.m_41613_());
        assertTrue(said(p).endsWith("This altar already holds 5 relics."), said(p));
        assertNull(screen());
    }

    @Test
    void prophetSneakClickDesignatesWhileALaymanGetsTheScreen() {
        ServerPlayer prophet = join("P");
        ServerPlayer layman = join("L");
        Religion sun = found(prophet, "Sun");
        data().addMember(sun, layman.m_20148_(), RankType.LAYMAN);
        placeAltar(prophet, POS);
        prophet.setShiftKeyDown(true);
        use(prophet, POS);
        assertEquals(POS.m_123341_(), sun.getAltarX());
        assertTrue(said(prophet).contains("Sun's designated altar"), said(prophet));
        // The Prophet's sneak-click set the altar X to POS's 2. Moving the altar to 9,9,9 then
        // shows that a Layman's sneak-click changes nothing and opens the screen instead.
        sun.setAltarLocation("minecraft:overworld", 9, 9, 9);
        // The client is attached before the Layman clicks, so the screen checked afterwards is the
        // Layman's.
        Host.attachClient(layman);
        layman.setShiftKeyDown(true);
        use(layman, POS);
        assertEquals(9, sun.getAltarX());
        assertInstanceOf(AltarScreen.class, screen());
    }

    @Test
    void plainRightClickOpensTheAltarScreen() {
        ServerPlayer p = join("P");
        placeAltar(p, POS);
        use(p, POS);
        assertInstanceOf(AltarScreen.class, screen());
        assertTrue(shown().contains("You are not part of a religion."), shown());
    }

    @Test
    void breakingDropsTheRelicsAndFreesTheAltar() {
        ServerPlayer p = join("P");
        Religion sun = found(p, "Sun");
        AltarBlockEntity altar = placeAltar(p, POS);
        hold(p, relics(1));
        use(p, POS);
        // Ownership is set by hand. Breaking the block must then clear Sun's owned keys, drop the
        // deposited relic as an item entity and remove the block entity.
        altar.setOwningReligion("Sun");
        sun.addOwnedAltar(AltarUtil.makeKey("minecraft:overworld", POS));
        p.m_284548_().m_7471_(POS, false);
        assertTrue(sun.getOwnedAltarKeys().isEmpty());
        assertTrue(p.m_284548_().entities().stream()
                .anyMatch(e -> e instanceof ItemEntity item && HolyRelics.isRelic(item.stack)));
        assertNull(p.m_284548_().m_7702_(POS));
    }

    @Test
    void blockEntitySavesLoadsAndReachesTheClient() {
        ServerPlayer p = join("P");
        AltarBlockEntity altar = placeAltar(p, POS);
        hold(p, relics(1));
        use(p, POS);
        altar.setDedicatedDeityId("sol");
        altar.setOwningReligion("Sun");
        altar.setTintColorRgb(0x123456);
        // A fresh block entity is loaded from the saved tag, and the client level's copy is read
        // as well. Both must carry the relic, deity, religion and tint.
        AltarBlockEntity loaded = new AltarBlockEntity(POS, altar.m_58900_());
        loaded.m_142466_(altar.saveWithoutMetadata());
        AltarBlockEntity copy = (AltarBlockEntity) client().f_91073_.m_7702_(POS);
        for (AltarBlockEntity be : new AltarBlockEntity[] {loaded, copy}) {
            assertTrue(HolyRelics.isRelic(be.getRelics().get(0)));
            // A tint set as 0x123456 reads back as 0xFF123456, with full alpha added on top of the
            // RGB.
            assertEquals("sol|Sun|" + 0xFF123456, be.getDedicatedDeityId() + "|" + be.getOwningReligion() + "|" + be.getTintColorRgb());
        }
        altar.setOwningReligion(null);
        // Clearing the owner on the server reaches the client copy with no further step.
        assertNull(copy.getOwningReligion());
    }

    @Test
    void openAltarStorageOpensTheRelicMenuOnBothSidesAndShiftClickMoves() {
        ServerPlayer p = join("P");
        found(p, "Sun");
        AltarBlockEntity altar = placeAltar(p, POS);
        hold(p, new ItemStack(Items.DIAMOND, 10));
        // These diamonds are not consecrated, so the click opens the screen instead of depositing
        // them. The Relics and Open Altar Storage buttons then reach the menu on both sides.
        use(p, POS);
        press("Relics");
        press("Open Altar Storage");
        assertInstanceOf(AltarMenuScreen.class, screen());
        AltarMenu menu = assertInstanceOf(AltarMenu.class, p.f_36096_);
        menu.m_7648_(p, 32); // hotbar slot 0
        assertEquals(10, altar.getRelics().get(0).m_41613_());
        assertTrue(p.m_21120_(InteractionHand.MAIN_HAND).m_41619_());
        // Slot 0 is the altar's first relic slot. Shift-moving it sends all 10 diamonds back to
        // the player's inventory and leaves the altar empty.
        menu.m_7648_(p, 0);
        assertTrue(altar.m_7983_());
        assertTrue(p.m_150109_().f_35974_.stream().anyMatch(s -> s.m_41720_() == Items.DIAMOND && s.m_41613_() == 10));
    }

}
