/*
 * Builds a new guidebook item: a written book whose title, author, resolved flag and pages are
 * written straight into the stack's tag. Each text in PAGES becomes one page. It is escaped and
 * wrapped in quotes so that it forms a JSON string literal. The finished tag is attached to the
 * stack at the end.
 */
package com.obbelix.rexligion.guidebook;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Builds the Rexligion guidebook as a resolved written book by writing its
 * NBT directly.
 */
public final class GuidebookItemFactory {

    // Each string is one book page.
    private static final List<String> PAGES = List.of(
            "Rexligion Guide\n\nFound a religion, gather the faithful, and shape a new order.\n\nRight-click a Sacred Altar to begin.",
            "THE ALTAR\n\nThe Altar is your gateway - view religions, confess, sacrifice, pray, and manage your religion's rules and relations.",
            "FOUNDING A RELIGION\n\nFrom the Altar, choose View Religions, then Create a Religion. Give it a name, symbol, and color, then pay the founding cost.",
            "RANKS\n\nProphet - founds and manages everything.\nPriest - can invite, sacrifice, and pray.\nLayman - can confess, and grows the piety cap.",
            "PIETY\n\nPiety is your religion's shared strength. Confess daily for a little, or Sacrifice configured items for more. Only Priests and Prophets may sacrifice.",
            "MIRACLES\n\nSpend piety to Pray for a Miracle. Success chance grows with your piety cap - outcomes bless every member with a rare item or a strong buff.",
            "HOLY WAR\n\nA Prophet may declare Holy War on one religion or all. Kills against your enemy grant piety; your own losses cost it. Zero piety curses the faithful.",
            "FAITH AND DISCIPLINE\n\nA Prophet may ban or encourage items. Banned items cost piety when used - encouraged items reward it when confessing or sacrificing.",
            "HOLY RELICS\n\nConsecrate a treasured item into an indestructible Holy Relic, then place it in an Altar. Relics boost sacrifices - but stolen ones bleed you dry.",
            "Gather your faithful, grow your piety, and let your Altar's light spread.\n\nGo forth."
    );

    /**
     * Each call makes a new stack and a new tag, so a caller can hand the book out or drop it
     * without affecting later calls.
     */
    public static ItemStack build() {
        ItemStack book = new ItemStack(Items.f_42615_);
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("title", "Rexligion Guide");
        tag.m_128359_("author", "Rexligion");
        tag.m_128379_("resolved", true);

        ListTag pagesTag = new ListTag();
        for (String page : PAGES) {
            // Each page must itself be a JSON-encoded string inside the NBT list.
            pagesTag.add(StringTag.m_129297_("\"" + escapeForJson(page) + "\""));
        }
        tag.m_128365_("pages", pagesTag);

        book.m_41751_(tag);
        return book;
    }

    /**
     * Backslashes are doubled first, so the backslashes added for quotes and newlines are not
     * doubled again. For example, She said "hi" followed by a line break becomes She said \"hi\"
     * followed by the two characters \ and n.
     */
    private static String escapeForJson(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
    }

    /**
     * There are no instances; the class only offers the static build method.
     */
    private GuidebookItemFactory() {}
}
