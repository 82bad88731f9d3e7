/*
 * Drives the mod's game-bus listeners end to end: each test joins players on the fresh server
 * HostTest boots, founds religions through console commands, then raises the real event (a kill,
 * ticks, a periodic scan, a login) and asserts on piety, spirituality, effects, dropped experience
 * or particles. Most expected numbers are computed from RexligionConfig's current values rather
 * than written out, so they follow the config. Scan tests depend on HostTest.scan clearing the
 * listener's throttle, and on its overload backdating the previous run. The private helpers at the
 * end build relics, enchanted weapons, deities, official Holy Books and altars at ALTAR that are
 * designated or dedicated.
 */
package com.obbelix.rexligion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbelix.rexligion.block.AltarBlockEntity;
import com.obbelix.rexligion.religion.AltarUtil;
import com.obbelix.rexligion.religion.Deity;
import com.obbelix.rexligion.religion.DeityTrait;
import com.obbelix.rexligion.religion.HolyBook;
import com.obbelix.rexligion.religion.HolyRelics;
import com.obbelix.rexligion.religion.Religion;
import com.obbelix.rexligion.religion.Spirituality;
import com.obbelix.rexligion.religion.TheologyType;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The game-bus listeners, each reached through the event the stand-in host raises. */
class ListenerTest extends HostTest {

    /**
     * One day in milliseconds (86,400,000), compared with wall-clock timestamps such as a deity's
     * last worship or a player's last confession.
     */
    private static final long DAY = 24L * 3600L * 1000L;
    /**
     * Shared altar position for designate and dedicated; mobs spawned at x 2 land beside it, while
     * the sacrifice range test spawns its cow at x 12.
     */
    private static final BlockPos ALTAR = new BlockPos(2, 64, 0);

    @Test
    void bannedItemEatenCraftedOrEquippedCostsPietyAndSpirituality() {
        ServerPlayer p = join("Sinner");
        Religion r = found(p, "Ascetics");
        // The apples are in hand before the ban is added, so holding them alone triggers nothing;
        // only the three actions below do.
        hold(p, new ItemStack(Items.APPLE, 2));
        r.getBannedItems().add("minecraft:apple");
        cmd("rexligion piety set Ascetics 100");
        cmd("rexligion spirituality set Sinner 50");
        // Eating, crafting and equipping the banned apple are three separate offences, which is
        // where the factor 3 in the assertions comes from.
        p.finishUsingItem(InteractionHand.MAIN_HAND);
        p.craft(new ItemStack(Items.APPLE));
        p.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.APPLE));
        // With a loss of 10, for example, piety goes 100 → 70 after the three offences.
        assertEquals(100 - 3 * RexligionConfig.bannedItemPietyLoss.get(), r.getCurrentPiety());
        assertEquals(50 - 3 * RexligionConfig.spiritualityLossBannedItem.get(), spirit(p, r));
    }

    @Test
    void holyWarKillScoresForKillerCostsVictimAndCursesAtZero() {
        ServerPlayer a = join("Crusader");
        ServerPlayer b = join("Defender");
        Religion alpha = found(a, "Alpha");
        Religion beta = found(b, "Beta");
        // War is declared in both directions before the kill is scored.
        cmd("rexligion war declare Alpha Beta");
        cmd("rexligion war declare Beta Alpha");
        cmd("rexligion piety set Beta 100");
        // The Crusader kills the Defender, who is Beta's Prophet, so the prophet-kill reward
        // applies.
        kill(b, a);
        // Alpha starts at 0 piety, so its piety equals the reward, capped at Alpha's maximum.
        assertEquals(Math.min(alpha.computeMaxPiety(), RexligionConfig.holyWarProphetKillPiety.get()), alpha.getCurrentPiety());
        // Beta's 100 piety has to fall to 0 for the curse that the next assertion checks.
        assertEquals(0, beta.getCurrentPiety());
        assertTrue(b.m_21023_(MobEffects.f_19613_) && b.m_21023_(MobEffects.f_19590_), "cursed");
    }

    @Test
    void scanAddsBonusBlocksAroundDesignatedAltarToCap() throws Exception {
        ServerPlayer p = join("Builder");
        Religion r = found(p, "Masons");
        designate(p);
        // A gold block two blocks east, one up and two north of the designated altar, which is
        // within the area the scan counts.
        server.m_129783_().m_46597_(ALTAR.m_7918_(2, 1, -2), Blocks.GOLD_BLOCK.m_49966_());
        // The cap is read before the scan, so the difference isolates this one bonus block.
        int cap = r.computeMaxPiety();
        scan();
        assertEquals(cap + 10, r.computeMaxPiety()); // default entry minecraft:gold_block:10
    }

    @Test
    void stolenRelicDrainsItsOwnerOncePerDay() throws Exception {
        ServerPlayer thief = join("Thief");
        ServerPlayer keeper = join("Keeper");
        found(thief, "Raiders");
        Religion keepers = found(keeper, "Keepers");
        designate(thief);
        // A relic owned by Keepers, placed on the Raiders' designated altar by the right-click on
        // the next line, which is what makes it stolen.
        hold(thief, relic(Items.DIAMOND, "Keepers"));
        use(thief, ALTAR);
        cmd("rexligion piety set Keepers 100");
        // Two scans in a row, but the assertion below expects a single day's loss, so the second
        // scan must not drain again.
        scan();
        scan();
        assertEquals(100 - RexligionConfig.relicTheftDailyLoss.get(), keepers.getCurrentPiety());
        assertTrue(said(keeper).contains("stolen relic"), said(keeper));
    }

    @Test
    void deityLosesFavorAfterEachFullDayWithoutWorship() throws Exception {
        Religion r = found(join("Forgetter"), "Forgetful");
        r.setTheologyType(TheologyType.POLYTHEISTIC);
        Deity neglected = deity(r, "moon");
        Deity tended = deity(r, "sun");
        // The moon was last worshipped one full day and one second ago; the sun's timestamp is
        // left as created.
        neglected.setLastWorshipMillis(System.currentTimeMillis() - DAY - 1000);
        scan(); // one scan visits three levels; the world-wide data loses favor once
        // Moving the last worship back by the same 10 s as the backdated scan keeps the day
        // boundary just behind the second scan, so that scan could charge again; the assertion
        // shows it does not.
        neglected.setLastWorshipMillis(neglected.getLastWorshipMillis() - 10_000);
        scan(10_000); // the next scan, 10 s later, is still within 15 s of the day's end
        // Favor starts at 50, as the untouched sun confirms, and the neglected moon loses exactly
        // one day's amount.
        assertEquals(50 - RexligionConfig.deityNeglectFavorLossPerDay.get(), neglected.getFavor());
        assertEquals(50, tended.getFavor());
    }

    @Test
    void missedConfessionCostsSpiritualityOnlyAfterGrace() throws Exception {
        ServerPlayer lapsed = join("Lapsed");
        ServerPlayer recent = join("Recent");
        Religion r = found(lapsed, "Penitents");
        cmd("rexligion member add Penitents Recent layman");
        cmd("rexligion spirituality set Lapsed 50");
        cmd("rexligion spirituality set Recent 50");
        // The grace period in milliseconds; for example 3 days gives 259,200,000.
        long grace = RexligionConfig.spiritualityLossMissedConfessionDays.get() * DAY;
        long now = System.currentTimeMillis();
        // The lapsed member last confessed one second beyond the grace period.
        data().markConfessed(lapsed.m_20148_(), now - grace - 1000);
        data().markConfessed(recent.m_20148_(), now - grace + DAY - 1000); // the last day boundary within grace
        scan();
        // The second scan repeats the overdue setup 10 s later; the single loss asserted below
        // shows the penalty is not charged twice for the same lapse.
        data().markConfessed(lapsed.m_20148_(), now - grace - 11_000);
        scan(10_000);
        assertEquals(50 - RexligionConfig.spiritualityLossMissedConfessionAmount.get(), spirit(lapsed, r));
        assertEquals(50, spirit(recent, r));
    }

    @Test
    void firstLoginGivesGuidebookOnlyOnce() {
        ServerPlayer first = join("Newcomer");
        // The guidebook lands in the first inventory slot on first login and is recognised by its
        // display name.
        assertEquals("Rexligion Guide", first.m_150109_().m_8020_(0).m_41786_().getString());
        // The player leaves and a new player with the same name joins, so the first-login record
        // is kept across sessions.
        server.m_6846_().leave(first);
        assertTrue(join("Newcomer").m_150109_().m_7983_(), "no second guidebook");
    }

    @Test
    void chatAndTabNamesCarryTheColouredSymbol() {
        ServerPlayer p = join("Herald");
        ServerPlayer outsider = join("Outsider");
        found(p, "Heralds");
        MutableComponent name = (MutableComponent) p.m_5446_();
        // The leading "S" is the symbol passed to the create command in found.
        assertEquals("S Herald", name.getString());
        // The symbol is the first sibling and carries the colour FFAA00, the hex that found passes
        // to the create command.
        assertEquals(0xFFAA00, ((MutableComponent) name.getSiblings().get(0)).getStyle().getColor().getValue());
        assertEquals("S Herald", p.getTabListDisplayName().getString());
        // A player in no religion keeps the plain name.
        assertEquals("Outsider", outsider.m_5446_().getString());
    }

    @Test
    void officialHolyBookInHotbarAddsKillXp() {
        ServerPlayer p = join("Scholar");
        Religion r = found(p, "Scribes");
        holyBook(p, r);
        LivingEntity zombie = spawn(EntityType.ZOMBIE, 2);
        kill(zombie, p);
        // A zombie drops 5 experience without the book, as the last assertion shows; a 20% bonus,
        // for example, adds Math.round(1.0) = 1 for 6.
        assertEquals(5 + Math.round(5 * RexligionConfig.holyBookXpBonusPercent.get() / 100.0), zombie.lastDroppedExperience);
        r.setOfficialHolyBookId("reissued"); // the copy held is no longer official
        LivingEntity other = spawn(EntityType.ZOMBIE, 2);
        kill(other, p);
        assertEquals(5, other.lastDroppedExperience);
    }

    @Test
    void holyBookInHotbarReducesExhaustion() {
        ServerPlayer p = join("Faster");
        holyBook(p, found(p, "Fasters"));
        // Adds 2 exhaustion, which the 40 ticks below let the listener act on.
        p.m_36324_().m_150378_(2f);
        Host.tick(server, 40);
        float reduction = RexligionConfig.holyBookHungerReductionPercent.get().floatValue() / 100f;
        // A 20% reduction, for example, gives 2 × (1 − 0.2 × 0.15) = 1.94.
        assertEquals(2f * (1f - reduction * 0.15f), p.m_36324_().m_150380_(), 1e-5);
    }

    @Test
    void holyBookSavesBreakingTool() {
        ServerPlayer p = join("Miner");
        ItemStack pick = new ItemStack(Items.IRON_PICKAXE);
        int max = pick.m_41776_();
        hold(p, pick);
        holyBook(p, found(p, "Miners"));
        double chance = RexligionConfig.holyBookDurabilitySaveChancePercent.get();
        // Forcing the chance to 100 makes the save deterministic; the finally block restores the
        // JVM-wide value so later tests see the original.
        RexligionConfig.holyBookDurabilitySaveChancePercent.set(100.0);
        try {
            // Damage equal to the full durability would break the pickaxe.
            pick.m_41622_(max, p, broken -> { });
        } finally {
            RexligionConfig.holyBookDurabilitySaveChancePercent.set(chance);
        }
        // The pickaxe is found by item type in the main inventory list, so the check does not
        // depend on which slot it is in.
        ItemStack saved = p.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(Items.IRON_PICKAXE)).findFirst().orElseThrow();
        // The saved tool is left with one point of durability.
        assertEquals(max - 1, saved.getDamageValue());
        assertTrue(said(p).contains("preserved your tool"), said(p));
    }

    @Test
    void relicWeaponSacrificeScoresPietyThenCoolsDown() {
        ServerPlayer p = join("Sacrificer");
        Religion r = found(p, "Bloodfaith");
        // The weapon has to be both an enchanted item and a relic of the killer's own religion for
        // a sacrifice to count.
        hold(p, enchanted(relic(Items.IRON_SWORD, "Bloodfaith")));
        kill(spawn(EntityType.COW, 2), p);
        int piety = (int) Math.round(15 * Spirituality.pietyMultiplier(0)); // default entry minecraft:cow:15
        assertEquals(piety, r.getCurrentPiety());
        // A second kill inside the cooldown leaves piety unchanged.
        kill(spawn(EntityType.COW, 2), p);
        assertEquals(piety, r.getCurrentPiety(), "cooldown");
    }

    @Test
    void shortPietyEntryNamesAMinecraftEntity() {
        var entries = RexligionConfig.entitySacrificePiety.get();
        // The short entry has no namespace and still matches the cow, which is a minecraft entity;
        // the original list is restored in finally.
        RexligionConfig.entitySacrificePiety.set(List.of("cow:20"));
        try {
            ServerPlayer p = join("Herdsman");
            Religion r = found(p, "Herdfaith");
            hold(p, enchanted(relic(Items.IRON_SWORD, "Herdfaith")));
            kill(spawn(EntityType.COW, 2), p);
            assertEquals((int) Math.round(20 * Spirituality.pietyMultiplier(0)), r.getCurrentPiety());
        } finally {
            RexligionConfig.entitySacrificePiety.set(entries);
        }
    }

    @Test
    void sacrificeRefusedWithoutRelicOrOutOfRangeAndPenalisedOnOwnMember() {
        ServerPlayer founder = join("Founder12");
        ServerPlayer priest = join("Priest12");
        ServerPlayer lay = join("Lay12");
        Religion r = found(founder, "Ironfaith");
        cmd("rexligion member add Ironfaith Priest12 priest");
        cmd("rexligion member add Ironfaith Lay12 layman");
        cmd("rexligion piety set Ironfaith 150");
        // Enchanted but not a relic: this kill scores nothing.
        hold(priest, enchanted(new ItemStack(Items.IRON_SWORD)));
        kill(spawn(EntityType.COW, 2), priest);
        // A relic, but the cow is spawned at x 12, which is out of range: also refused.
        hold(priest, enchanted(relic(Items.IRON_AXE, "Ironfaith")));
        kill(spawn(EntityType.COW, 12), priest);
        // Both refusals left the starting 150 untouched.
        assertEquals(150, r.getCurrentPiety());
        // Killing a layman of one's own religion costs the configured penalty, floored at 0.
        kill(lay, priest);
        assertEquals(Math.max(0, 150 - RexligionConfig.entitySacrificeSameReligionPenalty.get()), r.getCurrentPiety());
    }

    @Test
    void dedicatedDeityBlessesProphetNotUndevotedLaymanAndWrathTorments() {
        ServerPlayer p = join("Blessed");
        ServerPlayer lay = join("Lay13");
        Religion r = found(p, "Sunfaith");
        cmd("rexligion member add Sunfaith Lay13 layman");
        dedicated(p, r, DeityTrait.PROTECTION);
        // Forty ticks give the listener a chance to apply the deity's blessing.
        Host.tick(server, 40);
        assertTrue(p.m_21023_(MobEffects.f_19606_), "prophet blessed");
        assertFalse(lay.m_21023_(MobEffects.f_19606_), "layman not devoted");
        // Wrath lasts until a day from now, so it is active during the next ticks.
        r.setWrathUntilMillis(System.currentTimeMillis() + DAY);
        Host.tick(server, 40);
        assertTrue(lay.m_21023_(MobEffects.f_19613_) && lay.m_21023_(MobEffects.f_19599_), "wrath");
    }

    @Test
    void wisdomDeityAddsKillXpAboveFavorThreshold() {
        ServerPlayer p = join("Sage");
        Religion r = found(p, "Sages");
        dedicated(p, r, DeityTrait.WISDOM);
        LivingEntity zombie = spawn(EntityType.ZOMBIE, 2);
        kill(zombie, p);
        // The Wisdom bonus is 20% scaled by both multipliers; with multipliers 1.5 and 1, for
        // example, 5 × 0.2 × 1.5 = 1.5 rounds to 2, for 7 experience.
        double mult = RexligionConfig.deityPolytheismBonusMultiplier.get() * Spirituality.pietyMultiplier(0);
        assertEquals(5 + Math.round(5 * 0.20 * mult), zombie.lastDroppedExperience);
        // Favor one below the minimum turns the bonus off for the next kill.
        r.getDeity("sun").setFavor(RexligionConfig.deityFavorMinForBonus.get() - 1);
        LivingEntity other = spawn(EntityType.ZOMBIE, 2);
        kill(other, p);
        assertEquals(5, other.lastDroppedExperience);
    }

    @Test
    void highSpiritualityShowsParticlesAndAnHourNearAltarGains() {
        ServerPlayer p = join("Mystic");
        Religion r = found(p, "Mystics");
        designate(p);
        cmd("rexligion spirituality set Mystic 80");
        p.getPersistentData().m_128405_("RexligionAltarPresence", 72000 - 40); // an hour less one check
        // These 40 ticks complete the hour of presence near the altar.
        Host.tick(server, 40);
        assertTrue(server.m_129783_().particles.contains(ParticleTypes.f_123809_));
        assertEquals(80 + RexligionConfig.spiritualityGainNearAltarPerHour.get(), spirit(p, r));
    }

    @Test
    void ownedAltarGlowsInReligionColour() {
        ServerPlayer p = join("Glower");
        dedicated(p, found(p, "Glowers"));
        Host.tick(server, 30);
        DustParticleOptions dust = (DustParticleOptions) server.m_129783_().particles.stream()
                .filter(DustParticleOptions.class::isInstance).findFirst().orElseThrow();
        // FFAA00 split into channels: FF gives 1, AA gives 170/255 and 00 gives 0.
        assertEquals(new Vector3f(1f, 0xAA / 255f, 0f), dust.color);
    }

    private int spirit(ServerPlayer player, Religion religion) {
        // Spirituality is read for the named religion, not the player's overall value.
        return data().getSpirituality(player.m_20148_(), religion.getName());
    }

    private static void kill(LivingEntity victim, ServerPlayer killer) {
        // 1000 damage kills any mob used here in one hit, and the source is attributed to the
        // killer.
        victim.m_6469_(new DamageSource("player", killer), 1000f);
    }

    private LivingEntity spawn(EntityType<? extends LivingEntity> type, double x) {
        // The mob is created in the same level that data() reads, then placed at (x, 64, 0).
        LivingEntity mob = type.m_20615_(server.m_129783_());
        mob.m_6027_(x, 64, 0);
        server.m_129783_().m_7967_(mob);
        return mob;
    }

    private static ItemStack relic(Item item, String religion) {
        ItemStack stack = new ItemStack(item);
        // Consecration marks the stack as a relic of the named religion.
        HolyRelics.consecrate(stack, religion);
        return stack;
    }

    private static ItemStack enchanted(ItemStack stack) {
        // A sharpness 1 entry written straight into the stack's Enchantments list tag is enough
        // for the stack to count as enchanted.
        CompoundTag sharpness = new CompoundTag();
        sharpness.m_128359_("id", "minecraft:sharpness");
        sharpness.m_128405_("lvl", 1);
        ListTag list = new ListTag();
        list.add(sharpness);
        stack.m_41784_().m_128365_("Enchantments", list);
        return stack;
    }

    private static Deity deity(Religion religion, String id, DeityTrait... traits) {
        // The id also serves as the deity's name; the remaining constructor arguments are fixed
        // values.
        Deity deity = new Deity(id, id, "", "*", 0xFFFFFF, "", Set.of(traits));
        religion.addDeity(deity);
        return deity;
    }

    /** Gives the player an official copy of the religion's Holy Book. */
    private static void holyBook(ServerPlayer player, Religion religion) {
        // The official id matches the copy consecrated below, which is what makes that copy
        // official.
        religion.setOfficialHolyBookId("book-1");
        ItemStack book = new ItemStack(Items.f_42615_);
        HolyBook.consecrate(book, religion.getName(), player.m_36316_().getName(), "book-1");
        player.m_150109_().m_36054_(book);
    }

    /** Places the altar at ALTAR and designates it by the Prophet's sneak-right-click. */
    private void designate(ServerPlayer prophet) {
        placeAltar(prophet, ALTAR);
        // An empty hand while sneaking is the gesture that designates the altar.
        hold(prophet, ItemStack.f_41583_);
        prophet.setShiftKeyDown(true);
        use(prophet, ALTAR);
        // Sneaking is reset so later right-clicks in the test open the altar normally.
        prophet.setShiftKeyDown(false);
    }

    /** An altar at ALTAR owned by the religion and dedicated to its deity "sun". */
    private void dedicated(ServerPlayer prophet, Religion religion, DeityTrait... traits) {
        // The religion is made polytheistic before its deity is added.
        religion.setTheologyType(TheologyType.POLYTHEISTIC);
        deity(religion, "sun", traits);
        AltarBlockEntity altar = placeAltar(prophet, ALTAR);
        altar.setDedicatedDeityId("sun");
        altar.setOwningReligion(religion.getName());
        // The altar is recorded as owned under its overworld key, in addition to the block
        // entity's own owner field.
        religion.addOwnedAltar(AltarUtil.makeKey("minecraft:overworld", ALTAR));
    }
}
