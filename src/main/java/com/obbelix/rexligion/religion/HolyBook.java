/*
 * Keeps Holy Book status in a stack's compound tag under five keys: a holy flag, the religion
 * name, the prophet name, a book id and a defunct flag. consecrate writes all of them along with a
 * gold name and two lore lines. makeDefunct flips the two flags and replaces the name and lore.
 * isHolyBook needs the holy flag set and the defunct flag unset, and isOfficialCopy ties a stack
 * to a Religion by matching the stored id against the religion's official id.
 */
package com.obbelix.rexligion.religion;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Marks book stacks as Holy Books through NBT tags. */
public final class HolyBook {
    /**
     * These keys are stored in item data that is saved with the world, so renaming one would strip
     * existing books of that value.
     */
    public static final String TAG_HOLY_BOOK = "RexligionHolyBook";
    public static final String TAG_RELIGION = "RexligionHolyBookReligion";
    public static final String TAG_PROPHET = "RexligionHolyBookProphet";
    public static final String TAG_BOOK_ID = "RexligionHolyBookId";
    public static final String TAG_DEFUNCT = "RexligionHolyBookDefunct";

    public static void consecrate(ItemStack stack, String religionName, String prophetName, String bookId) {
        // Only stacks of Items.f_42615_ that pass the first check are consecrated; any other stack
        // returns unchanged, and no tag is created for it.
        if (stack.m_41619_() || stack.m_41720_() != Items.f_42615_) return;
        CompoundTag tag = stack.m_41784_();
        tag.m_128379_(TAG_HOLY_BOOK, true);
        tag.m_128359_(TAG_RELIGION, religionName);
        tag.m_128359_(TAG_PROPHET, prophetName);
        tag.m_128359_(TAG_BOOK_ID, bookId);
        // Clearing the defunct key lets a book that was made defunct be consecrated again;
        // otherwise isHolyBook would keep rejecting it.
        tag.m_128473_(TAG_DEFUNCT);
        stack.m_41714_(Component.m_237113_("Holy Book of " + religionName)
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC));
        ListTag lore = new ListTag();
        lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(
                Component.m_237113_("Consecrated by " + prophetName).m_130940_(ChatFormatting.GRAY))));
        lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(
                Component.m_237113_("Hold in hotbar for blessings").m_130940_(ChatFormatting.DARK_GRAY))));
        // The new lore list replaces any earlier Lore, and the display compound is put back under
        // its key so the write is stored even if that compound was just built.
        CompoundTag display = tag.m_128469_("display");
        display.m_128365_("Lore", lore);
        tag.m_128365_("display", display);
    }

    public static void makeDefunct(ItemStack stack) {
        // Only a live Holy Book can be made defunct, so a second call does nothing because the
        // defunct flag now fails isHolyBook.
        if (!isHolyBook(stack)) return;
        CompoundTag tag = stack.m_41784_();
        // Both flags change, so either check alone excludes the book, while religion, prophet and
        // id stay readable through the getters.
        tag.m_128379_(TAG_DEFUNCT, true);
        tag.m_128379_(TAG_HOLY_BOOK, false);

        // Rename to indicate former status
        String religion = tag.m_128461_(TAG_RELIGION);
        stack.m_41714_(Component.m_237113_("Former Holy Book of " + religion)
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));

        // Update lore
        ListTag lore = new ListTag();
        lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(
                Component.m_237113_("No longer the official scripture")
                        .m_130940_(ChatFormatting.DARK_GRAY))));
        CompoundTag display = tag.m_128469_("display");
        display.m_128365_("Lore", lore);
        tag.m_128365_("display", display);
    }

    /**
     * The tag reads come after the m_41782_ check, so they only run on stacks that pass it.
     */
    public static boolean isHolyBook(ItemStack stack) {
        return !stack.m_41619_()
                && stack.m_41782_()
                && stack.m_41783_().m_128471_(TAG_HOLY_BOOK)
                && !stack.m_41783_().m_128471_(TAG_DEFUNCT);
    }

    public static boolean isDefunctHolyBook(ItemStack stack) {
        return !stack.m_41619_()
                && stack.m_41782_()
                && stack.m_41783_().m_128471_(TAG_DEFUNCT);
    }

    /**
     * Returns null only when m_41782_ fails, so a tagged stack that lacks the key does not give
     * null here; the next two getters behave the same way.
     */
    public static String getReligion(ItemStack stack) {
        if (!stack.m_41782_()) return null;
        return stack.m_41783_().m_128461_(TAG_RELIGION);
    }

    public static String getProphet(ItemStack stack) {
        if (!stack.m_41782_()) return null;
        return stack.m_41783_().m_128461_(TAG_PROPHET);
    }

    public static String getBookId(ItemStack stack) {
        if (!stack.m_41782_()) return null;
        return stack.m_41783_().m_128461_(TAG_BOOK_ID);
    }

    /**
     * For example, a defunct copy whose stored id still equals getOfficialHolyBookId returns
     * false, because isHolyBook rejects it first.
     */
    public static boolean isOfficialCopy(ItemStack stack, Religion religion) {
        if (!isHolyBook(stack) || religion == null) return false;
        String bookId = getBookId(stack);
        return bookId != null && bookId.equals(religion.getOfficialHolyBookId());
    }

    private HolyBook() {}
}
