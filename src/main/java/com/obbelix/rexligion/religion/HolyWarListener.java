/*
 * On a player-kills-player death, this looks up both players' religions and judges each side on
 * its own. If the killer's religion is at war and lists the victim's religion as a target, it
 * gains piety based on the victim's rank, a miracle-chance bonus, and spirituality for the killer.
 * If the victim's religion is at war with the killer's, it loses that same piety, and once it
 * reaches zero its online members are cursed. One death can trigger both branches, or neither.
 */
package com.obbelix.rexligion.religion;

import com.obbelix.rexligion.RexligionConfig;
import com.obbelix.rexligion.util.RexligionText;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Applies piety consequences when a player dies during an active Holy War. */
public class HolyWarListener {

    @SubscribeEvent
    public void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer victim)) return;
        if (!(event.getSource().m_7639_() instanceof ServerPlayer killer)) return;
        // Killing yourself never counts.
        if (victim.m_20148_().equals(killer.m_20148_())) return;

        ServerLevel level = victim.m_284548_();
        ReligionSaveData data = ReligionSaveData.get(level);
        Religion victimReligion = data.getReligionOf(victim.m_20148_());
        Religion killerReligion = data.getReligionOf(killer.m_20148_());
        if (victimReligion == null || killerReligion == null) return;
        // Compares object references, so members of the same religion never score against each
        // other.
        if (victimReligion == killerReligion) return;

        long now = System.currentTimeMillis();
        // The victim's rank sets the amount, and the same number is the killer side's gain and the
        // victim side's loss.
        int killPiety = pietyForRank(victimReligion, victim.m_20148_());

        // War targets hold religion names, so the match is made through getName and not through
        // the Religion object.
        if (killerReligion.isAtWar(now)
                && killerReligion.getWarTargets().contains(victimReligion.getName())) {
            applyPiety(data, killerReligion, killPiety);
            killerReligion.addBonusMiracleChance(
                    RexligionConfig.holyWarMiracleChanceBonusPercent.get().doubleValue());
            data.addSpirituality(killer.m_20148_(), killerReligion.getName(),
                    RexligionConfig.spiritualityGainHolyWarKill.get(), killer);
            notifyOnline(killer, killerReligion,
                    RexligionText.body("A Holy War kill! +" + killPiety + " piety."));
        }

        if (victimReligion.isAtWar(now)
                && victimReligion.getWarTargets().contains(killerReligion.getName())) {
            applyPiety(data, victimReligion, -killPiety);
            notifyOnline(victim, victimReligion,
                    RexligionText.body("A Holy War casualty. -" + killPiety + " piety."));
            // Checked only after a loss, so a religion already at zero or below is cursed again on
            // every later casualty.
            if (victimReligion.getCurrentPiety() <= 0) {
                curseReligion(level, victimReligion);
            }
        }
    }

    /**
     * Any rank other than PROPHET or PRIEST, including a null rank, gets the layman value.
     */
    private int pietyForRank(Religion religion, UUID playerId) {
        RankType rank = religion.getRankOf(playerId);
        if (rank == RankType.PROPHET) return RexligionConfig.holyWarProphetKillPiety.get();
        if (rank == RankType.PRIEST)  return RexligionConfig.holyWarPriestKillPiety.get();
        return RexligionConfig.holyWarLaymanKillPiety.get();
    }

    private void applyPiety(ReligionSaveData data, Religion religion, int amount) {
        // The cap is recomputed on each call so it follows the religion's current state, and
        // markDirty keeps the change saved.
        int maxPiety = religion.computeMaxPiety();
        religion.addPiety(amount, maxPiety);
        data.markDirty();
    }

    private void notifyOnline(ServerPlayer contextPlayer, Religion religion, Component message) {
        for (UUID memberId : religion.getMembers().keySet()) {
            // Members who are not online come back null and are skipped.
            ServerPlayer member = contextPlayer.m_20194_().m_6846_().m_11259_(memberId);
            if (member != null) member.m_213846_(message);
        }
    }

    private void curseReligion(ServerLevel level, Religion religion) {
        for (UUID memberId : religion.getMembers().keySet()) {
            ServerPlayer member = level.m_7654_().m_6846_().m_11259_(memberId);
            if (member != null) {
                // Both effects last 1200 ticks, which is 60 seconds at 20 ticks per second, with
                // amplifier 1, which is level II.
                member.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 1200, 1));
                member.m_7292_(new MobEffectInstance(MobEffects.f_19590_, 1200, 1));
                member.m_213846_(RexligionText.body(religion.getName() + " has fallen — cursed by defeat."));
            }
        }
    }
}
