package com.obbelix.rexligion;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.obbelix.rexligion.block.AltarBlockEntity;
import com.obbelix.rexligion.religion.PeriodicScanListener;
import com.obbelix.rexligion.religion.Religion;
import com.obbelix.rexligion.religion.ReligionSaveData;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import standin.Host;

/** Boots the mod in a fresh stand-in server for each test and plays the players' side. */
public abstract class HostTest {

    protected MinecraftServer server;
    protected final List<String> console = new ArrayList<>();

    @BeforeEach
    void boot() {
        server = start(Path.of("target", "worlds", UUID.randomUUID().toString(), "world"));
    }

    @AfterEach
    void halt() {
        server.stop();
    }

    /** Starts (or restarts) a server on the world folder, capturing what the console is sent. */
    protected MinecraftServer start(Path world) {
        MinecraftServer started = Host.start(world);
        started.output = console::add;
        return started;
    }

    protected ServerPlayer join(String name) {
        return Host.join(server, name);
    }

    protected ServerPlayer op(String name) {
        ServerPlayer player = join(name);
        server.m_6846_().op(player, 2);
        return player;
    }

    /** Runs a command line (no slash) as the console. */
    protected int cmd(String line) {
        return Host.command(server, line);
    }

    protected ReligionSaveData data() {
        return ReligionSaveData.get(server.m_129783_());
    }

    /** Founds a religion through the op command, with the player as Prophet. */
    protected Religion found(ServerPlayer prophet, String name) {
        cmd("rexligion religion create \"" + name + "\" S FFAA00 " + prophet.m_36316_().getName());
        return assertReligion(name);
    }

    protected Religion assertReligion(String name) {
        Religion religion = data().getReligionByName(name);
        assertNotNull(religion, name);
        return religion;
    }

    /** Everything the player has been sent, one message a line. */
    protected static String said(ServerPlayer player) {
        return player.messages.stream().map(c -> c.getString()).collect(Collectors.joining("\n"));
    }

    protected static void give(ServerPlayer player, Item item, int count) {
        player.m_150109_().m_36054_(new ItemStack(item, count));
    }

    protected static void hold(ServerPlayer player, ItemStack stack) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
    }

    /** Places the altar item into the empty pos as the player would, facing the player's look. */
    protected AltarBlockEntity placeAltar(ServerPlayer player, BlockPos pos) {
        ItemStack altar = new ItemStack(ModRegistry.ALTAR_ITEM.get());
        hold(player, altar);
        ((BlockItem) altar.m_41720_()).useOn(player, InteractionHand.MAIN_HAND, player.m_284548_(), pos, Direction.UP);
        return (AltarBlockEntity) player.m_284548_().m_7702_(pos);
    }

    /** Right-clicks the block at pos with the main hand. */
    protected void use(ServerPlayer player, BlockPos pos) {
        var level = player.m_284548_();
        level.m_8055_(pos).m_60734_().m_6227_(level.m_8055_(pos), level, pos, player,
                InteractionHand.MAIN_HAND, new BlockHitResult(pos, Direction.UP));
    }

    protected static Minecraft client() {
        return Minecraft.m_91087_();
    }

    protected static Screen screen() {
        return client().f_91080_;
    }

    protected static String shown() {
        return String.join("\n", screen().renderText());
    }

    protected static Button button(String label) {
        for (AbstractWidget widget : screen().widgets()) {
            if (widget instanceof Button button && button.getMessage().getString().equals(label)) {
                return button;
            }
        }
        throw new AssertionError("no button " + label + " in " + shown());
    }

    protected static void press(String label) {
        Button button = button(label);
        assertTrue(button.f_93623_, label + " is inactive");
        button.onPress();
    }

    /** The n-th text box of the open screen. */
    protected static EditBox box(int n) {
        return (EditBox) screen().widgets().stream().filter(w -> w instanceof EditBox).toList().get(n);
    }

    /**
     * Runs the periodic scan on the next tick. Its listener lives for the whole JVM and throttles to
     * one run per 10 s of wall clock, so its private lastCheckMillis is cleared first.
     */
    protected void scan() throws ReflectiveOperationException {
        scan(0L);
    }

    /** Runs the periodic scan as if the previous one ran the given millis ago (0: never). */
    protected void scan(long sincePrevious) throws ReflectiveOperationException {
        Field last = PeriodicScanListener.class.getDeclaredField("lastCheckMillis");
        last.setAccessible(true);
        long previous = sincePrevious == 0 ? 0L : System.currentTimeMillis() - sincePrevious;
        for (Object target : ((EventBus) MinecraftForge.EVENT_BUS).targets()) {
            if (target instanceof PeriodicScanListener scanner) last.setLong(scanner, previous);
        }
        Host.tick(server, 1);
    }

    /** The file the host bound the COMMON config to (config/rexligion-common.toml beside the first world). */
    protected static Path configFile() throws ReflectiveOperationException {
        Field file = ForgeConfigSpec.class.getDeclaredField("file");
        file.setAccessible(true);
        return ((CommentedFileConfig) file.get(RexligionConfig.SPEC)).getNioPath();
    }
}
