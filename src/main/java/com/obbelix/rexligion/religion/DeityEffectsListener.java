package com.obbelix.rexligion.religion;

import com.obbelix.rexligion.RexligionConfig;
import com.obbelix.rexligion.block.AltarBlockEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Applies deity bonuses and fallout to religious players:
 *  - Warm deity (favor >= threshold, devoted) → passive blessings by deity traits, extra XP on kill
 *    for wisdom deities.
 *  - Religion under a deity wrath → all members get weakness + mining fatigue torment.
 * Bonus multiplier comes from config for monotheism or polytheism, scaled by spirituality.
 */
public class DeityEffectsListener {

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase is handled, so each tick is checked once.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;
        // Runs every 40 ticks per player, timed by the player's own tick count.
        if (sp.f_19797_ % 40 != 0) return; // throttle

        ServerLevel level = sp.m_284548_();
        ReligionSaveData data = ReligionSaveData.get(level);
        Religion r = data.getReligionOf(sp.m_20148_());
        if (r == null) return;

        long now = System.currentTimeMillis();
        // Wrath takes precedence: members get only the two 60-tick effects at amplifier 1 and no
        // blessing. 60 ticks outlasts the 40-tick interval, so the effects do not lapse between
        // checks.
        if (r.isUnderWrath(now)) {
            sp.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 1, true, false, true));
            sp.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 60, 1, true, false, true));
            return;
        }

        // Non-theistic religions get no deity blessings.
        if (r.getTheologyType() == TheologyType.NON_THEISTIC) return;

        // Only members of a religion near a dedicated, pledged altar feel the blessing.
        double radius = RexligionConfig.chunkBonusRadiusBlocks.get();
        AltarBlockEntity altar = AltarUtil.findNearestDedicatedAltar(level, sp.m_20183_(), r, radius);
        if (altar == null) return;
        String dedicatedId = altar.getDedicatedDeityId();
        if (dedicatedId == null || dedicatedId.isEmpty()) return;

        Deity d = r.getDeity(dedicatedId);
        if (d == null) return;
        // Below the configured favor threshold the deity grants nothing.
        if (d.getFavor() < RexligionConfig.deityFavorMinForBonus.get()) return;

        RankType rank = r.getRankOf(sp.m_20148_());
        boolean prophet = rank == RankType.PROPHET;
        boolean devoted = r.getDevotion(sp.m_20148_()).contains(d.getId());
        // Prophets are blessed by any dedicated deity; other ranks only by a deity they are
        // devoted to.
        if (!prophet && !devoted) return; // churchgoer of another god

        int durSec = RexligionConfig.deityPassiveEffectDurationSeconds.get();
        // Converts seconds to ticks at 20 per second, e.g. 10 s gives 200.
        int dur = durSec * 20;

        // Monotheism and polytheism use separate multipliers. Both scaled by spirituality.
        boolean monotheism = r.getTheologyType() == TheologyType.MONOTHEISTIC;
        double mult = monotheism
                ? RexligionConfig.deityMonotheismBonusMultiplier.get()
                : RexligionConfig.deityPolytheismBonusMultiplier.get();
        int spiritVal = data.getSpirituality(sp.m_20148_(), r.getName());
        mult *= Spirituality.pietyMultiplier(spiritVal);
        // A warmer deity pours out more of its blessing.
        mult *= 0.5 + d.getFavor() / 100.0;
        // Example: config 1.2, piety factor 1.0 and favor 80 give 1.2 × 1.3 = 1.56, so the
        // amplifier becomes 1.
        int amp = mult >= 1.5 ? 1 : 0; // amp bump at the bonus
        // Effects are re-applied every 40 ticks, so they stay active while near the altar.
        for (DeityTrait t : d.getTraits()) {
            switch (t) {
                // Healing always uses amplifier 0, whatever the multiplier.
                case HEALING -> sp.m_7292_(new MobEffectInstance(MobEffects.f_19605_, dur, 0, true, false, true));
                case PROTECTION -> sp.m_7292_(new MobEffectInstance(MobEffects.f_19606_, dur, amp, true, false, true));
                case WAR -> sp.m_7292_(new MobEffectInstance(MobEffects.f_19600_, dur, amp, true, false, true));
                case FORTUNE -> sp.m_7292_(new MobEffectInstance(MobEffects.f_19621_, dur, amp, true, false, true));
                // ABUNDANCE and WISDOM land here and give no passive effect.
                default -> { /* XP is granted on kill below */ }
            }
        }
    }

    @SubscribeEvent
    public void onXpDrop(LivingExperienceDropEvent event) {
        // Only kills by a server-side player count.
        Player maybe = event.getAttackingPlayer();
        if (!(maybe instanceof ServerPlayer sp)) return;

        ServerLevel level = sp.m_284548_();
        ReligionSaveData data = ReligionSaveData.get(level);
        Religion r = data.getReligionOf(sp.m_20148_());
        if (r == null) return;
        if (r.getTheologyType() == TheologyType.NON_THEISTIC) return;

        double radius = RexligionConfig.chunkBonusRadiusBlocks.get();
        AltarBlockEntity altar = AltarUtil.findNearestDedicatedAltar(level, sp.m_20183_(), r, radius);
        if (altar == null) return;
        String dedicatedId = altar.getDedicatedDeityId();
        if (dedicatedId == null) return;

        Deity d = r.getDeity(dedicatedId);
        if (d == null || !d.getTraits().contains(DeityTrait.WISDOM)) return;
        if (d.getFavor() < RexligionConfig.deityFavorMinForBonus.get()) return;

        RankType rank = r.getRankOf(sp.m_20148_());
        boolean prophet = rank == RankType.PROPHET;
        boolean devoted = r.getDevotion(sp.m_20148_()).contains(d.getId());
        if (!prophet && !devoted) return;

        double mult = r.getTheologyType() == TheologyType.MONOTHEISTIC
                ? RexligionConfig.deityMonotheismBonusMultiplier.get()
                : RexligionConfig.deityPolytheismBonusMultiplier.get();
        mult *= Spirituality.pietyMultiplier(data.getSpirituality(sp.m_20148_(), r.getName()));

        int base = event.getDroppedExperience();
        // Adds 20% of the base XP scaled by mult; favor does not enter here. For example, base 10
        // with mult 1.0 adds 2.
        int add = (int) Math.round(base * 0.20 * mult);
        // When rounding yields 0, the drop is left unchanged.
        if (add > 0) event.setDroppedExperience(base + add);
    }
}
