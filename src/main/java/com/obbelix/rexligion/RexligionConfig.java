/*
 * Declares the mod's server-side tuning knobs as one Forge configuration spec and exposes each
 * knob as a static handle that other code reads. A single static initializer walks a
 * ForgeConfigSpec.Builder through named sections in order, defining every key with its default,
 * bounds or element check, and then freezes the result into SPEC. Each handle stays tied to the
 * spec, so the value it returns comes from the loaded config file rather than from the default
 * written here. Each push must be matched by a pop before the next section, or later keys would
 * nest under the wrong path.
 */
package com.obbelix.rexligion;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Holds only static state, and the private constructor blocks instances, so every caller shares
 * the same handles and the same built spec.
 */
public final class RexligionConfig {
    /**
     * Assigned last, after every define call, because Builder.build() captures only the keys
     * defined before it runs; a define placed after the build would be missing from the spec.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * Stored as a plain string, so the spec checks only the type; whether it names a real item is
     * not checked by the spec.
     */
    public static final ForgeConfigSpec.ConfigValue<String> creationCostItemId;
    public static final ForgeConfigSpec.IntValue creationCostAmount;

    public static final ForgeConfigSpec.IntValue basePietyCap;
    public static final ForgeConfigSpec.IntValue pietyCapPerLayman;
    public static final ForgeConfigSpec.IntValue confessionPietyAmount;

    /**
     * Each entry packs several fields into one string, and item ids already contain a colon, so
     * "minecraft:mutton:10:60" splits on ':' into four parts: namespace, path, piety 10, cooldown
     * 60 minutes.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> sacrificeItems;

    public static final ForgeConfigSpec.IntValue miraclePietyCost;
    public static final ForgeConfigSpec.IntValue miracleMaxAttemptsPerDay;
    /**
     * Entries are bare item ids with no count or extra fields, unlike the sacrifice and buff
     * lists.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> miracleItemPool;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> miracleBuffPool;
    /**
     * Stored as a percentage from 0.0 to 100.0, not as a fraction, so the default 5.0 stands for a
     * 5 in 100 chance.
     */
    public static final ForgeConfigSpec.DoubleValue miraclePunishmentChancePercent;

    public static final ForgeConfigSpec.IntValue holyWarPietyCost;
    public static final ForgeConfigSpec.IntValue holyWarProphetKillPiety;
    public static final ForgeConfigSpec.IntValue holyWarPriestKillPiety;
    public static final ForgeConfigSpec.IntValue holyWarLaymanKillPiety;
    public static final ForgeConfigSpec.DoubleValue holyWarMiracleChanceBonusPercent;

    public static final ForgeConfigSpec.IntValue bannedItemPietyLoss;
    public static final ForgeConfigSpec.IntValue encouragedItemPietyBonus;

    public static final ForgeConfigSpec.IntValue relicCreationCost;
    public static final ForgeConfigSpec.IntValue relicSacrificeBonus;
    public static final ForgeConfigSpec.IntValue relicTheftDailyLoss;

    /**
     * Each entry is "blockId:bonusAmount", so "minecraft:gold_block:10" splits into three parts,
     * with the bonus of 10 as the last one.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> chunkBonusBlocks;
    public static final ForgeConfigSpec.IntValue chunkBonusRadiusBlocks;

    public static final ForgeConfigSpec.DoubleValue holyBookConfessionBonusPercent;
    public static final ForgeConfigSpec.DoubleValue holyBookSacrificeBonusPercent;
    public static final ForgeConfigSpec.DoubleValue holyBookXpBonusPercent;
    public static final ForgeConfigSpec.DoubleValue holyBookHungerReductionPercent;
    public static final ForgeConfigSpec.DoubleValue holyBookBannedItemLossReductionPercent;
    public static final ForgeConfigSpec.DoubleValue holyBookDurabilitySaveChancePercent;
    public static final ForgeConfigSpec.IntValue holyBookReadingCooldownHours;
    public static final ForgeConfigSpec.IntValue holyBookReadingSpiritualityGain;

    public static final ForgeConfigSpec.IntValue entitySacrificeRangeBlocks;
    /**
     * Each entry is "entityId:pietyAmount"; like the other packed lists, the element check accepts
     * any string, so a malformed entry passes the spec unchanged.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> entitySacrificePiety;
    public static final ForgeConfigSpec.IntValue entitySacrificeSameReligionPenalty;
    public static final ForgeConfigSpec.IntValue entitySacrificeCooldownMinutes;

    /**
     * The four rank bounds split the 0 to 100 score into five bands; with the defaults these are
     * 0-19, 20-39, 40-59, 60-79, and 80 and above.
     */
    public static final ForgeConfigSpec.IntValue spiritualityRankInitiateMax;
    public static final ForgeConfigSpec.IntValue spiritualityRankLukewarmMax;
    public static final ForgeConfigSpec.IntValue spiritualityRankFaithfulMax;
    public static final ForgeConfigSpec.IntValue spiritualityRankDevoutMax;

    public static final ForgeConfigSpec.IntValue spiritualityGainConfess;
    public static final ForgeConfigSpec.IntValue spiritualityGainSacrifice;
    public static final ForgeConfigSpec.IntValue spiritualityGainEntitySacrifice;
    public static final ForgeConfigSpec.IntValue spiritualityGainReadBook;
    public static final ForgeConfigSpec.IntValue spiritualityGainHolyWarKill;
    public static final ForgeConfigSpec.IntValue spiritualityGainNearAltarPerHour;
    public static final ForgeConfigSpec.IntValue spiritualityLossBannedItem;
    public static final ForgeConfigSpec.IntValue spiritualityLossMissedConfessionDays;
    public static final ForgeConfigSpec.IntValue spiritualityLossMissedConfessionAmount;

    /**
     * Both multipliers are chosen by comparing the score with 50 (low below it, high at or above
     * it), not with the rank bounds above.
     */
    public static final ForgeConfigSpec.DoubleValue spiritualityLowPietyMultiplier;
    public static final ForgeConfigSpec.DoubleValue spiritualityHighPietyMultiplier;
    public static final ForgeConfigSpec.IntValue spiritualityParticleThreshold;

    public static final ForgeConfigSpec.IntValue deityDeclareCost;
    public static final ForgeConfigSpec.IntValue deityRemoveCost;
    public static final ForgeConfigSpec.IntValue deityRemoveCooldownHours;
    public static final ForgeConfigSpec.IntValue deityWrathDurationMinutes;
    public static final ForgeConfigSpec.IntValue deityWorshipFavorGain;
    public static final ForgeConfigSpec.IntValue deityNeglectFavorLossPerDay;
    public static final ForgeConfigSpec.IntValue deityFavorMinForBonus;
    public static final ForgeConfigSpec.IntValue deityPassiveEffectDurationSeconds;
    public static final ForgeConfigSpec.IntValue deityWorshipBuffDurationSeconds;
    public static final ForgeConfigSpec.IntValue deityMaxTraitsMonotheism;
    public static final ForgeConfigSpec.IntValue deityMaxTraitsPolytheism;
    public static final ForgeConfigSpec.DoubleValue deityMonotheismBonusMultiplier;
    public static final ForgeConfigSpec.DoubleValue deityPolytheismBonusMultiplier;
    /**
     * Mixes two entry kinds in one list: strings starting with '#' name item tags, and all others
     * name single items.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> deityPreferredItemPool;

    static {
        // Local to the initializer; every push, define and pop below mutates this one builder, and
        // the order of those calls sets the section layout of the file.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // push opens a section, so the keys below are stored under paths such as
        // "religionCreation.creationCostItemId" until the matching pop.
        b.push("religionCreation");
        creationCostItemId = b.comment("Item id required to found a religion.")
                .define("creationCostItemId", "minecraft:gold_block");
        creationCostAmount = b.comment("How many of that item are required.")
                .defineInRange("creationCostAmount", 8, 0, 10000);
        b.pop();

        b.push("piety");
        basePietyCap = b.comment("Base maximum piety a newly founded religion starts with.")
                .defineInRange("basePietyCap", 100, 0, 1_000_000);
        // With the defaults, the cap that the comment describes grows as 100 + 100 per Layman, so
        // a religion with three Laymen reaches 400.
        pietyCapPerLayman = b.comment("Extra maximum piety per Layman member (Prophets/Priests don't contribute).")
                .defineInRange("pietyCapPerLayman", 100, 0, 100_000);
        confessionPietyAmount = b.comment("Piety gained per Confession (any member, once per real day).")
                .defineInRange("confessionPietyAmount", 10, 0, 100_000);
        b.pop();

        b.push("sacrifice");
        // The validator o -> o instanceof String accepts any string, so the three-part format must
        // be enforced by whatever parses these entries.
        sacrificeItems = b.comment("Sacrificeable items. Format per entry: \"itemId:pietyAmount:cooldownMinutes\". Prophet/Priest only, per-player cooldown per item.")
                .defineList("sacrificeItems", List.of(
                        "minecraft:mutton:10:60",
                        "minecraft:diamond_block:100:1440"
                ), o -> o instanceof String);
        b.pop();

        b.push("miracles");
        // The minimum of 1, unlike the 0 allowed for most costs, keeps each Pray attempt from
        // being free.
        miraclePietyCost = b.comment("Piety cost per Pray attempt.")
                .defineInRange("miraclePietyCost", 100, 1, 1_000_000);
        miracleMaxAttemptsPerDay = b.comment("Max Pray attempts per player per real day.")
                .defineInRange("miracleMaxAttemptsPerDay", 5, 1, 10_000);
        miracleItemPool = b.comment("Possible items given to every member on a successful Item Miracle (one chosen at random).")
                .defineList("miracleItemPool", List.of(
                        "minecraft:golden_apple",
                        "minecraft:diamond",
                        "minecraft:emerald_block"
                ), o -> o instanceof String);
        // Per the format, "minecraft:strength:4:1200" splits into namespace, path, amplifier 4
        // (level V, since 0 is level I) and 1200 seconds, which is 20 minutes.
        miracleBuffPool = b.comment("Possible buffs given to every member on a successful Buff Miracle. Format: \"effectId:amplifier:durationSeconds\" (amplifier 0 = level I).")
                .defineList("miracleBuffPool", List.of(
                        "minecraft:strength:4:1200",
                        "minecraft:luck:4:1200",
                        "minecraft:speed:4:1200"
                ), o -> o instanceof String);
        // With the default, once a player has used three or more attempts that day, each further
        // Pray rolls a 5.0 in 100 chance; setting it to 0.0 turns the roll off.
        miraclePunishmentChancePercent = b.comment("Chance (%) that spamming Pray (3+ attempts used today) strikes every member with lightning + bad luck instead. Optional feature per the spec, 0 disables it.")
                .defineInRange("miraclePunishmentChancePercent", 5.0, 0.0, 100.0);
        b.pop();

        b.push("holyWar");
        holyWarPietyCost = b.comment("Piety cost to declare a Holy War.")
                .defineInRange("holyWarPietyCost", 500, 0, 1_000_000);
        // One value serves both sides of a kill, since its comment says it is gained or lost.
        holyWarProphetKillPiety = b.comment("Piety gained/lost per Prophet kill during a Holy War.")
                .defineInRange("holyWarProphetKillPiety", 500, 0, 1_000_000);
        holyWarPriestKillPiety = b.comment("Piety gained/lost per Priest kill during a Holy War.")
                .defineInRange("holyWarPriestKillPiety", 100, 0, 1_000_000);
        holyWarLaymanKillPiety = b.comment("Piety gained/lost per Layman kill during a Holy War.")
                .defineInRange("holyWarLaymanKillPiety", 50, 0, 1_000_000);
        holyWarMiracleChanceBonusPercent = b.comment("Bonus % miracle chance per enemy kill during a Holy War.")
                .defineInRange("holyWarMiracleChanceBonusPercent", 10.0, 0.0, 100.0);
        b.pop();

        b.push("itemRestrictions");
        bannedItemPietyLoss = b.comment("Piety lost by the religion each time a member uses/makes a banned item.")
                .defineInRange("bannedItemPietyLoss", 10, 0, 100_000);
        encouragedItemPietyBonus = b.comment("Extra piety gained when sacrificing/confessing while wearing/holding an encouraged item.")
                .defineInRange("encouragedItemPietyBonus", 5, 0, 100_000);
        b.pop();

        b.push("holyRelics");
        relicCreationCost = b.comment("Piety cost to consecrate an item into a Holy Relic.")
                .defineInRange("relicCreationCost", 500, 0, 1_000_000);
        // The limit of 5 relics per altar appears only in this comment text; no key here stores
        // it.
        relicSacrificeBonus = b.comment("Bonus piety per sacrifice while a relic is held in the altar (up to 5 relics/altar).")
                .defineInRange("relicSacrificeBonus", 5, 0, 100_000);
        relicTheftDailyLoss = b.comment("Piety lost per real day while a relic is held by a non-owning religion.")
                .defineInRange("relicTheftDailyLoss", 25, 0, 100_000);
        b.pop();

        b.push("chunkBonus");
        chunkBonusBlocks = b.comment("Blocks placed near a religion's altar that boost its piety cap. Format: \"blockId:bonusAmount\".")
                .defineList("chunkBonusBlocks", List.of(
                        "minecraft:iron_block:5",
                        "minecraft:gold_block:10",
                        "minecraft:diamond_block:20",
                        "minecraft:netherite_block:50"
                ), o -> o instanceof String);
        // Bounded from 1 to 128 blocks; the default 16 spans one chunk width in each direction.
        chunkBonusRadiusBlocks = b.comment("Radius (in blocks) around the altar scanned for bonus blocks.")
                .defineInRange("chunkBonusRadiusBlocks", 16, 1, 128);
        b.pop();

        b.push("holyBook");
        // Keys in this section drop the "holyBook" prefix the Java field carries, so this one is
        // stored as "holyBook.confessionBonusPercent"; changing a key string or section name moves
        // the setting to a new path, and values saved under the old one are no longer read.
        holyBookConfessionBonusPercent = b.comment("% extra piety gained from Confession while the Holy Book is in the hotbar.")
                .defineInRange("confessionBonusPercent", 25.0, 0.0, 500.0);
        holyBookSacrificeBonusPercent = b.comment("% extra piety gained from Sacrifice while the Holy Book is in the hotbar.")
                .defineInRange("sacrificeBonusPercent", 25.0, 0.0, 500.0);
        holyBookXpBonusPercent = b.comment("% extra experience from killing mobs while the Holy Book is in the hotbar.")
                .defineInRange("xpBonusPercent", 15.0, 0.0, 500.0);
        // Reduction and chance keys in this section stop at 100.0, while the bonus keys above
        // allow up to 500.0, which would be a sixfold gain at the top.
        holyBookHungerReductionPercent = b.comment("% reduced hunger drain while the Holy Book is in the hotbar.")
                .defineInRange("hungerReductionPercent", 20.0, 0.0, 100.0);
        holyBookBannedItemLossReductionPercent = b.comment("% reduced piety loss from banned items while the Holy Book is in the hotbar.")
                .defineInRange("bannedItemLossReductionPercent", 30.0, 0.0, 100.0);
        holyBookDurabilitySaveChancePercent = b.comment("% chance that a tool does not consume durability while the Holy Book is in the hotbar.")
                .defineInRange("durabilitySaveChancePercent", 8.0, 0.0, 100.0);
        // The range 1 to 168 hours allows at most one week between readings and rules out a zero
        // cooldown.
        holyBookReadingCooldownHours = b.comment("Hours between Holy Book reading actions (Spirituality gain).")
                .defineInRange("readingCooldownHours", 24, 1, 168);
        // This overlaps with spiritualityGainReadBook further down; both default to 5 and are
        // separate keys.
        holyBookReadingSpiritualityGain = b.comment("Spirituality points gained from reading the Holy Book.")
                .defineInRange("readingSpiritualityGain", 5, 0, 100);
        b.pop();

        b.push("entitySacrifice");
        entitySacrificeRangeBlocks = b.comment("Max distance (blocks) from sacrificer to the killed entity.")
                .defineInRange("rangeBlocks", 5, 1, 32);
        // Entities are looked up by id, so one entry such as "minecraft:player:250" sets the same
        // value for every player, whatever their membership.
        entitySacrificePiety = b.comment("Piety gained per entity type. Format: \"entityId:pietyAmount\". Use minecraft:player for enemy players, minecraft:villager for employed villagers, etc.")
                .defineList("pietyValues", List.of(
                        "minecraft:cow:15",
                        "minecraft:sheep:15",
                        "minecraft:pig:15",
                        "minecraft:chicken:10",
                        "minecraft:zombie:40",
                        "minecraft:skeleton:40",
                        "minecraft:creeper:45",
                        "minecraft:spider:35",
                        "minecraft:enderman:60",
                        "minecraft:villager:100",
                        "minecraft:player:250"
                ), o -> o instanceof String);
        entitySacrificeSameReligionPenalty = b.comment("Piety LOST when sacrificing a member of the same religion.")
                .defineInRange("sameReligionPenalty", 500, 0, 1_000_000);
        // The upper bound of 10080 minutes equals seven days; 0 is allowed.
        entitySacrificeCooldownMinutes = b.comment("Cooldown (minutes) between entity sacrifices for the same player. Matches normal sacrifice feel.")
                .defineInRange("cooldownMinutes", 60, 0, 10_080);
        b.pop();

        b.push("spirituality");
        // Each rank bound is checked against 0 to 100 on its own, so the spec does not make later
        // bounds larger than earlier ones.
        spiritualityRankInitiateMax = b.comment("Score 0..this = Initiate").defineInRange("rankInitiateMax", 19, 0, 100);
        spiritualityRankLukewarmMax = b.comment("Score up to this = Lukewarm").defineInRange("rankLukewarmMax", 39, 0, 100);
        spiritualityRankFaithfulMax = b.comment("Score up to this = Faithful").defineInRange("rankFaithfulMax", 59, 0, 100);
        spiritualityRankDevoutMax = b.comment("Score up to this = Devout (above = Saintly)").defineInRange("rankDevoutMax", 79, 0, 100);
        spiritualityGainConfess = b.comment("Spirituality gained on Confession").defineInRange("gainConfess", 5, 0, 100);
        spiritualityGainSacrifice = b.comment("Spirituality gained on item Sacrifice").defineInRange("gainSacrifice", 3, 0, 100);
        spiritualityGainEntitySacrifice = b.comment("Spirituality gained on entity Sacrifice").defineInRange("gainEntitySacrifice", 8, 0, 100);
        spiritualityGainReadBook = b.comment("Spirituality gained from reading the Holy Book").defineInRange("gainReadBook", 5, 0, 100);
        spiritualityGainHolyWarKill = b.comment("Spirituality gained per Holy War kill").defineInRange("gainHolyWarKill", 4, 0, 100);
        spiritualityGainNearAltarPerHour = b.comment("Spirituality gained per real hour spent near the designated altar").defineInRange("gainNearAltarPerHour", 2, 0, 100);
        spiritualityLossBannedItem = b.comment("Spirituality lost when using a banned item").defineInRange("lossBannedItem", 5, 0, 100);
        // The minimum of 1 gives at least one day of grace; with the defaults, a member who skips
        // confession loses 3 points for each day after the third.
        spiritualityLossMissedConfessionDays = b.comment("Days without confession before decay starts").defineInRange("missedConfessionDays", 3, 1, 30);
        spiritualityLossMissedConfessionAmount = b.comment("Spirituality lost per day after the grace period").defineInRange("missedConfessionAmount", 3, 0, 100);
        // With the defaults, a gain of 10 piety becomes 7.5 below 50 Spirituality and 12.5 at or
        // above it, before any rounding by the caller.
        spiritualityLowPietyMultiplier = b.comment("Piety gain multiplier when Spirituality < 50").defineInRange("lowPietyMultiplier", 0.75, 0.0, 2.0);
        spiritualityHighPietyMultiplier = b.comment("Piety gain multiplier when Spirituality >= 50").defineInRange("highPietyMultiplier", 1.25, 0.0, 3.0);
        // The default 75 falls inside the Devout band (60-79), not at the start of Saintly.
        spiritualityParticleThreshold = b.comment("Score at which golden particles appear").defineInRange("particleThreshold", 75, 0, 100);
        b.pop();

        b.push("deities");
        deityDeclareCost = b.comment("Piety cost to declare a new deity.").defineInRange("declareCost", 200, 0, 1_000_000);
        // The default cost of 800 is four times the declare cost of 200, and the comment ties
        // removal to Wrath.
        deityRemoveCost = b.comment("Piety cost to remove a deity (also triggers Wrath).").defineInRange("removeCost", 800, 0, 1_000_000);
        // Bounded from 1 to 720 hours, so removals can be spaced out by up to 30 days.
        deityRemoveCooldownHours = b.comment("Hours before another deity can be removed.").defineInRange("removeCooldownHours", 72, 1, 720);
        // The upper bound of 1440 minutes lets Wrath last up to 24 hours.
        deityWrathDurationMinutes = b.comment("Duration of Wrath of the Gods after removing a deity.").defineInRange("wrathDurationMinutes", 30, 1, 1440);
        deityWorshipFavorGain = b.comment("Favor gained when offering a preferred sacrifice to a deity.").defineInRange("worshipFavorGain", 10, 0, 100);
        deityNeglectFavorLossPerDay = b.comment("Favor lost per real day without worship.").defineInRange("neglectFavorLossPerDay", 5, 0, 100);
        deityFavorMinForBonus = b.comment("Minimum favor required for passive deity bonuses.").defineInRange("favorMinForBonus", 25, 0, 100);
        // Kept short on purpose by its comment: the effect is reapplied while a player stays in
        // range, so this only sets how long it lingers after they leave.
        deityPassiveEffectDurationSeconds = b.comment("Duration of passive effects near a dedicated altar (reapplied while in range).").defineInRange("passiveEffectDurationSeconds", 15, 1, 300);
        deityWorshipBuffDurationSeconds = b.comment("Duration of temporary buffs after proper worship.").defineInRange("worshipBuffDurationSeconds", 300, 10, 7200);
        // Both trait limits share the 1 to 6 range; the defaults allow 4 traits on a lone deity
        // and 2 on each deity in a pantheon.
        deityMaxTraitsMonotheism = b.comment("Max traits on a single deity when monotheistic.").defineInRange("maxTraitsMonotheism", 4, 1, 6);
        deityMaxTraitsPolytheism = b.comment("Max traits per deity when polytheistic.").defineInRange("maxTraitsPolytheism", 2, 1, 6);
        // Lower bound 0.5 rather than 0.0, so neither multiplier can zero out deity bonuses.
        deityMonotheismBonusMultiplier = b.comment("Bonus strength multiplier for monotheism.").defineInRange("monotheismBonusMultiplier", 1.5, 0.5, 5.0);
        deityPolytheismBonusMultiplier = b.comment("Bonus strength multiplier for polytheism.").defineInRange("polytheismBonusMultiplier", 1.0, 0.5, 5.0);
        // The comment call takes several strings, and each one becomes its own comment line in the
        // written file.
        deityPreferredItemPool = b.comment(
                        "Allowed preferred-sacrifice options offered in the deity creation picker.",
                        "Entries starting with '#' are item tags (e.g. \"#forge:gems\"); others must be exact item ids.",
                        "Defaults to valuable items only.")
                .defineList("preferredItemPool", List.of(
                        "#forge:gems",
                        "#forge:ingots",
                        "#forge:nuggets",
                        "minecraft:nether_star",
                        "minecraft:totem_of_undying",
                        "minecraft:diamond_block",
                        "minecraft:emerald_block",
                        "minecraft:gold_block",
                        "minecraft:netherite_block"
                ), o -> o instanceof String);
        // Closes the last section; without it, build would still run, but the push and pop calls
        // would no longer be balanced.
        b.pop();

        // Building here, at the end of the static block, freezes the full key set before any
        // outside code can read SPEC.
        SPEC = b.build();
    }

    /**
     * Private and empty, so the class serves only as a holder for static fields.
     */
    private RexligionConfig() {}
}
