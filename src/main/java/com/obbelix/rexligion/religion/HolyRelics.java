package com.obbelix.rexligion.religion;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Consecrates an item as a Holy Relic (form-agnostic, works on swords, armor, whatever).
 */
public final class HolyRelics {
    private static final String TAG_RELIC_OWNER = "RexligionRelicOwner";

    /** Make any stack into a relic of the given religion. */
    public static void consecrate(ItemStack stack, String religionName) {
        stack.m_41784_().m_128379_("Unbreakable", true);
        stack.m_41784_().m_128359_(TAG_RELIC_OWNER, religionName);

        stack.m_41714_(Component.m_237113_("Holy Relic of " + religionName)
                .m_130940_(ChatFormatting.GOLD));
    }

    /**
     * Any stack holding the owner key counts as a relic, whatever the stored value.
     */
    public static boolean isRelic(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41782_() && stack.m_41783_().m_128441_(TAG_RELIC_OWNER);
    }

    public static String getOwningReligion(ItemStack stack) {
        if (!isRelic(stack)) return null;
        return stack.m_41783_().m_128461_(TAG_RELIC_OWNER);
    }

    private HolyRelics() {}
}
