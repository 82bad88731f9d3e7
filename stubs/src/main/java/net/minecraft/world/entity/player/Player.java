// Stand-in for Minecraft for this project: a player with profile, inventory, hunger, open menu, sneaking, crafting and drops.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory;
    private final FoodData foodData = new FoodData();
    /** The open menu; null when none is open. */
    public AbstractContainerMenu f_36096_;
    /** Stacks thrown out by m_36176_ (no item entity is made for them). */
    public final List<ItemStack> dropped = new ArrayList<>();
    private boolean shiftKeyDown;
    private int containerCounter;

    public Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        // A profile with no id keeps the entity's own uuid; the game derives an offline uuid from
        // the name instead.
        if (profile.getId() != null) uuid = profile.getId();
        inventory = new Inventory(this);
    }

    public GameProfile m_36316_() {
        return profile;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public FoodData m_36324_() {
        return foodData;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public int nextContainerId() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(profile.getName());
    }

    /** Posts PlayerEvent.NameFormat and returns the display name the listeners settled on. */
    @Override
    public Component m_5446_() {
        // Only the event is applied here; the game also adds team formatting and a hover event to
        // the name.
        PlayerEvent.NameFormat event = new PlayerEvent.NameFormat(this, Component.m_237113_(profile.getName()));
        MinecraftForge.EVENT_BUS.post(event);
        return event.getDisplayname();
    }

    /** Crafts: posts ItemCraftedEvent, then puts the result into the inventory (dropped if it does not fit). */
    public void craft(ItemStack result) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(this, result, new SimpleContainer(9)));
        if (!inventory.m_36054_(result)) m_36176_(result, false);
    }

    public void m_36176_(ItemStack stack, boolean traceItem) {
        // traceItem is ignored; the game's drop returns the new item entity, which this void
        // method has none to give.
        if (!stack.m_41619_()) dropped.add(stack);
    }

    @Override
    protected int getExperienceReward() {
        return 7;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.ordinal() - EquipmentSlot.FEET.ordinal());
        };
    }

    @Override
    protected void storeSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.ordinal() - EquipmentSlot.FEET.ordinal(), stack);
        }
    }
}
