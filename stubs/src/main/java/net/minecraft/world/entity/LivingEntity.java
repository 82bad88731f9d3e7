// Stand-in for Minecraft for this project: a living entity with health, death (Forge death and XP events), effects and equipment.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;

public class LivingEntity extends Entity {
    public float health = 20f;
    public boolean dead;
    public int lastDroppedExperience;
    public final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = health;
    }

    /** Takes the damage; at zero health the entity dies. */
    public boolean m_6469_(DamageSource source, float amount) {
        if (dead || amount <= 0) return false;
        health = Math.max(0f, health - amount);
        if (health <= 0f) m_6667_(source);
        return true;
    }

    /** Posts LivingDeathEvent; unless canceled, marks dead and, for a player killer, posts LivingExperienceDropEvent. */
    public void m_6667_(DamageSource source) {
        if (dead) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        dead = true;
        if (source != null && source.m_7639_() instanceof Player killer) {
            LivingExperienceDropEvent event = new LivingExperienceDropEvent(this, killer, getExperienceReward());
            lastDroppedExperience = MinecraftForge.EVENT_BUS.post(event) ? 0 : event.getDroppedExperience();
        }
    }

    protected int getExperienceReward() {
        return 5;
    }

    /** Keeps the stronger (then the longer) of the old and new instance of the same effect. */
    public boolean m_7292_(MobEffectInstance instance) {
        MobEffectInstance old = effects.get(instance.getEffect());
        if (old != null && (old.getAmplifier() > instance.getAmplifier()
                || old.getAmplifier() == instance.getAmplifier() && old.getDuration() >= instance.getDuration())) {
            return false;
        }
        effects.put(instance.getEffect(), instance);
        return true;
    }

    public boolean m_21023_(MobEffect effect) {
        return effects.containsKey(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return effects.get(effect);
    }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    protected void storeSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /** Sets the slot and posts LivingEquipmentChangeEvent when the stack differs. */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        ItemStack old = m_6844_(slot);
        storeSlot(slot, stack);
        if (!ItemStack.matches(old, stack)) {
            MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, old, stack));
        }
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** Finishes using the held stack: food shrinks by one and feeds a player; posts LivingEntityUseItemEvent.Finish, then the equipment change. */
    public ItemStack finishUsingItem(InteractionHand hand) {
        ItemStack held = m_21120_(hand);
        ItemStack before = held.m_41777_();
        if (!held.m_41619_() && held.m_41720_().m_41472_()) {
            if (this instanceof Player player) player.m_36324_().eat(held.m_41720_().getNutrition());
            held.m_41774_(1);
        }
        MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(this, before, 32, held));
        // The game notices the shrunk stack on its next equipment check and posts the change.
        EquipmentSlot slot = hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
        if (!ItemStack.matches(before, held)) MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, before, held));
        return held;
    }
}
