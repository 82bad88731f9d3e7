/*
 * Founds a religion through the altar screens, moves Eve to another dimension, and confesses at a
 * second altar there. It then checks that the piety goes to the same religion and survives a
 * restart on the same world folder. The test therefore expects one religion record to serve every
 * dimension.
 */
package com.obbelix.rexligion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbelix.rexligion.religion.Religion;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

/** One religion state for the whole world, whatever dimension a member stands in. */
class WorldWideDataTest extends HostTest {

    @Test
    void aReligionFoundedInTheOverworldIsTheSameOneInTheNether() {
        Path world = Path.of("target", "worlds", UUID.randomUUID().toString(), "world");
        // The host's running server is stopped first, so the new one on a fresh folder starts with
        // no religion data.
        server.stop();
        server = start(world);
        ServerPlayer eve = join("Eve");
        placeAltar(eve, new BlockPos(1, 64, 0));
        // Gold blocks match the default creationCostItemId that StartTest reads from the config.
        give(eve, BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft:gold_block")), 8);
        use(eve, new BlockPos(1, 64, 0));
        press("View Religions");
        press("Create a Religion!");
        box(0).m_94144_("Pilgrims");
        press("Create");
        Religion pilgrims = assertReligion("Pilgrims");
        // The same BlockPos is reused after the dimension change, so the second altar is a
        // separate block in another level.
        eve.changeDimension(server.m_129880_(Level.f_46429_));
        placeAltar(eve, new BlockPos(1, 64, 0));
        use(eve, new BlockPos(1, 64, 0));
        press("Confess (+piety)");
        int piety = pilgrims.getCurrentPiety();
        assertTrue(piety > 0 && said(eve).contains("You confess. +" + piety + " piety."), said(eve));
        server.stop();
        server = start(world);
        assertEquals(piety, assertReligion("Pilgrims").getCurrentPiety());
    }
}
