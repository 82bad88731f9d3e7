/*
 * Checks the mod as loaded into the test host: its registry entries under the mod id, the creative
 * tab, the altar's point-of-interest mapping, the client screen, renderer and colour bindings, the
 * network channel's message table, login and command listeners, and the generated common TOML
 * config with a value read at use time. The last test checks that a religion and the guidebook
 * record survive a server restart. Each test reaches the game through helpers inherited from
 * HostTest such as join, found and cmd. The restart test overwrites the shared server field with
 * one started on a fresh world folder.
 */
package com.obbelix.rexligion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.obbelix.rexligion.block.AltarMenu;
import com.obbelix.rexligion.client.gui.AltarMenuScreen;
import com.obbelix.rexligion.client.render.AltarBlockEntityRenderer;
import com.obbelix.rexligion.guidebook.GuidebookSaveData;
import com.obbelix.rexligion.network.DedicateAltarPacket;
import com.obbelix.rexligion.network.OpenAltarPacket;
import com.obbelix.rexligion.network.ReadHolyBookPacket;
import com.obbelix.rexligion.network.RequestAltarRelicsPacket;
import com.obbelix.rexligion.network.RexligionNetwork;
import com.obbelix.rexligion.network.SaveConfigPacket;
import com.obbelix.rexligion.religion.RankType;
import com.obbelix.rexligion.religion.Religion;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** The mod loaded into the host, its config file, its data across a restart. */
class StartTest extends HostTest {

    /**
     * Builds an id in the mod's namespace, so every lookup by path below moves with
     * Rexligion.MOD_ID.
     */
    private static ResourceLocation id(String path) {
        return new ResourceLocation(Rexligion.MOD_ID, path);
    }

    @Test
    void registriesPoiAndClientBindings() {
        // Compares the four objects held by the mod's registry holders with what the Forge
        // registries return for the expected paths; an object registered under another path, or
        // not at all, fails the comparison. The menu type sits under altar_menu, not altar.
        assertEquals(List.of(ModRegistry.ALTAR.get(), ModRegistry.ALTAR_ITEM.get(), ModBlockEntities.ALTAR.get(),
                        ModMenuTypes.ALTAR_MENU.get()),
                List.of(ForgeRegistries.BLOCKS.getValue(id("altar")), ForgeRegistries.ITEMS.getValue(id("altar")),
                        ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(id("altar")), ForgeRegistries.MENU_TYPES.getValue(id("altar_menu"))));
        List<ItemStack> tab = BuiltInRegistries.CREATIVE_MODE_TAB.m_7745_(id("rexligion_tab")).getDisplayItems();
        assertTrue(tab.size() == 1 && tab.get(0).m_150930_(ModRegistry.ALTAR_ITEM.get()), tab.toString());

        // The block state taken from the altar block is the key into the POI map, and it must map
        // to the cleric point of interest.
        var altarState = ModRegistry.ALTAR.get().m_49966_();
        assertSame(PoiTypes.CLERIC, PoiTypes.TYPE_BY_STATE.get(altarState).value());

        ServerPlayer alice = join("Alice");
        // Window id 1 and the origin position are arbitrary here; only the type of screen created
        // for this menu type is checked.
        AltarMenu menu = new AltarMenu(1, alice.m_150109_(), new BlockPos(0, 0, 0));
        assertInstanceOf(AltarMenuScreen.class,
                MenuScreens.create(ModMenuTypes.ALTAR_MENU.get(), menu, alice.m_150109_(), Component.m_237113_("Altar")));
        assertInstanceOf(AltarBlockEntityRenderer.class, BlockEntityRenderers.create(ModBlockEntities.ALTAR.get()));
        // The client subscriber on the mod bus registered the altar's tint (-1 when none is).
        assertEquals(0xFFFFFF, client().getBlockColors().getColor(altarState, null, null, 0));
    }

    @Test
    void channelListenersAndCommands() {
        // The checks read the list by position: indices 0, 9, 20, 26 and 32 out of 33 entries.
        // Adding or reordering a message type ahead of one of these positions moves the packet
        // found there and fails the test.
        List<Class<?>> types = RexligionNetwork.CHANNEL.messageTypes();
        assertEquals(id("main"), RexligionNetwork.CHANNEL.name());
        assertEquals(33, types.size());
        assertEquals(List.of(OpenAltarPacket.class, SaveConfigPacket.class, RequestAltarRelicsPacket.class,
                        ReadHolyBookPacket.class, DedicateAltarPacket.class),
                List.of(types.get(0), types.get(9), types.get(20), types.get(26), types.get(32)));

        // A game event (login) reaches a listener; the commands listener added /rexligion.
        ServerPlayer alice = join("Alice");
        // The login must have recorded the guidebook as given for Alice's UUID in her level's save
        // data, and cmd must return 1 for the command.
        assertTrue(GuidebookSaveData.get(alice.m_284548_()).hasBeenGiven(alice.m_20148_()));
        assertEquals(1, cmd("rexligion religions"));
    }

    @Test
    void configFileHoldsDefaultsAndValuesAreReadLive() throws Exception {
        // The file must sit at config/rexligion-common.toml and be a regular file before
        // night-config parses it from disk.
        Path file = configFile();
        assertTrue(file.endsWith(Path.of("config", "rexligion-common.toml")) && Files.isRegularFile(file), file.toString());
        CommentedFileConfig toml = CommentedFileConfig.of(file);
        toml.load();
        // 65 counts leaf values across all nested tables (see leaves), so adding or removing any
        // config entry changes this number.
        assertEquals(65, leaves(toml));
        // Each value is read by its dotted path. The last entry is the size of the preferred-item
        // list, not its contents, so the default pool may change as long as it keeps 9 ids.
        assertEquals(List.of("minecraft:gold_block", 100, 0.75, 9), List.of(toml.<Object>get("religionCreation.creationCostItemId"),
                toml.<Object>get("piety.basePietyCap"), toml.<Object>get("spirituality.lowPietyMultiplier"),
                ((List<?>) toml.get("deities.preferredItemPool")).size()));

        // Reading computeMaxPiety right after setting 250 shows the value is read when used, not
        // cached at load. The finally restores 100 because RexligionConfig is static and later
        // tests would otherwise see 250.
        RexligionConfig.basePietyCap.set(250);
        try {
            assertEquals(250, found(join("Alice"), "Sun").computeMaxPiety());
        } finally {
            RexligionConfig.basePietyCap.set(100);
        }
    }

    /**
     * Counts leaves recursively, so a nested Config adds its own leaves instead of counting as
     * one. Example: {a=1, b={c=2, d=3}} gives 1 + 2 = 3.
     */
    private static int leaves(Config config) {
        int n = 0;
        for (Object value : config.valueMap().values()) n += value instanceof Config sub ? leaves(sub) : 1;
        return n;
    }

    @Test
    void religionAndGuidebookRecordSurviveRestart() {
        // A random folder under target/worlds gives a world that no earlier run has written to, so
        // whatever the second start reads back can only come from this test.
        Path world = Path.of("target", "worlds", UUID.randomUUID().toString(), "world");
        server = start(world);
        ServerPlayer alice = join("Alice");
        Religion sun = found(alice, "Sun");
        // Piety 42 and Bob's PRIEST rank are set after founding, so seeing them after the restart
        // shows they were saved rather than rebuilt from defaults.
        sun.setCurrentPiety(42);
        data().addMember(sun, join("Bob").m_20148_(), RankType.PRIEST);
        // This inventory check is the inverse of the final one: the first login gave Alice
        // something, and the login after the restart must not.
        assertFalse(alice.m_150109_().m_7983_());

        // Starting again on the same folder replaces the server, so the religion found next must
        // come from disk. The rank check relies on join giving Bob the same UUID after the
        // restart.
        server = start(world);
        Religion again = assertReligion("Sun");
        // Symbol S, colour 0xFFAA00 and PROPHET for the founder are the values founding Sun is
        // expected to produce.
        assertEquals(List.of("S", 0xFFAA00, 42, RankType.PROPHET, RankType.PRIEST),
                List.of(again.getSymbol(), again.getColorRgb(), again.getCurrentPiety(),
                        again.getRankOf(alice.m_20148_()), again.getRankOf(join("Bob").m_20148_())));
        // The guidebook record came back: logging in again gives no second book.
        assertTrue(join("Alice").m_150109_().m_7983_());
    }
}
