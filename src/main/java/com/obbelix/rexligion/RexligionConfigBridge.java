/*
 * Converts the mod's settings to and from a flat map of text keys and text values, so they can
 * travel as plain strings. snapshotAll reads the current value of each listed setting into an
 * ordered map: numbers become their decimal text and lists become comma-joined text. applyAll
 * walks a map of the same shape and hands each pair to apply, which parses the text back with
 * Integer.parseInt, Double.parseDouble or split, depending on the setting, and stores it. Both
 * directions touch the shared static settings in RexligionConfig directly. The key strings in
 * snapshotAll and in apply's switch must match exactly, because a key apply does not recognise is
 * only logged.
 */
package com.obbelix.rexligion;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Has no fields of its own, so a snapshot shows whatever RexligionConfig holds at the moment of
 * the call, and an apply is visible to any later reader of those settings.
 */
public final class RexligionConfigBridge {

    /**
     * A LinkedHashMap keeps the put order below, so the entries are grouped by section and iterate
     * in the same order on every call. Numbers go through String.valueOf: an int 10 becomes "10"
     * and a double 5.0 becomes "5.0". Double.parseDouble reads "5.0" back unchanged, but
     * Integer.parseInt would reject it, so an int setting must keep its int form on both sides.
     */
    public static Map<String, String> snapshotAll() {
        Map<String, String> values = new LinkedHashMap<>();
        // The item id is already a String and is stored without any conversion; apply sets it back
        // verbatim.
        values.put("religionCreation.creationCostItemId", RexligionConfig.creationCostItemId.get());
        values.put("religionCreation.creationCostAmount", String.valueOf(RexligionConfig.creationCostAmount.get()));
        values.put("piety.basePietyCap", String.valueOf(RexligionConfig.basePietyCap.get()));
        values.put("piety.pietyCapPerLayman", String.valueOf(RexligionConfig.pietyCapPerLayman.get()));
        values.put("piety.confessionPietyAmount", String.valueOf(RexligionConfig.confessionPietyAmount.get()));
        // Lists are flattened by join. For example, [a, b] becomes "a,b" and an empty list becomes
        // "", which split turns back into an empty list.
        values.put("sacrifice.sacrificeItems", join(RexligionConfig.sacrificeItems.get()));
        values.put("miracles.miraclePietyCost", String.valueOf(RexligionConfig.miraclePietyCost.get()));
        values.put("miracles.miracleMaxAttemptsPerDay", String.valueOf(RexligionConfig.miracleMaxAttemptsPerDay.get()));
        values.put("miracles.miracleItemPool", join(RexligionConfig.miracleItemPool.get()));
        values.put("miracles.miracleBuffPool", join(RexligionConfig.miracleBuffPool.get()));
        values.put("miracles.miraclePunishmentChancePercent", String.valueOf(RexligionConfig.miraclePunishmentChancePercent.get()));
        values.put("holyWar.holyWarPietyCost", String.valueOf(RexligionConfig.holyWarPietyCost.get()));
        values.put("holyWar.holyWarProphetKillPiety", String.valueOf(RexligionConfig.holyWarProphetKillPiety.get()));
        values.put("holyWar.holyWarPriestKillPiety", String.valueOf(RexligionConfig.holyWarPriestKillPiety.get()));
        values.put("holyWar.holyWarLaymanKillPiety", String.valueOf(RexligionConfig.holyWarLaymanKillPiety.get()));
        values.put("holyWar.holyWarMiracleChanceBonusPercent", String.valueOf(RexligionConfig.holyWarMiracleChanceBonusPercent.get()));
        values.put("itemRestrictions.bannedItemPietyLoss", String.valueOf(RexligionConfig.bannedItemPietyLoss.get()));
        values.put("itemRestrictions.encouragedItemPietyBonus", String.valueOf(RexligionConfig.encouragedItemPietyBonus.get()));
        values.put("holyRelics.relicCreationCost", String.valueOf(RexligionConfig.relicCreationCost.get()));
        values.put("holyRelics.relicSacrificeBonus", String.valueOf(RexligionConfig.relicSacrificeBonus.get()));
        values.put("holyRelics.relicTheftDailyLoss", String.valueOf(RexligionConfig.relicTheftDailyLoss.get()));
        values.put("chunkBonus.chunkBonusBlocks", join(RexligionConfig.chunkBonusBlocks.get()));
        values.put("chunkBonus.chunkBonusRadiusBlocks", String.valueOf(RexligionConfig.chunkBonusRadiusBlocks.get()));
        // The key here drops the field's own prefix: "holyBook.confessionBonusPercent" stands for
        // holyBookConfessionBonusPercent. So the key text is not derived from the field name, and
        // renaming either one means editing both methods by hand.
        values.put("holyBook.confessionBonusPercent", String.valueOf(RexligionConfig.holyBookConfessionBonusPercent.get()));
        values.put("holyBook.sacrificeBonusPercent", String.valueOf(RexligionConfig.holyBookSacrificeBonusPercent.get()));
        values.put("holyBook.xpBonusPercent", String.valueOf(RexligionConfig.holyBookXpBonusPercent.get()));
        values.put("holyBook.hungerReductionPercent", String.valueOf(RexligionConfig.holyBookHungerReductionPercent.get()));
        values.put("holyBook.bannedItemLossReductionPercent", String.valueOf(RexligionConfig.holyBookBannedItemLossReductionPercent.get()));
        values.put("holyBook.durabilitySaveChancePercent", String.valueOf(RexligionConfig.holyBookDurabilitySaveChancePercent.get()));
        values.put("holyBook.readingCooldownHours", String.valueOf(RexligionConfig.holyBookReadingCooldownHours.get()));
        values.put("holyBook.readingSpiritualityGain", String.valueOf(RexligionConfig.holyBookReadingSpiritualityGain.get()));
        values.put("entitySacrifice.rangeBlocks", String.valueOf(RexligionConfig.entitySacrificeRangeBlocks.get()));
        // This value is joined like the other lists, so an element that itself contains a comma
        // would come back from split as two elements.
        values.put("entitySacrifice.piety", join(RexligionConfig.entitySacrificePiety.get()));
        values.put("entitySacrifice.sameReligionPenalty", String.valueOf(RexligionConfig.entitySacrificeSameReligionPenalty.get()));
        values.put("entitySacrifice.cooldownMinutes", String.valueOf(RexligionConfig.entitySacrificeCooldownMinutes.get()));
        values.put("spirituality.rankInitiateMax", String.valueOf(RexligionConfig.spiritualityRankInitiateMax.get()));
        values.put("spirituality.rankLukewarmMax", String.valueOf(RexligionConfig.spiritualityRankLukewarmMax.get()));
        values.put("spirituality.rankFaithfulMax", String.valueOf(RexligionConfig.spiritualityRankFaithfulMax.get()));
        values.put("spirituality.rankDevoutMax", String.valueOf(RexligionConfig.spiritualityRankDevoutMax.get()));
        values.put("spirituality.gainConfess", String.valueOf(RexligionConfig.spiritualityGainConfess.get()));
        values.put("spirituality.gainSacrifice", String.valueOf(RexligionConfig.spiritualityGainSacrifice.get()));
        values.put("spirituality.gainEntitySacrifice", String.valueOf(RexligionConfig.spiritualityGainEntitySacrifice.get()));
        values.put("spirituality.gainReadBook", String.valueOf(RexligionConfig.spiritualityGainReadBook.get()));
        values.put("spirituality.gainHolyWarKill", String.valueOf(RexligionConfig.spiritualityGainHolyWarKill.get()));
        values.put("spirituality.gainNearAltarPerHour", String.valueOf(RexligionConfig.spiritualityGainNearAltarPerHour.get()));
        values.put("spirituality.lossBannedItem", String.valueOf(RexligionConfig.spiritualityLossBannedItem.get()));
        values.put("spirituality.lossMissedConfessionDays", String.valueOf(RexligionConfig.spiritualityLossMissedConfessionDays.get()));
        values.put("spirituality.lossMissedConfessionAmount", String.valueOf(RexligionConfig.spiritualityLossMissedConfessionAmount.get()));
        values.put("spirituality.lowPietyMultiplier", String.valueOf(RexligionConfig.spiritualityLowPietyMultiplier.get()));
        values.put("spirituality.highPietyMultiplier", String.valueOf(RexligionConfig.spiritualityHighPietyMultiplier.get()));
        values.put("spirituality.particleThreshold", String.valueOf(RexligionConfig.spiritualityParticleThreshold.get()));
        values.put("deities.declareCost", String.valueOf(RexligionConfig.deityDeclareCost.get()));
        values.put("deities.removeCost", String.valueOf(RexligionConfig.deityRemoveCost.get()));
        values.put("deities.removeCooldownHours", String.valueOf(RexligionConfig.deityRemoveCooldownHours.get()));
        values.put("deities.wrathDurationMinutes", String.valueOf(RexligionConfig.deityWrathDurationMinutes.get()));
        values.put("deities.worshipFavorGain", String.valueOf(RexligionConfig.deityWorshipFavorGain.get()));
        values.put("deities.neglectFavorLossPerDay", String.valueOf(RexligionConfig.deityNeglectFavorLossPerDay.get()));
        values.put("deities.favorMinForBonus", String.valueOf(RexligionConfig.deityFavorMinForBonus.get()));
        values.put("deities.passiveEffectDurationSeconds", String.valueOf(RexligionConfig.deityPassiveEffectDurationSeconds.get()));
        values.put("deities.worshipBuffDurationSeconds", String.valueOf(RexligionConfig.deityWorshipBuffDurationSeconds.get()));
        values.put("deities.maxTraitsMonotheism", String.valueOf(RexligionConfig.deityMaxTraitsMonotheism.get()));
        values.put("deities.maxTraitsPolytheism", String.valueOf(RexligionConfig.deityMaxTraitsPolytheism.get()));
        values.put("deities.monotheismBonusMultiplier", String.valueOf(RexligionConfig.deityMonotheismBonusMultiplier.get()));
        values.put("deities.polytheismBonusMultiplier", String.valueOf(RexligionConfig.deityPolytheismBonusMultiplier.get()));
        values.put("deities.preferredItemPool", join(RexligionConfig.deityPreferredItemPool.get()));
        return values;
    }

    /**
     * Collectors.joining with a bare "," adds no prefix, suffix or escaping. An empty list gives
     * "" and a one-element list gives that element unchanged.
     */
    private static String join(List<? extends String> list) {
        return list.stream().collect(Collectors.joining(","));
    }

    /**
     * Inverse of join, so no element may contain a comma: "a,b" stored as one element comes back
     * as two. String.split drops trailing empty strings, so "a,b," gives [a, b], and the empty
     * string an empty list stands as gives []. List.of returns an unmodifiable list.
     */
    private static List<String> split(String s) {
        // The isEmpty check is needed because "".split(",") returns a one-element array holding
        // "". Without the check, an empty list would come back as [""] instead of []. A null s
        // throws NullPointerException here.
        return s.isEmpty() ? List.of() : List.of(s.split(","));
    }

    /**
     * Each entry is applied on its own, in the map's iteration order, and keys missing from the
     * map keep their current values. The try sits inside the loop, so a bad number skips only its
     * own entry. For example, {"piety.basePietyCap": "abc", "piety.confessionPietyAmount": "3"}
     * leaves the cap unchanged and still sets the confession amount to 3. Only
     * NumberFormatException is caught. Any other exception, such as NullPointerException from a
     * null value, leaves the loop, and the entries after it are not applied.
     */
    public static void applyAll(Map<String, String> values) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            try {
                apply(entry.getKey(), entry.getValue());
            } catch (NumberFormatException ignored) {
                // a malformed number leaves that setting unchanged
            }
        }
    }

    /**
     * A switch on a String compares with equals, so keys are case-sensitive and must match
     * exactly. Each arm parses the text to match the value type that snapshotAll reads. Parsing
     * happens before set, so a parse failure never reaches the setting. Integer.parseInt rejects
     * "5.0" and " 5", while Double.parseDouble accepts "5" and trims surrounding whitespace.
     */
    private static void apply(String key, String value) {
        switch (key) {
            // Stored as given, with no parsing and no check at this point, so an empty or
            // malformed id passes straight to the setting.
            case "religionCreation.creationCostItemId" -> RexligionConfig.creationCostItemId.set(value);
            // Integer.parseInt throws NumberFormatException for text outside the int range, such
            // as "3000000000", so such a value is skipped rather than wrapped.
            case "religionCreation.creationCostAmount" -> RexligionConfig.creationCostAmount.set(Integer.parseInt(value));
            case "piety.basePietyCap" -> RexligionConfig.basePietyCap.set(Integer.parseInt(value));
            case "piety.pietyCapPerLayman" -> RexligionConfig.pietyCapPerLayman.set(Integer.parseInt(value));
            case "piety.confessionPietyAmount" -> RexligionConfig.confessionPietyAmount.set(Integer.parseInt(value));
            // The list from split is built with List.of, so the setting receives an unmodifiable
            // list.
            case "sacrifice.sacrificeItems" -> RexligionConfig.sacrificeItems.set(split(value));
            case "miracles.miraclePietyCost" -> RexligionConfig.miraclePietyCost.set(Integer.parseInt(value));
            case "miracles.miracleMaxAttemptsPerDay" -> RexligionConfig.miracleMaxAttemptsPerDay.set(Integer.parseInt(value));
            case "miracles.miracleItemPool" -> RexligionConfig.miracleItemPool.set(split(value));
            case "miracles.miracleBuffPool" -> RexligionConfig.miracleBuffPool.set(split(value));
            // Percent and multiplier settings parse as double, so "12.5" works here, but the same
            // text sent to an int key such as miracles.miraclePietyCost is skipped by applyAll.
            case "miracles.miraclePunishmentChancePercent" -> RexligionConfig.miraclePunishmentChancePercent.set(Double.parseDouble(value));
            case "holyWar.holyWarPietyCost" -> RexligionConfig.holyWarPietyCost.set(Integer.parseInt(value));
            case "holyWar.holyWarProphetKillPiety" -> RexligionConfig.holyWarProphetKillPiety.set(Integer.parseInt(value));
            case "holyWar.holyWarPriestKillPiety" -> RexligionConfig.holyWarPriestKillPiety.set(Integer.parseInt(value));
            case "holyWar.holyWarLaymanKillPiety" -> RexligionConfig.holyWarLaymanKillPiety.set(Integer.parseInt(value));
            case "holyWar.holyWarMiracleChanceBonusPercent" -> RexligionConfig.holyWarMiracleChanceBonusPercent.set(Double.parseDouble(value));
            case "itemRestrictions.bannedItemPietyLoss" -> RexligionConfig.bannedItemPietyLoss.set(Integer.parseInt(value));
            case "itemRestrictions.encouragedItemPietyBonus" -> RexligionConfig.encouragedItemPietyBonus.set(Integer.parseInt(value));
            case "holyRelics.relicCreationCost" -> RexligionConfig.relicCreationCost.set(Integer.parseInt(value));
            case "holyRelics.relicSacrificeBonus" -> RexligionConfig.relicSacrificeBonus.set(Integer.parseInt(value));
            case "holyRelics.relicTheftDailyLoss" -> RexligionConfig.relicTheftDailyLoss.set(Integer.parseInt(value));
            case "chunkBonus.chunkBonusBlocks" -> RexligionConfig.chunkBonusBlocks.set(split(value));
            case "chunkBonus.chunkBonusRadiusBlocks" -> RexligionConfig.chunkBonusRadiusBlocks.set(Integer.parseInt(value));
            case "holyBook.confessionBonusPercent" -> RexligionConfig.holyBookConfessionBonusPercent.set(Double.parseDouble(value));
            case "holyBook.sacrificeBonusPercent" -> RexligionConfig.holyBookSacrificeBonusPercent.set(Double.parseDouble(value));
            case "holyBook.xpBonusPercent" -> RexligionConfig.holyBookXpBonusPercent.set(Double.parseDouble(value));
            case "holyBook.hungerReductionPercent" -> RexligionConfig.holyBookHungerReductionPercent.set(Double.parseDouble(value));
            case "holyBook.bannedItemLossReductionPercent" -> RexligionConfig.holyBookBannedItemLossReductionPercent.set(Double.parseDouble(value));
            case "holyBook.durabilitySaveChancePercent" -> RexligionConfig.holyBookDurabilitySaveChancePercent.set(Double.parseDouble(value));
            case "holyBook.readingCooldownHours" -> RexligionConfig.holyBookReadingCooldownHours.set(Integer.parseInt(value));
            case "holyBook.readingSpiritualityGain" -> RexligionConfig.holyBookReadingSpiritualityGain.set(Integer.parseInt(value));
            case "entitySacrifice.rangeBlocks" -> RexligionConfig.entitySacrificeRangeBlocks.set(Integer.parseInt(value));
            // Parsed with split, like the other list settings; it is not parsed as a number even
            // though its name suggests piety values.
            case "entitySacrifice.piety" -> RexligionConfig.entitySacrificePiety.set(split(value));
            case "entitySacrifice.sameReligionPenalty" -> RexligionConfig.entitySacrificeSameReligionPenalty.set(Integer.parseInt(value));
            case "entitySacrifice.cooldownMinutes" -> RexligionConfig.entitySacrificeCooldownMinutes.set(Integer.parseInt(value));
            case "spirituality.rankInitiateMax" -> RexligionConfig.spiritualityRankInitiateMax.set(Integer.parseInt(value));
            case "spirituality.rankLukewarmMax" -> RexligionConfig.spiritualityRankLukewarmMax.set(Integer.parseInt(value));
            case "spirituality.rankFaithfulMax" -> RexligionConfig.spiritualityRankFaithfulMax.set(Integer.parseInt(value));
            case "spirituality.rankDevoutMax" -> RexligionConfig.spiritualityRankDevoutMax.set(Integer.parseInt(value));
            case "spirituality.gainConfess" -> RexligionConfig.spiritualityGainConfess.set(Integer.parseInt(value));
            case "spirituality.gainSacrifice" -> RexligionConfig.spiritualityGainSacrifice.set(Integer.parseInt(value));
            case "spirituality.gainEntitySacrifice" -> RexligionConfig.spiritualityGainEntitySacrifice.set(Integer.parseInt(value));
            case "spirituality.gainReadBook" -> RexligionConfig.spiritualityGainReadBook.set(Integer.parseInt(value));
            case "spirituality.gainHolyWarKill" -> RexligionConfig.spiritualityGainHolyWarKill.set(Integer.parseInt(value));
            case "spirituality.gainNearAltarPerHour" -> RexligionConfig.spiritualityGainNearAltarPerHour.set(Integer.parseInt(value));
            case "spirituality.lossBannedItem" -> RexligionConfig.spiritualityLossBannedItem.set(Integer.parseInt(value));
            case "spirituality.lossMissedConfessionDays" -> RexligionConfig.spiritualityLossMissedConfessionDays.set(Integer.parseInt(value));
            case "spirituality.lossMissedConfessionAmount" -> RexligionConfig.spiritualityLossMissedConfessionAmount.set(Integer.parseInt(value));
            // Double.parseDouble also accepts "NaN" and "Infinity", which are passed on to the
            // setting without being limited here.
            case "spirituality.lowPietyMultiplier" -> RexligionConfig.spiritualityLowPietyMultiplier.set(Double.parseDouble(value));
            case "spirituality.highPietyMultiplier" -> RexligionConfig.spiritualityHighPietyMultiplier.set(Double.parseDouble(value));
            case "spirituality.particleThreshold" -> RexligionConfig.spiritualityParticleThreshold.set(Integer.parseInt(value));
            case "deities.declareCost" -> RexligionConfig.deityDeclareCost.set(Integer.parseInt(value));
            case "deities.removeCost" -> RexligionConfig.deityRemoveCost.set(Integer.parseInt(value));
            case "deities.removeCooldownHours" -> RexligionConfig.deityRemoveCooldownHours.set(Integer.parseInt(value));
            case "deities.wrathDurationMinutes" -> RexligionConfig.deityWrathDurationMinutes.set(Integer.parseInt(value));
            case "deities.worshipFavorGain" -> RexligionConfig.deityWorshipFavorGain.set(Integer.parseInt(value));
            case "deities.neglectFavorLossPerDay" -> RexligionConfig.deityNeglectFavorLossPerDay.set(Integer.parseInt(value));
            case "deities.favorMinForBonus" -> RexligionConfig.deityFavorMinForBonus.set(Integer.parseInt(value));
            case "deities.passiveEffectDurationSeconds" -> RexligionConfig.deityPassiveEffectDurationSeconds.set(Integer.parseInt(value));
            case "deities.worshipBuffDurationSeconds" -> RexligionConfig.deityWorshipBuffDurationSeconds.set(Integer.parseInt(value));
            case "deities.maxTraitsMonotheism" -> RexligionConfig.deityMaxTraitsMonotheism.set(Integer.parseInt(value));
            case "deities.maxTraitsPolytheism" -> RexligionConfig.deityMaxTraitsPolytheism.set(Integer.parseInt(value));
            case "deities.monotheismBonusMultiplier" -> RexligionConfig.deityMonotheismBonusMultiplier.set(Double.parseDouble(value));
            case "deities.polytheismBonusMultiplier" -> RexligionConfig.deityPolytheismBonusMultiplier.set(Double.parseDouble(value));
            case "deities.preferredItemPool" -> RexligionConfig.deityPreferredItemPool.set(split(value));
            // An unmatched key is logged at warn level and otherwise ignored. Nothing is thrown,
            // so applyAll moves on to the next entry, and a key misspelled on the sending side
            // changes no setting.
            default -> Rexligion.LOGGER.warn("Unknown config key from client: {}", key);
        }
    }

    /**
     * The private constructor blocks instances; every member is static and is called through the
     * class name.
     */
    private RexligionConfigBridge() {
    }
}
