/*
 * Checks the client-side handlers: tooltip lines on relics and Holy Books, particles around a
 * player carrying a Holy Book, the altar tint given through block colours, and the order in which
 * the altar renderer hands items to the item renderer. Items are built with HolyRelics.consecrate
 * and HolyBook.consecrate, and block entities are read as the client level's copies.
 */
package com.obbelix.rexligion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.obbelix.rexligion.block.AltarBlockEntity;
import com.obbelix.rexligion.religion.HolyBook;
import com.obbelix.rexligion.religion.HolyRelics;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The client handlers: tooltips, the Holy Book aura, the altar tint and the altar renderer. */
class ClientTest extends HostTest {

    private static final BlockPos ALTAR = new BlockPos(2, 64, 0);

    @Test
    void tooltipsNameRelicsHolyBooksAndFormerHolyBooks() {
        ItemStack relic = new ItemStack(Items.DIAMOND_SWORD);
        HolyRelics.consecrate(relic, "Lumen");
        ItemStack book = holyBook();
        ItemStack former = holyBook();
        HolyBook.makeDefunct(former);
        assertTrue(lines(relic).contains("Holy Relic — consecrated to Lumen"), lines(relic).toString());
        // The lore already says it once; the handler adds it again.
        assertEquals(2, Collections.frequency(lines(book), "Consecrated by Ada"), lines(book).toString());
        // makeDefunct leaves the former-book notice as the last tooltip line, so only that line is
        // compared.
        assertEquals("Former Holy Book — no longer official", lines(former).get(lines(former).size() - 1));
    }

    @Test
    void holyBookInHotbarDrawsAuraOnClient() {
        var reader = join("Reader");
        // Fifteen ticks without a book must leave no particles, so the later check can only come
        // from the book.
        Host.tick(server, 15);
        ClientLevel level = client().f_91073_;
        assertTrue(level.particles.isEmpty(), "no book, no aura");
        reader.m_150109_().m_36054_(holyBook());
        Host.tick(server, 15);
        assertTrue(level.particles.contains(ParticleTypes.f_123809_), level.particles.toString());
    }

    @Test
    void altarTintComesFromClientCopyOfItsBlockEntity() {
        AltarBlockEntity altar = placeAltar(join("Painter"), ALTAR);
        altar.setTintColorRgb(0x3366CC);
        ClientLevel level = client().f_91073_;
        BlockColors colors = client().getBlockColors();
        // The colour is masked to 24 bits before comparing it with 0x3366CC. One block up, where
        // no altar stands, the colour is plain white 0xFFFFFF.
        assertEquals(0x3366CC, colors.getColor(level.m_8055_(ALTAR), level, ALTAR, 0) & 0xFFFFFF);
        assertEquals(0xFFFFFF, colors.getColor(level.m_8055_(ALTAR), level, ALTAR.m_7918_(0, 1, 0), 0));
    }

    @Test
    @SuppressWarnings("unchecked")
    void rendererFloatsTheBookAndLaysTheRelicsFlat() {
        AltarBlockEntity altar = placeAltar(join("Curator"), ALTAR);
        // The Holy Book goes into the middle slot, between two relics.
        altar.addRelic(relic(Items.DIAMOND));
        altar.addRelic(holyBook());
        altar.addRelic(relic(Items.EMERALD));
        AltarBlockEntity copy = (AltarBlockEntity) client().f_91073_.m_7702_(ALTAR);
        var renderer = (BlockEntityRenderer<AltarBlockEntity>) BlockEntityRenderers.create(ModBlockEntities.ALTAR.get());
        List<ItemStack> drawn = client().itemRenderer.rendered;
        // Cleared so that only the items from this one render call are compared.
        drawn.clear();
        renderer.m_6922_(copy, 0f, new PoseStack(), null, 0, 0);
        // The book comes out first even though it was added second, and the relics follow in slot
        // order: diamond, then emerald.
        assertEquals(List.of(Items.f_42615_, Items.DIAMOND, Items.EMERALD), drawn.stream().map(ItemStack::m_41720_).toList());
    }

    private static ItemStack holyBook() {
        ItemStack book = new ItemStack(Items.f_42615_);
        // Consecrated to Lumen by Ada with id book-1, which gives the tooltip test its Consecrated
        // by Ada line.
        HolyBook.consecrate(book, "Lumen", "Ada", "book-1");
        return book;
    }

    private static ItemStack relic(Item item) {
        ItemStack stack = new ItemStack(item);
        HolyRelics.consecrate(stack, "Lumen");
        return stack;
    }

    private static List<String> lines(ItemStack stack) {
        // The tooltip for the client's player, turned into plain strings so tests compare only the
        // text.
        return stack.getTooltipLines(client().f_91074_).stream().map(Component::getString).toList();
    }
}
