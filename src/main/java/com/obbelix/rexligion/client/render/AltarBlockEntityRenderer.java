/*
 * Draws the items in an altar's relic slots above the block every frame. One pass over the slots
 * picks at most one book-like stack, which floats, spins and bobs over the centre. Every other
 * stack goes into a list and lies flat on top at the positions in FLAT_OFFSETS. Each drawn item
 * pushes its own pose and pops it afterwards, so its transforms stay out of the caller's stack.
 */
package com.obbelix.rexligion.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.obbelix.rexligion.block.AltarBlockEntity;
import com.obbelix.rexligion.religion.HolyBook;
import com.obbelix.rexligion.religion.HolyRelics;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class AltarBlockEntityRenderer implements BlockEntityRenderer<AltarBlockEntity> {

    private final ItemRenderer itemRenderer;

    // flat items are laid out at fixed XZ offsets around the center, in block-local space.
    private static final float[][] FLAT_OFFSETS = {
            {  0.0f,  0.0f },
            { -0.55f, 0.0f },
            {  0.55f, 0.0f },
            {  0.0f, -0.35f },
            {  0.0f,  0.35f }
    };

    public AltarBlockEntityRenderer(BlockEntityRendererProvider.Context ctx) {
        this.itemRenderer = ctx.m_234447_();
    }

    @Override
    public void m_6922_(AltarBlockEntity altar, float partialTick,
            PoseStack poseStack, MultiBufferSource buffer,
            int packedLight, int packedOverlay) {

        // separate the 5 slots into the floating holy book (if any) and flat items
        ItemStack floatingBook = ItemStack.f_41583_;
        List<ItemStack> flatItems = new ArrayList<>();

        // A stack counts as book-like if it is a holy book, a defunct holy book or one of the two
        // listed vanilla items. The first such stack is kept, but each later holy book replaces
        // it. So with slots [defunct, holy A, holy B], holy B floats. Book-like stacks never lie
        // flat.
        for (int i = 0; i < AltarBlockEntity.RELIC_SLOTS; i++) {
            ItemStack stack = altar.m_8020_(i);
            if (stack.m_41619_()) {
                continue;
            }
            if (HolyBook.isHolyBook(stack)
                    || HolyBook.isDefunctHolyBook(stack)
                    || stack.m_150930_(Items.f_42615_)
                    || stack.m_150930_(Items.f_42517_)) {
                if (floatingBook.m_41619_() || HolyBook.isHolyBook(stack)) {
                    floatingBook = stack;
                }
            } else if (HolyRelics.isRelic(stack) || !stack.m_41619_()) {
                // Empty slots were already skipped, so every remaining non-book stack, relic or
                // not, is added here in slot order.
                flatItems.add(stack);
            }
        }

        // ---- floating book ----
        if (!floatingBook.m_41619_()) {
            // Without a level the clock stays at 0 and the book does not move. The bob is
            // sin((time+partial)/12)*0.08, so the book drifts 0.08 blocks above and below y 1.3,
            // with a period of about 75 ticks.
            long gameTime = altar.m_58904_() != null ? altar.m_58904_().m_46467_() : 0L;
            // gently rotating slow bob
            float bob = (float) Math.sin((gameTime + partialTick) / 12.0) * 0.08f;
            // The book turns 1.5 degrees per tick, so a full turn takes 240 ticks. partialTick
            // smooths the motion between ticks.
            float rotation = (gameTime + partialTick) * 1.5f;

            poseStack.m_85836_();
            poseStack.m_85837_(0.5, 1.3 + bob, 0.5);
            poseStack.m_252781_(Axis.f_252436_.m_252977_(rotation));
            // slight upright tilt so it reads as a book, not a billboard
            poseStack.m_252781_(Axis.f_252529_.m_252977_(20f));
            poseStack.m_85841_(0.9f, 0.9f, 0.9f);
            itemRenderer.m_269128_(floatingBook, ItemDisplayContext.GROUND, packedLight,
                    OverlayTexture.f_118083_, poseStack, buffer, altar.m_58904_(), 0);
            poseStack.m_85849_();
        }

        // ---- flat items ----
        int flatIndex = 0;
        for (ItemStack stack : flatItems) {
            // Items beyond the five offset slots are not drawn.
            if (flatIndex >= FLAT_OFFSETS.length) {
                break;
            }
            float ox = FLAT_OFFSETS[flatIndex][0];
            float oz = FLAT_OFFSETS[flatIndex][1];
            // The index is bumped before the facing rotation, so the first item turns 35 degrees
            // and the fifth turns 175.
            flatIndex++;

            poseStack.m_85836_();
            poseStack.m_85837_(0.5 + ox, 1.02, 0.5 + oz);
            // lay flat on the table
            poseStack.m_252781_(Axis.f_252529_.m_252977_(90f));
            // give each item a little distinct facing so they don't sit identically
            poseStack.m_252781_(Axis.f_252403_.m_252977_(flatIndex * 35f));
            poseStack.m_85841_(0.45f, 0.45f, 0.45f);
            itemRenderer.m_269128_(stack, ItemDisplayContext.FIXED, packedLight,
                    OverlayTexture.f_118083_, poseStack, buffer, altar.m_58904_(), 0);
            poseStack.m_85849_();
        }
    }
}
