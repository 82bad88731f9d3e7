/*
 * Ties every bonus to hasHolyBookInHotbar, which finds the player's religion in ReligionSaveData
 * and scans the first nine inventory slots for a stack that isOfficialCopy accepts. Three event
 * handlers call it: XP drops get a configured percentage added, food exhaustion is scaled down
 * every 40 ticks, and a destroyed damageable item may be handed back as a worn copy.
 * tryReadHolyBook is called directly, applies a per-player cooldown kept in lastReading, and
 * grants spirituality.
 */
package com.obbelix.rexligion.religion;

import com.obbelix.rexligion.RexligionConfig;
import com.obbelix.rexligion.util.RexligionText;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.player.PlayerDestroyItemEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * All Holy Book bonuses are conditional on the player HOLDING the official copy in their hotbar.
 */
public class HolyBookListener {
    /**
     * Player UUID mapped to the wall-clock milliseconds of their last reading; it is a static
     * in-memory map, so cooldowns do not survive a restart.
     */
    private static final Map<UUID, Long> lastReading = new HashMap<>();

    public static boolean hasHolyBookInHotbar(ServerPlayer player) {
        ReligionSaveData data = ReligionSaveData.get(player.m_284548_());
        Religion religion = data.getReligionOf(player.m_20148_());
        // A player with no religion, or whose religion has no official book, fails before any slot
        // is scanned.
        if (religion == null || !religion.hasOfficialHolyBook()) return false;

        // Slots 0 through 8, which the player messages call the hotbar.
        for (int i = 0; i < 9; i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (HolyBook.isOfficialCopy(stack, religion)) return true;
        }
        return false;
    }

    @SubscribeEvent
    public void onXpDrop(LivingExperienceDropEvent event) {
        Player attacker = event.getAttackingPlayer();
        if (!(attacker instanceof ServerPlayer sp)) return;
        if (!hasHolyBookInHotbar(sp)) return;

        // With the config at 25 the bonus is 0.25, so a drop of 10 becomes 10 + round(2.5) = 13,
        // while a drop of 1 gives round(0.25) = 0 extra.
        double bonus = RexligionConfig.holyBookXpBonusPercent.get() / 100.0;
        int original = event.getDroppedExperience();
        int extra = (int) Math.round(original * bonus);
        // A zero or negative extra leaves the event untouched.
        if (extra > 0) event.setDroppedExperience(original + extra);
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;
        // Runs in the END phase only when f_19797_ is a multiple of 40, which keeps the hotbar
        // scan off most ticks.
        if (sp.f_19797_ % 40 != 0) return;
        if (!hasHolyBookInHotbar(sp)) return;

        // A config of 50 gives a factor of 1 − 0.5 × 0.15 = 0.925, so an exhaustion of 2.0 drops
        // to 1.85; values at or below 0.1 are left alone.
        float reduction = (float) (RexligionConfig.holyBookHungerReductionPercent.get() / 100.0);
        float exhaust = sp.m_36324_().m_150380_();
        if (exhaust > 0.1f) {
            sp.m_36324_().m_150378_(Math.max(0f, exhaust * (1f - reduction * 0.15f)));
        }
    }

    @SubscribeEvent
    public void onItemDestroy(PlayerDestroyItemEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!hasHolyBookInHotbar(sp)) return;

        double chance = RexligionConfig.holyBookDurabilitySaveChancePercent.get() / 100.0;
        // The roll happens before the stack checks; a chance of 0.3 succeeds when nextDouble is
        // below 0.3.
        if (ThreadLocalRandom.current().nextDouble() < chance) {
            ItemStack original = event.getOriginal();
            if (original.m_41619_() || !original.m_41763_()) return;

            ItemStack saved = original.m_41777_();
            // The copy gets m_41721_ set to one below m_41776_, clamped at 0 so it never goes
            // negative.
            saved.m_41721_(Math.max(0, saved.m_41776_() - 1));

            // When m_36054_ reports the stack was not added, it is dropped through m_36176_
            // instead.
            if (!sp.m_150109_().m_36054_(saved)) {
                sp.m_36176_(saved, false);
            }
            sp.m_213846_(RexligionText.body("The Holy Book preserved your tool!"));
        }
    }

    /**
     * Returns true only after a successful reading; each failure sends the player a message and
     * leaves the state unchanged.
     */
    public static boolean tryReadHolyBook(ServerPlayer player) {
        if (!hasHolyBookInHotbar(player)) {
            player.m_213846_(RexligionText.body("You must have the Holy Book in your hotbar to read it."));
            return false;
        }

        long now = System.currentTimeMillis();
        long cooldownMs = RexligionConfig.holyBookReadingCooldownHours.get() * 3600L * 1000L;
        Long last = lastReading.get(player.m_20148_());
        if (last != null && now - last < cooldownMs) {
            // With a 24-hour cooldown and a reading 23.5 hours ago, 0.5 hours remain, and integer
            // division gives 0, so the message says 1; exactly 2 hours remaining would show 3.
            long remainingH = (cooldownMs - (now - last)) / 3600000L;
            player.m_213846_(RexligionText.body(
                    "You may read the Holy Book again in " + (remainingH + 1) + " hour(s)."));
            return false;
        }

        // The timestamp is stored before the religion is looked up again, so the cooldown starts
        // even on the branch that grants no spirituality.
        lastReading.put(player.m_20148_(), now);

        ReligionSaveData data = ReligionSaveData.get(player.m_284548_());
        Religion religion = data.getReligionOf(player.m_20148_());
        int spiritGain = RexligionConfig.spiritualityGainReadBook.get();
        if (religion != null) {
            data.addSpirituality(player.m_20148_(), religion.getName(), spiritGain, player);
            player.m_213846_(RexligionText.body(
                    "You spend time in contemplation of the Holy Book. (+" + spiritGain + " Spirituality)"));
        } else {
            player.m_213846_(RexligionText.body(
                    "You spend time in contemplation of the Holy Book."));
        }

        return true;
    }
}
