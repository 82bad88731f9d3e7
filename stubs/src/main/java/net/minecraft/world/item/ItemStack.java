// Stand-in for Minecraft for this project: a stack of an item with count, NBT tag (damage, name, lore), save/load and Forge hooks.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerDestroyItemEvent;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public boolean m_150930_(Item item) {
        return m_41720_() == item;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        if (this != f_41583_) this.count = count;
    }

    public void m_41774_(int amount) {
        m_41764_(count - amount);
    }

    public int getMaxStackSize() {
        return m_41619_() ? 64 : item.getMaxStackSize();
    }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.copy();
        return copy;
    }

    public ItemStack m_255036_(int count) {
        if (m_41619_()) return f_41583_;
        ItemStack copy = m_41777_();
        copy.m_41764_(count);
        return copy;
    }

    public boolean m_41782_() {
        return !m_41619_() && tag != null && !tag.isEmpty();
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void m_41751_(CompoundTag tag) {
        this.tag = tag;
    }

    /** Custom name, stored as JSON in display.Name. */
    public ItemStack m_41714_(Component name) {
        CompoundTag display = m_41784_().m_128469_("display");
        display.m_128359_("Name", Component.Serializer.m_130703_(name));
        m_41784_().m_128365_("display", display);
        return this;
    }

    public Component m_41786_() {
        if (tag != null && tag.m_128441_("display") && tag.m_128469_("display").m_128441_("Name")) {
            Component name = Component.Serializer.fromJson(tag.m_128469_("display").m_128461_("Name"));
            if (name != null) return name;
        }
        if (m_41720_() == Items.f_42615_ && tag != null && tag.m_128441_("title")) {
            return Component.m_237113_(tag.m_128461_("title"));
        }
        // Builds the name from the id path, so golden_apple gives Golden Apple; the game returns a
        // translatable component for the item's description id instead.
        return Component.m_237113_(defaultName());
    }

    private String defaultName() {
        ResourceLocation id = BuiltInRegistries.ITEM.m_7981_(m_41720_());
        String path = id == null ? "item" : id.toString().substring(id.toString().indexOf(':') + 1);
        StringBuilder name = new StringBuilder();
        for (String word : path.split("_")) {
            if (word.isEmpty()) continue;
            if (name.length() > 0) name.append(' ');
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.toString();
    }

    /** Hover name and lore lines; posts ItemTooltipEvent so listeners can add lines. */
    public List<Component> getTooltipLines(Player player) {
        // Only the name and lore lines; the game also adds enchantments, attribute modifiers and
        // other sections before posting the event.
        List<Component> lines = new ArrayList<>();
        lines.add(m_41786_());
        if (tag != null && tag.m_128441_("display")) {
            ListTag lore = tag.m_128469_("display").m_128437_("Lore", 8);
            for (int i = 0; i < lore.size(); i++) {
                Component line = Component.Serializer.fromJson(lore.m_128778_(i));
                if (line != null) lines.add(line);
            }
        }
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines));
        return lines;
    }

    /** Takes durability damage: the item has a max damage and no "Unbreakable" tag. */
    public boolean m_41763_() {
        return !m_41619_() && item.getMaxDamage() > 0 && !(tag != null && tag.m_128471_("Unbreakable"));
    }

    public int m_41776_() {
        return m_41619_() ? 0 : item.getMaxDamage();
    }

    public int getDamageValue() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    public void m_41721_(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    /** Adds damage; at max damage calls onBroken, shrinks the stack and, for a player, posts PlayerDestroyItemEvent. */
    public void m_41622_(int amount, LivingEntity entity, Consumer<? super LivingEntity> onBroken) {
        if (!m_41763_() || amount <= 0) return;
        // No Unbreaking roll or creative-mode exemption here; every point of amount is applied.
        int damage = getDamageValue() + amount;
        m_41721_(damage);
        if (damage < m_41776_()) return;
        ItemStack broken = m_41777_();
        if (onBroken != null) onBroken.accept(entity);
        m_41774_(1);
        m_41721_(0);
        if (entity instanceof Player player) {
            MinecraftForge.EVENT_BUS.post(new PlayerDestroyItemEvent(player, broken, null));
        }
    }

    /** Writes id, Count and tag into the given compound. */
    public CompoundTag save(CompoundTag out) {
        ResourceLocation id = BuiltInRegistries.ITEM.m_7981_(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        // Count is an int tag here; the game writes and reads it as a byte.
        out.m_128405_("Count", m_41613_());
        if (tag != null) out.m_128365_("tag", tag.copy());
        return out;
    }

    public static ItemStack of(CompoundTag in) {
        ResourceLocation id = ResourceLocation.m_135820_(in.m_128461_("id"));
        Item item = id == null ? null : BuiltInRegistries.ITEM.m_7745_(id);
        if (item == null) return f_41583_;
        ItemStack stack = new ItemStack(item, in.m_128451_("Count"));
        if (in.m_128441_("tag")) stack.tag = in.m_128469_("tag").copy();
        return stack.m_41619_() ? f_41583_ : stack;
    }

    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && Objects.equals(a.tag, b.tag);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a.m_41619_() || b.m_41619_()) return a.m_41619_() && b.m_41619_();
        return a.count == b.count && isSameItemSameTags(a, b);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + BuiltInRegistries.ITEM.m_7981_(m_41720_());
    }
}
