/*
 * Paged editor for string config values. It shows each key as a labelled text box in two columns
 * per page, keeps edits in a pending map, and sends the whole map to the server on save. Every
 * rebuild, whether on init, resize or page change, first copies the text of the boxes on screen
 * into pendingValues. It then recreates the boxes for the current page from pendingValues, so
 * edits survive moving between pages. Labels come from FRIENDLY_NAMES, with the raw key used when
 * a key has no entry.
 */
package com.obbelix.rexligion.client.gui;

import com.obbelix.rexligion.network.RexligionNetwork;
import com.obbelix.rexligion.network.SaveConfigPacket;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ConfigScreen extends Screen {

    /**
     * Only renames keys for display. The keys shown, and their order, come from the map given to
     * the constructor, so entries here without a matching key are never displayed.
     */
    private static final Map<String, String> FRIENDLY_NAMES = new LinkedHashMap<>();

    static {
        FRIENDLY_NAMES.put("religionCreation.creationCostItemId", "Religion Creation Cost Item");
        FRIENDLY_NAMES.put("religionCreation.creationCostAmount", "Religion Creation Cost Amount");
        FRIENDLY_NAMES.put("piety.basePietyCap", "Base Piety Cap (new religion)");
        FRIENDLY_NAMES.put("piety.pietyCapPerLayman", "Piety Cap per Layman Member");
        FRIENDLY_NAMES.put("piety.confessionPietyAmount", "Piety per Confession");
        FRIENDLY_NAMES.put("sacrifice.sacrificeItems", "Sacrifice Items (itemId:piety:cooldownMin, comma-separated)");
        FRIENDLY_NAMES.put("miracles.miraclePietyCost", "Piety Cost per Pray");
        FRIENDLY_NAMES.put("miracles.miracleMaxAttemptsPerDay", "Max Pray Attempts per Day");
        FRIENDLY_NAMES.put("miracles.miracleItemPool", "Miracle Item Pool (comma-separated item ids)");
        FRIENDLY_NAMES.put("miracles.miracleBuffPool", "Miracle Buff Pool (effectId:amplifier:seconds, comma-separated)");
        FRIENDLY_NAMES.put("miracles.miraclePunishmentChancePercent", "Prayer-Spam Punishment Chance %");
        FRIENDLY_NAMES.put("holyWar.holyWarPietyCost", "Holy War Declaration Cost");
        FRIENDLY_NAMES.put("holyWar.holyWarProphetKillPiety", "Piety per Prophet Kill");
        FRIENDLY_NAMES.put("holyWar.holyWarPriestKillPiety", "Piety per Priest Kill");
        FRIENDLY_NAMES.put("holyWar.holyWarLaymanKillPiety", "Piety per Layman Kill");
        FRIENDLY_NAMES.put("holyWar.holyWarMiracleChanceBonusPercent", "Miracle Chance Bonus % per Kill");
        FRIENDLY_NAMES.put("itemRestrictions.bannedItemPietyLoss", "Piety Loss for Banned Item Use");
        FRIENDLY_NAMES.put("itemRestrictions.encouragedItemPietyBonus", "Piety Bonus for Encouraged Item");
        FRIENDLY_NAMES.put("holyRelics.relicCreationCost", "Holy Relic Creation Cost");
        FRIENDLY_NAMES.put("holyRelics.relicSacrificeBonus", "Relic Sacrifice Bonus");
        FRIENDLY_NAMES.put("holyRelics.relicTheftDailyLoss", "Relic Theft Daily Piety Loss");
        FRIENDLY_NAMES.put("chunkBonus.chunkBonusBlocks", "Chunk Bonus Blocks (blockId:amount, comma-separated)");
        FRIENDLY_NAMES.put("chunkBonus.chunkBonusRadiusBlocks", "Chunk Bonus Scan Radius (blocks)");
        FRIENDLY_NAMES.put("holyBook.confessionBonusPercent", "Holy Book: Confession Piety Bonus %");
        FRIENDLY_NAMES.put("holyBook.sacrificeBonusPercent", "Holy Book: Sacrifice Piety Bonus %");
        FRIENDLY_NAMES.put("holyBook.xpBonusPercent", "Holy Book: XP Bonus %");
        FRIENDLY_NAMES.put("holyBook.hungerReductionPercent", "Holy Book: Hunger Exhaustion Reduction %");
        FRIENDLY_NAMES.put("holyBook.bannedItemLossReductionPercent", "Holy Book: Banned Item Loss Reduction %");
        FRIENDLY_NAMES.put("holyBook.durabilitySaveChancePercent", "Holy Book: Tool-Save Chance %");
        FRIENDLY_NAMES.put("holyBook.readingCooldownHours", "Holy Book: Reading Cooldown (hours)");
        FRIENDLY_NAMES.put("holyBook.readingSpiritualityGain", "Holy Book: Spirituality per Reading");
        FRIENDLY_NAMES.put("entitySacrifice.rangeBlocks", "Entity Sacrifice: Range (blocks)");
        FRIENDLY_NAMES.put("entitySacrifice.piety", "Entity Sacrifice: Piety per Entity (entityId:piety, comma-separated)");
        FRIENDLY_NAMES.put("entitySacrifice.sameReligionPenalty", "Entity Sacrifice: Same-Religion Penalty");
        FRIENDLY_NAMES.put("entitySacrifice.cooldownMinutes", "Entity Sacrifice: Cooldown (minutes)");
        FRIENDLY_NAMES.put("spirituality.rankInitiateMax", "Spirituality: Initiate Max Score");
        FRIENDLY_NAMES.put("spirituality.rankLukewarmMax", "Spirituality: Lukewarm Max Score");
        FRIENDLY_NAMES.put("spirituality.rankFaithfulMax", "Spirituality: Faithful Max Score");
        FRIENDLY_NAMES.put("spirituality.rankDevoutMax", "Spirituality: Devout Max Score (above = Saintly)");
        FRIENDLY_NAMES.put("spirituality.gainConfess", "Spirituality Gain: Confession");
        FRIENDLY_NAMES.put("spirituality.gainSacrifice", "Spirituality Gain: Item Sacrifice");
        FRIENDLY_NAMES.put("spirituality.gainEntitySacrifice", "Spirituality Gain: Entity Sacrifice");
        FRIENDLY_NAMES.put("spirituality.gainReadBook", "Spirituality Gain: Reading Holy Book");
        FRIENDLY_NAMES.put("spirituality.gainHolyWarKill", "Spirituality Gain: Holy War Kill");
        FRIENDLY_NAMES.put("spirituality.gainNearAltarPerHour", "Spirituality Gain: Per Hour Near Altar");
        FRIENDLY_NAMES.put("spirituality.lossBannedItem", "Spirituality Loss: Banned Item Use");
        FRIENDLY_NAMES.put("spirituality.lossMissedConfessionDays", "Spirituality: Grace Days Before Decay");
        FRIENDLY_NAMES.put("spirituality.lossMissedConfessionAmount", "Spirituality Loss: Per Day After Grace");
        FRIENDLY_NAMES.put("spirituality.lowPietyMultiplier", "Spirituality: Piety Multiplier (score < 50)");
        FRIENDLY_NAMES.put("spirituality.highPietyMultiplier", "Spirituality: Piety Multiplier (score >= 50)");
        FRIENDLY_NAMES.put("spirituality.particleThreshold", "Spirituality: Particle Effect Threshold");
        FRIENDLY_NAMES.put("deities.declareCost", "Deity: Declaration Cost");
        FRIENDLY_NAMES.put("deities.removeCost", "Deity: Removal Cost");
        FRIENDLY_NAMES.put("deities.removeCooldownHours", "Deity: Removal Cooldown (hours)");
        FRIENDLY_NAMES.put("deities.wrathDurationMinutes", "Deity: Wrath of the Gods Duration (minutes)");
        FRIENDLY_NAMES.put("deities.worshipFavorGain", "Deity: Favor Gain per Worship");
        FRIENDLY_NAMES.put("deities.neglectFavorLossPerDay", "Deity: Favor Loss per Day Neglected");
        FRIENDLY_NAMES.put("deities.favorMinForBonus", "Deity: Minimum Favor for Bonuses");
        FRIENDLY_NAMES.put("deities.passiveEffectDurationSeconds", "Deity: Passive Effect Duration (seconds)");
        FRIENDLY_NAMES.put("deities.worshipBuffDurationSeconds", "Deity: Worship Buff Duration (seconds)");
        FRIENDLY_NAMES.put("deities.maxTraitsMonotheism", "Deity: Max Traits (Monotheism)");
        FRIENDLY_NAMES.put("deities.maxTraitsPolytheism", "Deity: Max Traits per Deity (Polytheism)");
        FRIENDLY_NAMES.put("deities.monotheismBonusMultiplier", "Deity: Bonus Strength Multiplier (Monotheism)");
        FRIENDLY_NAMES.put("deities.polytheismBonusMultiplier", "Deity: Bonus Strength Multiplier (Polytheism)");
        FRIENDLY_NAMES.put("deities.preferredItemPool", "Deity: Allowed Preferred Items (item ids or #tags, comma-separated)");
    }

    /**
     * Working copy of every value, updated as pages are captured. It is built as a new
     * LinkedHashMap, so edits do not write into the caller's map.
     */
    private final Map<String, String> pendingValues;
    /**
     * Display order, fixed at construction from the iteration order of the given map.
     */
    private final List<String> keysInOrder = new ArrayList<>();
    /**
     * Holds the boxes of the current page only, keyed by config key. It is emptied and refilled by
     * buildPage, so a capture reads only what is on screen.
     */
    private final Map<String, EditBox> boxes = new LinkedHashMap<>();

    private int page = 0;
    /**
     * Placeholders: buildPage recomputes both from the screen height before use.
     */
    private int itemsPerPage = 20;
    private int rowsPerColumn = 10;

    protected ConfigScreen(Map<String, String> values) {
        super(Component.m_237113_("Rexligion Config"));
        this.pendingValues = new LinkedHashMap<>(values);
        this.keysInOrder.addAll(values.keySet());
    }

    private String labelFor(String key) {
        // A key missing from FRIENDLY_NAMES still gets a box, labelled with the key itself.
        return FRIENDLY_NAMES.getOrDefault(key, key);
    }

    /**
     * page is a field, so re-initialising keeps the current page, and the typed text is captured
     * first, so a resize keeps it too.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        // On the first init boxes is empty, so this capture changes nothing.
        captureCurrentPage();
        buildPage();
    }

    private void buildPage() {
        this.m_169413_();
        // Emptied together with the widget list, so it never refers to boxes of an earlier page.
        this.boxes.clear();

        int rowHeight = 34;
        int colWidth = 300;
        int gap = 30;
        int startY = 32;
        int navReserve = 58;
        // Rows that fit below the 32-pixel top and above the 58-pixel navigation reserve, at 34
        // pixels each, with a minimum of 2. For height 480: (480 - 32 - 58) / 34 = 11 rows, so 22
        // items per page.
        rowsPerColumn = Math.max(2, (this.f_96544_ - startY - navReserve) / rowHeight);
        itemsPerPage = rowsPerColumn * 2;

        int totalItems = keysInOrder.size();
        // Ceiling division. 60 keys at 22 per page gives (60 + 21) / 22 = 3 pages, and zero keys
        // still gives one page.
        int totalPages = Math.max(1, (totalItems + itemsPerPage - 1) / itemsPerPage);
        // A taller window after a resize means more items per page and fewer pages, so the kept
        // page index is pulled back into range.
        if (page >= totalPages) page = totalPages - 1;
        if (page < 0) page = 0;

        // The two columns plus the gap are 630 wide. At width 800 the left edge is (800 - 630) / 2
        // = 85 and the right column starts at 415; below width 650 the left edge stays at 10.
        int leftX = Math.max(10, (this.f_96543_ - colWidth * 2 - gap) / 2);
        int rightX = leftX + colWidth + gap;

        int pageStart = page * itemsPerPage;
        int pageEnd = Math.min(totalItems, pageStart + itemsPerPage);
        int pageCount = pageEnd - pageStart;
        // The left column takes the extra item on odd counts. With 7 items, half = 4: rows 0 to 3
        // go left and rows 0 to 2 go right.
        int half = (pageCount + 1) / 2;

        for (int i = 0; i < pageCount; i++) {
            String key = keysInOrder.get(pageStart + i);
            boolean leftColumn = i < half;
            int col = leftColumn ? leftX : rightX;
            int row = leftColumn ? i : (i - half);
            int y = startY + row * rowHeight;

            // Label above the box, always visible, full width of the column.
            StringWidget label = new StringWidget(col, y, colWidth, 12,
                    Component.m_237113_(labelFor(key)), this.f_96547_);
            this.m_142416_(label);

            EditBox box = new EditBox(this.f_96547_, col, y + 14, colWidth, 18, Component.m_237113_(key));
            // The limit is raised before the value goes in, so long lists are not cut to the
            // default 32 characters. A key with no pending value opens as an empty box.
            box.m_94199_(512);
            box.m_94144_(pendingValues.getOrDefault(key, ""));
            this.m_142416_(box);
            boxes.put(key, box);
        }

        // Navigation row
        int navY = this.f_96544_ - 54;
        Button prevBtn = Button.m_253074_(Component.m_237113_("< Prev"), btn -> changePage(-1))
                .m_252987_(leftX, navY, 70, 18).m_253136_();
        // f_93623_ is set true for Prev only after the first page, and for Next only before the
        // last page. buildPage clamps the index in any case.
        prevBtn.f_93623_ = page > 0;
        this.m_142416_(prevBtn);

        Button nextBtn = Button.m_253074_(Component.m_237113_("Next >"), btn -> changePage(1))
                .m_252987_(leftX + 80, navY, 70, 18).m_253136_();
        nextBtn.f_93623_ = page < totalPages - 1;
        this.m_142416_(nextBtn);

        StringWidget pageLabel = new StringWidget(leftX + 160, navY + 4, 150, 12,
                Component.m_237113_("Page " + (page + 1) + " / " + totalPages), this.f_96547_);
        this.m_142416_(pageLabel);

        // Save / close row
        int bottomY = this.f_96544_ - 30;
        this.m_142416_(Button.m_253074_(Component.m_237113_("Save All"), btn -> onSave())
                .m_252987_(leftX, bottomY, 110, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Close"), btn -> this.m_7379_())
                .m_252987_(leftX + 120, bottomY, 110, 20).m_253136_());
    }

    private void captureCurrentPage() {
        // Entries for keys on other pages keep whatever was last captured or given.
        for (Map.Entry<String, EditBox> entry : boxes.entrySet()) {
            pendingValues.put(entry.getKey(), entry.getValue().m_94155_());
        }
    }

    private void changePage(int delta) {
        // Must run before the page changes, because buildPage discards the current boxes and their
        // text.
        captureCurrentPage();
        page += delta;
        buildPage();
    }

    private void onSave() {
        captureCurrentPage();
        // Sends every pending value, changed or not, as a fresh copy, and the screen stays open
        // after saving.
        RexligionNetwork.CHANNEL.sendToServer(new SaveConfigPacket(new LinkedHashMap<>(pendingValues)));
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Drawn in order: backdrop, a translucent fill inside a 10-pixel margin, gold bars 2
        // pixels tall at the top and bottom of that margin, and the title centred at y 16. The
        // superclass render comes last, so its output lies over the frame.
        this.m_280273_(graphics);

        // Golden border frame
        graphics.m_280509_(10, 10, this.f_96543_ - 10, this.f_96544_ - 10, 0xE0FFF8E0);
        graphics.m_280509_(10, 10, this.f_96543_ - 10, 12, 0xFFFFD700);
        graphics.m_280509_(10, this.f_96544_ - 12, this.f_96543_ - 10, this.f_96544_ - 10, 0xFFFFD700);

        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 16, 0xFFD700);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
