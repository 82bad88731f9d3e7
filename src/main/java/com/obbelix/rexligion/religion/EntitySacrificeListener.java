/*
 * Turns a kill by a prophet or priest into an offering. Piety is computed from the victim type,
 * scaled, added to the killer's religion and announced with sound and particles. Checks run in
 * order: a ServerPlayer killer in a religion with rank PROPHET or PRIEST, an enchanted sword or
 * axe accepted by HolyRelics, a victim within range, and no active cooldown. Piety comes from the
 * entitySacrificePiety config via lookupPiety, with fallbacks for players, villagers and unlisted
 * mobs. Only positive piety gets the holy-book and spirituality boosts. The static lastSacrifice
 * map holds the per-killer cooldown in memory.
 */
package com.obbelix.rexligion.religion;

import com.obbelix.rexligion.RexligionConfig;
import com.obbelix.rexligion.util.RexligionText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Priests and prophets sacrifice entities for their gods by killing them with
 * an enchanted holy relic (sword/axe) within range.
 * Same-religion kill = heavy penalty.
 * Per-player cooldown.
 */
public class EntitySacrificeListener {
    /**
     * Killer UUID to wall-clock millis of the last counted offering; entries are only ever
     * written, and nothing here saves them.
     */
    private static final Map<UUID, Long> lastSacrifice = new HashMap<>();

    @SubscribeEvent
    public void onDeath(LivingDeathEvent event) {
        if (!(event.getSource().m_7639_() instanceof ServerPlayer killer)) return;
        LivingEntity dead = event.getEntity();
        if (dead.m_9236_().f_46443_) return;
        ServerLevel level = killer.m_284548_();
        ReligionSaveData data = ReligionSaveData.get(level);

        Religion r = data.getReligionOf(killer.m_20148_());
        if (r == null) return;
        RankType rank = r.getRankOf(killer.m_20148_());
        if (rank != RankType.PROPHET && rank != RankType.PRIEST) return;

        ItemStack weapon = killer.m_21205_();
        if (!isValidSacrificeWeapon(weapon)) return;

        // Proximity: victim must be within range of the killer
        double range = RexligionConfig.entitySacrificeRangeBlocks.get();
        // Distance from killer to victim in blocks, e.g. with range 8 a victim 8.5 blocks away
        // gives no offering.
        if (killer.m_20270_(dead) > range) return;

        long now = System.currentTimeMillis();
        // The long literals keep the arithmetic in long, e.g. 5 minutes becomes 300000 ms.
        long cooldownMs = RexligionConfig.entitySacrificeCooldownMinutes.get() * 60L * 1000L;
        Long last = lastSacrifice.get(killer.m_20148_());
        // A killer with no entry passes; kills rejected by any check so far never start a
        // cooldown.
        if (last != null && now - last < cooldownMs) return;

        // Determine what type of victim
        int piety;
        boolean sameReligion = false;
        String victimName = dead.m_7755_().getString();

        if (dead instanceof ServerPlayer victimPlayer) {
            Religion victimReligion = data.getReligionOf(victimPlayer.m_20148_());
            // Compares object identity, since both religions come from the same save data; the
            // penalty is the negated config value.
            if (victimReligion != null && victimReligion == r) {
                // Same religion kill = heavy penalty
                sameReligion = true;
                piety = -RexligionConfig.entitySacrificeSameReligionPenalty.get();
            } else {
                piety = lookupPiety("minecraft:player");
            }
        } else if (dead instanceof Villager villager) {
            if (villager.m_7141_().m_35571_() == VillagerProfession.f_35585_ ||
                villager.m_7141_().m_35571_() == VillagerProfession.f_35596_) {
                // Integer division rounds down, e.g. a configured 25 gives 12.
                piety = lookupPiety("minecraft:villager") / 2; // reduced for jobless villagers
            } else {
                piety = lookupPiety("minecraft:villager");
            }
        } else {
            // Check config
            ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(dead.m_6095_());
            // An unregistered type is looked up as "unknown".
            piety = lookupPiety(entityId != null ? entityId.toString() : "unknown");
            // A configured value of 0 is treated the same as no entry and falls back to the
            // defaults below.
            if (piety == 0) {
                if (!dead.m_6095_().m_20674_().m_21609_()) {
                    piety = 35; // Hostile mobs = best offering
                } else {
                    piety = 12; // Friendly mobs = weaker offering
                }
            }
        }

        // Example: piety 35 with a 20% bonus gives 35 + round(7.0) = 42; penalties are never
        // boosted.
        if (piety > 0 && HolyBookListener.hasHolyBookInHotbar(killer)) {
            piety += (int) Math.round(piety * (RexligionConfig.holyBookSacrificeBonusPercent.get() / 100.0));
        }

        // Spirituality amplifies the piety of a positive offering.
        if (piety > 0) {
            int spiritVal = data.getSpirituality(killer.m_20148_(), r.getName());
            // Applied after the holy-book bonus, so it scales the boosted value.
            piety = (int) Math.round(piety * Spirituality.pietyMultiplier(spiritVal));
        }

        int max = r.computeMaxPiety();
        r.addPiety(piety, max);
        // Zero piety takes the loss branch too, along with same-religion penalties.
        if (piety > 0) {
            data.addSpirituality(killer.m_20148_(), r.getName(), RexligionConfig.spiritualityGainEntitySacrifice.get(), killer);
        } else {
            // An offering without positive piety costs some spirituality
            data.addSpirituality(killer.m_20148_(), r.getName(), -RexligionConfig.spiritualityLossBannedItem.get(), killer);
        }
        // Saves the piety and spirituality changes together.
        data.markDirty();
        // Set only after the offering is applied, penalties included.
        lastSacrifice.put(killer.m_20148_(), now);

        // Dramatic announcement
        String msg;
        if (sameReligion) {
            msg = victimName + " was SACRIFICED by " + killer.m_7755_().getString() + " for their faith! (same religion — heavy penalty)";
        } else {
            msg = victimName + " was SACRIFICED by " + killer.m_7755_().getString() + " for their faith!";
        }
        // Player victims are announced server-wide with no piety figure; other victims go to
        // online members plus a piety line for the killer.
        if (dead instanceof ServerPlayer) {
            // Server-wide dramatic announcement
            level.m_7654_().m_6846_().m_240416_(RexligionText.body(msg), false);
        } else {
            // Religion-wide announcement for normal kills
            for (UUID member : r.getMembers().keySet()) {
                // Members who are offline come back null and are skipped.
                ServerPlayer mp = level.m_7654_().m_6846_().m_11259_(member);
                if (mp != null) mp.m_213846_(RexligionText.body(msg));
            }
            // Killer feedback
            killer.m_213846_(RexligionText.body(msg + " (+" + piety + " piety)"));
        }

        // Dramatic sound + particles
        level.m_5594_(null, dead.m_20183_(), SoundEvents.f_11880_, SoundSource.PLAYERS,
        1.0f, 0.6f);
        level.m_5594_(null, dead.m_20183_(), SoundEvents.f_12563_, SoundSource.PLAYERS, 0.4f, 1.4f);

        // Thirty iterations of two particles each, scattered around the killer.
        for (int i = 0; i < 30; i++) {
            // Random offsets span -0.6..0.6 in x and z and 0..1.8 in y.
            double ox = (level.f_46441_.m_188500_() - 0.5) * 1.2;
            double oy = level.f_46441_.m_188500_() * 1.8;
            double oz = (level.f_46441_.m_188500_() - 0.5) * 1.2;
            level.m_8767_(ParticleTypes.f_123784_,
            killer.m_20185_() + ox, killer.m_20186_() + oy, killer.m_20189_() + oz, 2, 0.1, 0.1, 0.1, 0.01);
        }
        // A single burst of 20 particles one block above the victim.
        level.m_8767_(ParticleTypes.f_123746_, dead.m_20185_(), dead.m_20186_() + 1.0,
        dead.m_20189_(), 20, 0.3, 0.5, 0.3, 0.02);
    }

    /** Sacrifice weapons must be enchanted swords or axes that are holy relics. */
    private static boolean isValidSacrificeWeapon(ItemStack stack) {
        if (stack.m_41619_()) return false;
        // Only SwordItem or AxeItem subclasses qualify.
        boolean isWeapon = stack.m_41720_() instanceof SwordItem || stack.m_41720_() instanceof AxeItem;
        if (!isWeapon) return false;
        // Must be enchanted
        if (EnchantmentHelper.m_44831_(stack).isEmpty()) return false;
        // Must be a holy relic
        return HolyRelics.isRelic(stack);
    }

    /** Looks up piety from config. Format: "modid:entity_type:piety" or "entity_type:piety" */
    private static int lookupPiety(String entityId) {
        // Entries are scanned in order and the first match wins; an entry with a bad number is
        // skipped and scanning continues.
        for (String entry : RexligionConfig.entitySacrificePiety.get()) {
            // Example: "minecraft:zombie:40" splits to three parts, giving id "minecraft:zombie"
            // and piety 40; parts past the third are ignored.
            String[] parts = entry.split(":");
            if (parts.length >= 3) {
                // Format: "modid:entity_type:piety"
                String id = parts[0] + ":" + parts[1];
                if (id.equals(entityId)) {
                    try {
                        return Integer.parseInt(parts[2]);
                    } catch (NumberFormatException ignored) {
                    }
                }
            } else if (parts.length == 2) {
                // Format: "entity_type:piety", a bare id in the minecraft namespace
                if (entityId.equals("minecraft:" + parts[0])) {
                    try {
                        // Example: "zombie:40" matches "minecraft:zombie" and returns 40.
                        return Integer.parseInt(parts[1]);
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        // No match returns 0, which onDeath treats as an unlisted entity.
        return 0;
    }
}
