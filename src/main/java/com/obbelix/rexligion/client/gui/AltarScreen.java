/*
 * A client-side altar menu that shows one view at a time: main, the religion list and its detail
 * page, the creation form, management, sacrifice, item rules, a shared item picker, relations,
 * relics and deities. Each button either sends a packet on RexligionNetwork.CHANNEL or sets mode
 * and calls rebuild, which clears all widgets and queued labels and then runs the one build method
 * for that mode. Religion data arrives as OpenAltarPacket records through the constructor and
 * updateState, while relic slot data arrives through the static updateRelicSlots. Form, paging and
 * picker fields survive rebuilds, so the picker can write back into the rules lists or the deity
 * form. Rendering draws the panel, the main view's column headers, the widgets, the picker's item
 * icons and finally the scaled labels.
 */
package com.obbelix.rexligion.client.gui;

import com.obbelix.rexligion.network.AcceptInvitePacket;
import com.obbelix.rexligion.network.AcceptJoinRequestPacket;
import com.obbelix.rexligion.network.ChangeRankPacket;
import com.obbelix.rexligion.network.ConfessPacket;
import com.obbelix.rexligion.network.ConsecrateHolyBookPacket;
import com.obbelix.rexligion.network.ConsecrateItemPacket;
import com.obbelix.rexligion.network.CreateReligionPacket;
import com.obbelix.rexligion.network.DeclareDeityPacket;
import com.obbelix.rexligion.network.DeclareWarPacket;
import com.obbelix.rexligion.network.DedicateAltarPacket;
import com.obbelix.rexligion.network.DevoteToDeityPacket;
import com.obbelix.rexligion.network.DisbandReligionPacket;
import com.obbelix.rexligion.network.InsertRelicToSlotPacket;
import com.obbelix.rexligion.network.InvitePlayerPacket;
import com.obbelix.rexligion.network.LeaveReligionPacket;
import com.obbelix.rexligion.network.MiraclePacket;
import com.obbelix.rexligion.network.OpenAltarPacket;
import com.obbelix.rexligion.network.ReadHolyBookPacket;
import com.obbelix.rexligion.network.RemoveDeityPacket;
import com.obbelix.rexligion.network.RemoveMemberPacket;
import com.obbelix.rexligion.network.RemoveRelicFromSlotPacket;
import com.obbelix.rexligion.network.RenameRanksPacket;
import com.obbelix.rexligion.network.RequestAltarRelicsPacket;
import com.obbelix.rexligion.network.RequestJoinPacket;
import com.obbelix.rexligion.network.RequestOpenRelicMenuPacket;
import com.obbelix.rexligion.network.RexligionNetwork;
import com.obbelix.rexligion.network.SacrificePacket;
import com.obbelix.rexligion.network.SaveItemRestrictionsPacket;
import com.obbelix.rexligion.network.SetTheologyPacket;
import com.obbelix.rexligion.network.UnconsecrateHolyBookPacket;
import com.obbelix.rexligion.network.WorshipDeityPacket;
import com.obbelix.rexligion.religion.DeityTrait;
import com.obbelix.rexligion.religion.SacrificeItems;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * One instance serves every view. Only the relic-slot data is static, so it is kept between
 * instances of the screen.
 */
public class AltarScreen extends Screen {

    /**
     * Each constant is handled by one case of the switch in rebuild. A constant with no case there
     * would build nothing, leaving an empty panel.
     */
    private enum Mode {
        MAIN, VIEW_RELIGIONS, RELIGION_DETAIL, CREATE_RELIGION, MANAGE, SACRIFICE, RULES, ITEM_PICKER, RELATIONS, RELICS, DEITIES
    }

    /** Which list the shared item picker writes into. */
    private enum PickerTarget {
        /**
         * The picker's click handler switches on this value. BANNED and ENCOURAGED add to
         * currentBanned and currentEncouraged, and DEITY_PREF replaces deityFormPreferredItemId.
         */
        BANNED, ENCOURAGED, DEITY_PREF
    }

    /**
     * Used only as a text colour, for the title and headers.
     */
    private static final int GOLD      = 0xFFD700;
    private static final int GOLD_FILL = 0xFFFFD700; // fills need the alpha byte; text does not
    private static final int DARK_TEXT = 0xFFB71C1C; // readable dark red for description text
    /**
     * Used for "not in a religion" messages and empty-picker notices.
     */
    private static final int DIM_GREY  = 0xFF808080;

    /**
     * A null value means the player has no religion. Build methods test it before reading any
     * field, and updateState swaps it out, which is why it is not final.
     */
    private OpenAltarPacket.MyReligionState myState;
    /**
     * Kept as passed to the constructor. It is paged by index in buildViewReligions and filtered
     * in buildRelations, and nothing here changes it.
     */
    private final List<OpenAltarPacket.ReligionSummary> allReligions;

    /**
     * Changing mode has no visible effect until rebuild runs. That is why every navigation handler
     * sets mode and then calls rebuild.
     */
    private Mode mode = Mode.MAIN;

    // View-religions / detail state.
    private OpenAltarPacket.ReligionSummary selectedReligion;

    // Create-religion form state.
    private String createName          = "";
    /**
     * These are the values shown when the create form first opens. After that they hold whatever
     * syncCreateFields last copied out of the boxes, so leaving the form and coming back keeps
     * what was typed.
     */
    private String createSymbol        = "*";
    /**
     * The colour is shown through Integer.toHexString, so leading zeros are dropped. The default
     * 0xFFFFFF shows as "ffffff", and 0x00FF00 would show as "ff00".
     */
    private int createColor            = 0xFFFFFF;
    private String createProphetName   = "";
    private String createPriestName    = "";
    private String createLaymanName    = "";

    /**
     * These boxes are created anew on every build. prophetBox, priestBox and laymanBox are also
     * reassigned by the rename form in buildManage, so they always refer to whichever view built
     * them last.
     */
    private EditBox nameBox, symbolBox, colorBox, prophetBox, priestBox, laymanBox;

    // Manage-religion state.
    private String inviteTargetName = "";
    /**
     * The invite box is refilled from inviteTargetName on each build. That field only changes when
     * Invite is pressed, so unsent text is lost on a rebuild.
     */
    private EditBox inviteBox;

    // Deities screen state.
    private EditBox deityNameBox, deityDescBox, deitySymbolBox, deityColorBox;
    private String selectedDeityId = "";
    /** Preferred sacrifice item chosen for a new deity (set by the item picker). */
    private String deityFormPreferredItemId = "";
    /** Traits toggled for a new deity form. */
    private final LinkedHashSet<DeityTrait> deityFormTraits = new LinkedHashSet<>();

    // Rules screen + item picker state. The *same* picker is reused for the
    // banned, encouraged, and deity-preferred targets, so we track which one
    // the click-handler should write into. These sets are kept live across
    // button presses (not re-synced from myState) so a freshly-added item
    // survives the screen rebuild without a server round-trip.
    private final LinkedHashSet<String> currentBanned = new LinkedHashSet<>();
    /**
     * Because these are LinkedHashSets, the rules columns list items in the order they were added,
     * and picking an id that is already present changes nothing.
     */
    private final LinkedHashSet<String> currentEncouraged = new LinkedHashSet<>();
    /**
     * Every button that opens the picker sets this before switching mode, so the default only
     * matters if the picker is reached some other way.
     */
    private PickerTarget pickerTarget = PickerTarget.BANNED;
    /**
     * Both a pick and the picker's Back button return to this mode.
     */
    private Mode itemPickerReturnMode = Mode.RULES;

    /**
     * The search box is recreated on each rebuild, and each keystroke triggers a rebuild, so the
     * text is kept here and put back into the new box.
     */
    private String itemPickerSearch = "";
    /**
     * This is clamped in buildItemPicker but never reset when the picker is opened. Reopening the
     * picker therefore resumes on the last page if that page still exists.
     */
    private int itemPickerPage = 0;
    /** Slot-icon screen positions for the current picker page, parallel to the buttons. */
    private final List<int[]> itemIconPositions = new ArrayList<>();
    /**
     * This list runs parallel to itemIconPositions: index i in both lists describes the same icon.
     * Both are cleared and refilled together in buildItemPicker, and the render method reads them
     * every frame.
     */
    private final List<Item> itemIconItems = new ArrayList<>();

    /**
     * No widgets exist until the setup hook runs rebuild. The constructor only stores the data.
     */
    protected AltarScreen(OpenAltarPacket.MyReligionState myState, List<OpenAltarPacket.ReligionSummary> allReligions) {
        super(Component.m_237113_("Sacred Altar"));
        this.myState = myState;
        this.allReligions = allReligions;
    }

    /**
     * Every build reads the current screen size, so running this hook again lays the whole view
     * out afresh for the new dimensions.
     */
    @Override
    protected void m_7856_() {
        rebuild();
    }

    /**
     * Rebuilds the full widget tree for the current {@link #mode}, starting
     * from a clean slate each time.
     */
    private void rebuild() {
        // The old widgets are removed first. Without this, each rebuild would stack new buttons on
        // top of the previous view's buttons.
        m_169413_();
        // The render method draws every queued label on each frame, so labels left over from the
        // previous view would otherwise stay on screen.
        pendingLabels.clear();
        switch (mode) {
            case MAIN -> buildMain();
            case VIEW_RELIGIONS -> buildViewReligions();
            case RELIGION_DETAIL -> buildReligionDetail();
            case CREATE_RELIGION -> buildCreateReligion();
            case MANAGE -> buildManage();
            case SACRIFICE -> buildSacrifice();
            case RULES -> buildRules();
            case ITEM_PICKER -> buildItemPicker();
            case RELATIONS -> buildRelations();
            case RELICS -> buildRelics();
            case DEITIES -> buildDeities();
        }
    }

    /**
     * A text label queued up for later rendering in {@link #drawPendingLabels}.
     */
    private record LabelEntry(int x, int y, String text, int color) {}
    /**
     * Filled during a build, drawn on every frame by drawPendingLabels, and emptied only by
     * rebuild.
     */
    private final List<LabelEntry> pendingLabels = new ArrayList<>();

    /**
     * Font scale applied to every label.
     */
    private static final float LABEL_SCALE = 1.15f;

    /**
     * Only queues the label. Nothing is drawn until the render pass, so labels can be added in any
     * order during layout.
     */
    private void addLabel(int x, int y, String text, int color) {
        pendingLabels.add(new LabelEntry(x, y, text, color));
    }

    /**
     * Same as {@link #addLabel} but clips the text (with a trailing ellipsis) when it's too
     * wide for the given width.
     *
     * <p>Measures in <em>scaled</em> pixels, because that's what the on-screen
     * width actually ends up being: {@link #LABEL_SCALE} multiplies everything
     * {@link #drawPendingLabels} renders, and the raw (unscaled) string width
     * no longer matches what hits the screen.
     */
    private void addLabelClipped(int x, int y, String text, int color, int maxWidth) {
        // Converts the on-screen budget into an unscaled one. For example, a maxWidth of 184
        // becomes (int)(184 / 1.15) = 160 unscaled pixels, which renders at about 184 once scaled.
        addLabel(x, y, clip(text, (int) (maxWidth / LABEL_SCALE)), color);
    }

    /**
     * Text is measured unscaled here. Callers that pass button text (such as the deity form's
     * preferred-item button) use this directly, because button labels are not scaled.
     */
    private String clip(String text, int maxWidthPx) {
        // Text that already fits is returned unchanged, with no ellipsis.
        if (f_96547_.m_92895_(text) <= maxWidthPx) return text;
        String ellipsis = "\u2026";
        // The ellipsis width is reserved first. The budget is clamped at 0 so that a maxWidthPx
        // narrower than the ellipsis never asks for a negative width.
        int budget = Math.max(0, maxWidthPx - f_96547_.m_92895_(ellipsis));
        return f_96547_.m_92834_(text, budget) + ellipsis;
    }

    private void drawPendingLabels(GuiGraphics graphics) {
        for (LabelEntry label : pendingLabels) {
            // Push, translate, scale, draw and pop happen in that order for each label. Scaling
            // after the translation grows the text right and down from its own x,y instead of
            // moving its position. The pop keeps one label's scale from compounding into the next.
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(label.x(), label.y(), 0f);
            graphics.m_280168_().m_85841_(LABEL_SCALE, LABEL_SCALE, 1f);
            // Drawn at 0,0 because the translation has already placed the origin at the label's
            // position.
            graphics.m_280488_(f_96547_, label.text(), 0, 0, label.color());
            graphics.m_280168_().m_85849_();
        }
    }

    // ========== Main screen ==========

    // Where the two column headers sit, recorded during the layout pass so
    // m_88315_ can draw their divider lines on top of the background.
    private int worshipHeaderY = -1;
    /**
     * Both header Y values stay at -1 until buildMain records them, and the render method skips a
     * header while its value is negative.
     */
    private int manageHeaderY = -1;

    // Right-hand column grows with the screen width.
    private int rightColX = 320;
    private static final int INFO_X = 20;
    /**
     * Clipping width for the rank line. It keeps the left text block clear of the right-hand
     * button column.
     */
    private static final int INFO_MAX_WIDTH = 260;
    /**
     * Used both for the button widths and for the width of the header divider lines drawn by the
     * render method.
     */
    private static final int BUTTON_WIDTH = 160;

    /**
     * Lays out the stat text on the left and the Worship and Manage button columns on the right.
     * Buttons that don't apply to the player are greyed out, not dropped, so the column positions
     * never shift.
     */
    private void buildMain() {
        boolean inReligion = myState != null;
        // Priests and prophets pass this check. It gates Sacrifice and Pray.
        boolean canAct = inReligion && myState.isPriestOrAbove();

        int leftX = INFO_X;
        int y = 34;
        // Put the right-hand button column far enough from the left text block
        // that clipped labels can't run into it. Clamp to the window's
        // actual width so nothing runs off-screen on small GUI scales.
        rightColX = Math.max(330, f_96543_ / 2 + 60);
        // Worked examples: with a width of 480, max(330, 300) = 330, then min(330, max(60, 480 -
        // 170 = 310)) = 310, so the column sits at 310. With a width of 900 the column sits at
        // 510. The inner max keeps the column at least 40 pixels right of the text even on very
        // narrow screens.
        rightColX = Math.min(rightColX, Math.max(leftX + 40, f_96543_ - 10 - BUTTON_WIDTH));

        if (inReligion) {
            // Each stat row steps down 16 pixels. The final step of 24 leaves a gap before the
            // "You are" line.
            addLabel(leftX, y, "Maximum Piety: " + myState.maxPiety(), 0xFFCC0000);      y += 16;
            addLabel(leftX, y, "Current Piety: " + myState.currentPiety(), 0xFF1155CC);    y += 16;
            addLabel(leftX, y, "Member Count: " + myState.memberCount(), DARK_TEXT);           y += 16;
            addLabel(leftX, y, myState.priestRankName() + " Count: " + myState.priestCount(), DARK_TEXT); y += 16;
            addLabel(leftX, y, "Spirituality: " + myState.mySpirituality() + " (" + myState.mySpiritualityRank() + ")", 0xFFDAA520); y += 24;
            // This line is clipped because the rank and religion names are player-chosen text of
            // any length.
            addLabelClipped(leftX, y, "You are: " + myState.myRankName() + " of " + myState.name(), GOLD, INFO_MAX_WIDTH);
        } else {
            addLabel(leftX, y, "You are not part of a religion.", DIM_GREY);
        }

        // ---------------- Right column: Worship ----------------
        int rightX = rightColX;
        int ry = 34;
        // The header text and divider are drawn by the render method at this Y. The 22 pixels
        // skipped next leave room for them.
        worshipHeaderY = ry;
        ry += 22;
        // Open to every member, not just priests.
        m_142416_(disabledUnless(inReligion, Button.m_253074_(Component.m_237113_("Confess (+piety)"), btn ->
                RexligionNetwork.CHANNEL.sendToServer(new ConfessPacket())
        ).m_252987_(rightX, ry, BUTTON_WIDTH, 20).m_253136_()));
        ry += 24;
        // Opens the sacrifice view locally. Nothing is sent until an item there is clicked.
        m_142416_(disabledUnless(canAct, Button.m_253074_(Component.m_237113_("Sacrifice"), btn -> {
            mode = Mode.SACRIFICE;
            rebuild();
        }).m_252987_(rightX, ry, BUTTON_WIDTH, 20).m_253136_()));
        ry += 24;
        m_142416_(disabledUnless(canAct, Button.m_253074_(Component.m_237113_("Pray"), btn ->
                RexligionNetwork.CHANNEL.sendToServer(new MiraclePacket())
        ).m_252987_(rightX, ry, BUTTON_WIDTH, 20).m_253136_()));

        // ---------------- Right column: Manage ----------------
        ry += 40;
        manageHeaderY = ry;
        ry += 22;
        // Prophet-only management actions.
        m_142416_(disabledUnless(myState != null && myState.isProphet(), Button.m_253074_(Component.m_237113_("Rules"), btn -> {
            if (myState != null) {
                currentBanned.clear();
                currentBanned.addAll(myState.bannedItems());
                currentEncouraged.clear();
                currentEncouraged.addAll(myState.encouragedItems());
            }
            mode = Mode.RULES;
            rebuild();
        }).m_252987_(rightX, ry, BUTTON_WIDTH, 20).m_253136_()));
        ry += 24;
        m_142416_(disabledUnless(myState != null && myState.isProphet(), Button.m_253074_(Component.m_237113_("Relations"), btn -> {
            mode = Mode.RELATIONS;
            rebuild();
        }).m_252987_(rightX, ry, BUTTON_WIDTH, 20).m_253136_()));
        ry += 24;
        m_142416_(disabledUnless(myState != null && myState.isProphet(), Button.m_253074_(Component.m_237113_("Relics"), btn -> {
            // The relic request goes out and the view is shown at once, using the slot data from
            // the last update. updateRelicSlots rebuilds the view when the reply comes in.
            RexligionNetwork.CHANNEL.sendToServer(new RequestAltarRelicsPacket());
            mode = Mode.RELICS;
            rebuild();
        }).m_252987_(rightX, ry, BUTTON_WIDTH, 20).m_253136_()));
        ry += 24;
        m_142416_(disabledUnless(myState != null && myState.isProphet(), Button.m_253074_(Component.m_237113_("Consecrate Holy Book"), btn ->
                RexligionNetwork.CHANNEL.sendToServer(new ConsecrateHolyBookPacket())
        ).m_252987_(rightX, ry, BUTTON_WIDTH, 20).m_253136_()));
        ry += 24;
        m_142416_(disabledUnless(myState != null && myState.isProphet(), Button.m_253074_(Component.m_237113_("Un-consecrate Holy Book"), btn ->
                RexligionNetwork.CHANNEL.sendToServer(new UnconsecrateHolyBookPacket())
        ).m_252987_(rightX, ry, BUTTON_WIDTH, 20).m_253136_()));
        ry += 24;
        // Reading, Deities and the management view are open to any member. Actions inside those
        // views are gated separately by rank.
        m_142416_(disabledUnless(inReligion, Button.m_253074_(Component.m_237113_("Read Holy Book"), btn ->
                RexligionNetwork.CHANNEL.sendToServer(new ReadHolyBookPacket())
        ).m_252987_(rightX, ry, BUTTON_WIDTH, 20).m_253136_()));
        ry += 24;
        m_142416_(disabledUnless(inReligion, Button.m_253074_(Component.m_237113_("Deities"), btn -> {
            mode = Mode.DEITIES;
            rebuild();
        }).m_252987_(rightX, ry, BUTTON_WIDTH, 20).m_253136_()));
        ry += 24;
        m_142416_(disabledUnless(inReligion, Button.m_253074_(Component.m_237113_("Ranks / Invite / Requests"), btn -> {
            mode = Mode.MANAGE;
            rebuild();
        }).m_252987_(rightX, ry, BUTTON_WIDTH, 20).m_253136_()));

        // ---------------- Bottom row ----------------
        m_142416_(Button.m_253074_(Component.m_237113_("View Religions"), btn -> {
            mode = Mode.VIEW_RELIGIONS;
            rebuild();
        }).m_252987_(leftX, f_96544_ - 60, 140, 20).m_253136_());

        // Closes the screen.
        m_142416_(Button.m_253074_(Component.m_237113_("Close"), btn -> m_7379_())
                .m_252987_(leftX, f_96544_ - 34, 140, 20).m_253136_());
    }

    /** Greys out a widget without dropping its message - for actions that aren't applicable. */
    private Button disabledUnless(boolean enabled, Button button) {
        // Sets the widget's active flag instead of leaving the button out. The button is still
        // added and drawn, so layout stays identical whether or not the action applies.
        button.f_93623_ = enabled;
        return button;
    }

    // ========== Deities ==========

    private void buildDeities() {
        // Without a religion, only a notice and a Back button are shown.
        if (myState == null) {
            addLabel(20, 20, "You are not in a religion.", DIM_GREY);
            m_142416_(Button.m_253074_(Component.m_237113_("Back"), btn -> { mode = Mode.MAIN; rebuild(); })
                    .m_252987_(20, f_96544_ - 34, 100, 20).m_253136_());
            return;
        }
        addLabel(20, 14, "Deities & Theology", GOLD);
        // Underscores become spaces, so "NON_THEISTIC" shows as "NON THEISTIC". The whole line
        // turns red while wrath is active.
        addLabel(20, 22, "Theology: " + myState.theologyType().replace('_', ' ') + (myState.underWrath() ? "  [WRATH ACTIVE]" : ""),
                myState.underWrath() ? 0xFFCC0000 : DARK_TEXT);
        // Dedicated altar.
        if (myState.dedicatedDeityId() != null && !myState.dedicatedDeityId().isEmpty()) {
            // Show the name when we can resolve it, else the id.
            String dedName = myState.dedicatedDeityId();
            // Linear search for the dedicated deity. If no declared deity has that id, the raw id
            // is shown instead.
            for (OpenAltarPacket.DeityInfo d : myState.deities()) {
                if (d.id().equals(myState.dedicatedDeityId())) { dedName = d.symbol() + " " + d.name(); break; }
            }
            addLabelClipped(20, 34, "Dedicated altar: " + dedName, DARK_TEXT, Math.max(100, f_96543_ - 40));
        } else {
            addLabel(20, 34, "Dedicated altar: none", DIM_GREY);
        }

        // Theology picker (prophet-only).
        int y = 50;
        // The three theology buttons are shown only to prophets. The y step of 24 is applied only
        // when they are shown, so the deity list moves up for everyone else.
        if (myState.isProphet()) {
            m_142416_(Button.m_253074_(Component.m_237113_("Non-Theistic"), btn ->
                    RexligionNetwork.CHANNEL.sendToServer(new SetTheologyPacket("NON_THEISTIC")))
                    .m_252987_(20, y, 100, 18).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("Monotheistic"), btn ->
                    RexligionNetwork.CHANNEL.sendToServer(new SetTheologyPacket("MONOTHEISTIC")))
                    .m_252987_(125, y, 100, 18).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("Polytheistic"), btn ->
                    RexligionNetwork.CHANNEL.sendToServer(new SetTheologyPacket("POLYTHEISTIC")))
                    .m_252987_(230, y, 100, 18).m_253136_());
            y += 24;
        }

        // Existing deities.
        addLabel(20, y, "Declared deities (" + myState.deities().size() + "/9)", GOLD);
        y += 14;
        // Width of each deity's button group (Devote/Worship/Dedicate/Remove),
        // from bx to the right edge of Remove. Both the button x-range and the
        // favor-label clip read from these so a long favor line never overflows
        // into the first button.
        int actionRowWidth = 218;
        // Worked examples: with a width of 400, min(260, 172) = 172 and max(180, 172) = 180, so bx
        // = 180 and lines clip at 156. With a width of 600, bx = 260 and lines clip at 236.
        int bx = Math.max(180, Math.min(260, f_96543_ - 10 - actionRowWidth));
        int lineMaxWidth = Math.max(60, bx - 24);
        for (OpenAltarPacket.DeityInfo d : myState.deities()) {
            boolean devoted = myState.myDevotionIds().contains(d.id());
            String line = d.symbol() + " " + d.name() + "  favor:" + d.favor() + (devoted ? "  [DEVOTED]" : "");
            addLabelClipped(20, y + 2, line, DARK_TEXT, lineMaxWidth);
            m_142416_(Button.m_253074_(Component.m_237113_("Devote"), btn ->
                    RexligionNetwork.CHANNEL.sendToServer(new DevoteToDeityPacket(d.id(), true)))
                    .m_252987_(bx, y, 50, 16).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("Worship"), btn ->
                    RexligionNetwork.CHANNEL.sendToServer(new WorshipDeityPacket(d.id())))
                    .m_252987_(bx + 52, y, 55, 16).m_253136_());
            // Button offsets in the row are Devote at bx (50 wide), Worship at bx+52 (55 wide),
            // Dedicate at bx+110 (55 wide) and Remove at bx+168 (50 wide). Remove ends at bx+218,
            // which is actionRowWidth.
            if (myState.isPriestOrAbove()) {
                m_142416_(Button.m_253074_(Component.m_237113_("Dedicate"), btn ->
                        RexligionNetwork.CHANNEL.sendToServer(new DedicateAltarPacket(d.id())))
                        .m_252987_(bx + 110, y, 55, 16).m_253136_());
            }
            if (myState.isProphet()) {
                m_142416_(Button.m_253074_(Component.m_237113_("Remove"), btn ->
                        RexligionNetwork.CHANNEL.sendToServer(new RemoveDeityPacket(d.id())))
                        .m_252987_(bx + 168, y, 50, 16).m_253136_());
            }
            y += 18;
            // Stops listing deities once y passes height - 190, leaving room for the form. With a
            // height of 400, the list stops after the row that pushes y past 210, and later
            // deities are not shown.
            if (y > f_96544_ - 190) break; // keep room for the form
        }

        // Declare-a-deity form (prophet-only; not offered under a non-theistic theology).
        if (myState.isProphet() && !"NON_THEISTIC".equals(myState.theologyType())) {
            y += 6;
            addLabel(20, y, "Declare deity", GOLD); y += 12;
            deityNameBox = new EditBox(f_96547_, 20, y, 100, 16, Component.m_237113_("Name"));
            // These boxes are recreated with fixed starting values on every rebuild. Typed name,
            // symbol, colour and description text therefore clears whenever a trait is toggled or
            // the preferred item changes. Only the preferred item and the traits are kept in
            // fields.
            deityNameBox.m_94199_(32); deityNameBox.m_94144_("");
            m_142416_(deityNameBox);
            deitySymbolBox = new EditBox(f_96547_, 125, y, 40, 16, Component.m_237113_("Sym"));
            deitySymbolBox.m_94199_(4); deitySymbolBox.m_94144_("*");
            m_142416_(deitySymbolBox);
            deityColorBox = new EditBox(f_96547_, 170, y, 70, 16, Component.m_237113_("Color"));
            deityColorBox.m_94199_(7); deityColorBox.m_94144_("FFD700");
            m_142416_(deityColorBox);
            y += 20;
            // Preferred-sacrifice picker (opens the existing item picker).
            String prefLabel = "Preferred: " + (deityFormPreferredItemId.isEmpty() ? "(none)" : deityFormPreferredItemId);
            // Clipped at 150 unscaled pixels to fit inside the 160-pixel button.
            m_142416_(Button.m_253074_(Component.m_237113_(clip(prefLabel, 150)), btn -> {
                // The return mode and target are set before the mode switch, because the picker's
                // build and click handlers read both values.
                itemPickerReturnMode = Mode.DEITIES;
                pickerTarget = PickerTarget.DEITY_PREF;
                mode = Mode.ITEM_PICKER;
                rebuild();
            }).m_252987_(20, y, 160, 18).m_253136_());
            // The Clear button appears only after an item has been picked.
            if (!deityFormPreferredItemId.isEmpty()) {
                m_142416_(Button.m_253074_(Component.m_237113_("Clear"), btn -> {
                    deityFormPreferredItemId = "";
                    rebuild();
                }).m_252987_(184, y, 50, 18).m_253136_());
            }
            y += 22;
            // Trait toggles, laid out three per row.
            addLabel(20, y, "Traits (toggle):", DARK_TEXT); y += 12;
            DeityTrait[] traitValues = DeityTrait.values();
            int traitColW = 110;
            for (int i = 0; i < traitValues.length; i++) {
                DeityTrait trait = traitValues[i];
                // Three traits per row. For example, trait index 4 lands in column 1, row 1, at x
                // = 20 + 110 = 130 and 18 pixels below the first row.
                int col = i % 3;
                int row = i / 3;
                boolean selected = deityFormTraits.contains(trait);
                String label = (selected ? "[x] " : "[ ] ") + trait.name();
                m_142416_(Button.m_253074_(Component.m_237113_(label), btn -> {
                    // Membership is checked at click time, not through the captured selected flag,
                    // so the toggle acts on the current set.
                    if (deityFormTraits.contains(trait)) deityFormTraits.remove(trait);
                    else deityFormTraits.add(trait);
                    rebuild();
                }).m_252987_(20 + col * traitColW, y + row * 18, traitColW - 4, 16).m_253136_());
            }
            // Rounds the row count up. For example, 7 traits give (7 + 2) / 3 = 3 rows, so y
            // advances by 54 + 6 = 60.
            y += 18 * ((traitValues.length + 2) / 3) + 6;
            deityDescBox = new EditBox(f_96547_, 20, y, 280, 16, Component.m_237113_("Description"));
            deityDescBox.m_94199_(128); deityDescBox.m_94144_("");
            m_142416_(deityDescBox);
            y += 20;
            m_142416_(Button.m_253074_(Component.m_237113_("Declare Deity"), btn -> {
                int color = 0xFFD700;
                // A leading "#" is stripped, so "#FFD700" parses to 0xFFD700. Any text that fails
                // to parse falls back to that same gold.
                try { color = Integer.parseInt(deityColorBox.m_94155_().replace("#", ""), 16); } catch (Exception ignored) {}
                // The trait names keep the order they were toggled in, because the set is a
                // LinkedHashSet. An empty set yields an empty string.
                String traitsCsv = String.join(",", deityFormTraits.stream().map(Enum::name).toList());
                RexligionNetwork.CHANNEL.sendToServer(new DeclareDeityPacket(
                        deityNameBox.m_94155_(), deityDescBox.m_94155_(),
                        deitySymbolBox.m_94155_(), color, deityFormPreferredItemId, traitsCsv));
                // The picked item and the traits are reset right after sending, whatever the
                // server does with the request.
                deityFormPreferredItemId = "";
                deityFormTraits.clear();
                rebuild();
            }).m_252987_(20, y, 120, 20).m_253136_());
            y += 24;
        }

        // Sends an empty deity id to clear the dedication. This button is not gated by rank.
        m_142416_(Button.m_253074_(Component.m_237113_("Clear Dedication"), btn ->
                RexligionNetwork.CHANNEL.sendToServer(new DedicateAltarPacket("")))
                .m_252987_(20, f_96544_ - 58, 120, 18).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Back"), btn -> { mode = Mode.MAIN; rebuild(); })
                .m_252987_(20, f_96544_ - 34, 100, 20).m_253136_());
    }

    // ========== Sacrifice ==========

    private void buildSacrifice() {
        addLabel(20, 12, "Sacrifice", GOLD);
        addLabel(20, 24, "Click an item to sacrifice one from your inventory.", DARK_TEXT);
        addLabel(20, 36, "Sacrifice a nearby entity with a consecrated enchanted sword or axe.", DARK_TEXT);

        int y = 52;
        // One full-width button for each configured sacrifice entry, stacked 20 pixels apart.
        for (SacrificeItems.Entry entry : SacrificeItems.parseAll()) {
            String label = entry.itemId() + "  (+" + entry.pietyAmount()
                    + " piety, cooldown " + entry.cooldownMinutes() + "m)";
            // The item id is copied into a final local so that each button's lambda sends its own
            // item.
            final String itemId = entry.itemId();
            m_142416_(Button.m_253074_(Component.m_237113_(label), btn ->
                    RexligionNetwork.CHANNEL.sendToServer(new SacrificePacket(itemId))
            ).m_252987_(20, y, 320, 18).m_253136_());
            y += 20;
        }

        m_142416_(Button.m_253074_(Component.m_237113_("Back"), btn -> {
            mode = Mode.MAIN;
            // Placed 10 pixels below the last entry, so the Back button moves with the length of
            // the list.
            rebuild();
        }).m_252987_(20, y + 10, 100, 20).m_253136_());
    }

    /**
     * Item-restriction manager.
     *
     * <p>Each list is shown in its own column, with an "X" button per row
     * that removes that item, plus a "+ Add" button that opens the shared
     * item picker. Both lists edit the {@link #currentBanned} /
     * {@link #currentEncouraged} sets and only persist when the single
     * "Save" button sends both sets at once - removing an item doesn't
     * immediately hit the server.
     */
    private void buildRules() {
        // Center the two-column block (230 left + 210 right ~= 440) so Back /
        // Save land directly below the lists.
        int contentWidth = 440;
        // Centres a 440-pixel block. With a width of 600 the block starts at (600 - 440) / 2 = 80.
        // With a width of 400 the result would be negative, so it is clamped to 20.
        int leftX = Math.max(20, (f_96543_ - contentWidth) / 2);
        int rightX = leftX + 230;
        addLabel(leftX, 14, "Rules \u2014 Item Restrictions", GOLD);
        // Nothing in this view checks the rule before Save. The counts in the column headers are
        // what let the player compare the two lists.
        addLabel(leftX, 26, "Every encouraged item needs a banned item too \u2014 banned count must be >= encouraged count.", DARK_TEXT);

        int y = 36;
        addLabel(leftX, y, "Banned (" + currentBanned.size() + ")", 0xFFCC0000);
        addLabel(rightX, y, "Encouraged (" + currentEncouraged.size() + ")", 0xFF2E7D32);
        y += 12;

        // --- Banned column ---
        int bannedY = y;
        for (String itemId : currentBanned) {
            // Clipped at 184 so the text stops short of the X button at leftX + 190.
            addLabelClipped(leftX, bannedY + 3, itemId, DARK_TEXT, 184);
            m_142416_(Button.m_253074_(Component.m_237113_("X"), btn -> {
                // Removes the item only from the local set. The server sees the change only when
                // Save is pressed.
                currentBanned.remove(itemId);
                rebuild();
            }).m_252987_(leftX + 190, bannedY, 20, 18).m_253136_());
            bannedY += 20;
        }
        m_142416_(Button.m_253074_(Component.m_237113_("+ Add Banned Item"), btn -> {
            pickerTarget = PickerTarget.BANNED;
            itemPickerReturnMode = Mode.RULES;
            mode = Mode.ITEM_PICKER;
            rebuild();
        }).m_252987_(leftX, bannedY + 6, 150, 18).m_253136_());

        // --- Encouraged column ---
        int encouragedY = y;
        for (String itemId : currentEncouraged) {
            addLabelClipped(rightX, encouragedY + 3, itemId, DARK_TEXT, 184);
            m_142416_(Button.m_253074_(Component.m_237113_("X"), btn -> {
                currentEncouraged.remove(itemId);
                rebuild();
            }).m_252987_(rightX + 190, encouragedY, 20, 18).m_253136_());
            encouragedY += 20;
        }
        m_142416_(Button.m_253074_(Component.m_237113_("+ Add Encouraged Item"), btn -> {
            pickerTarget = PickerTarget.ENCOURAGED;
            itemPickerReturnMode = Mode.RULES;
            mode = Mode.ITEM_PICKER;
            rebuild();
        }).m_252987_(rightX, encouragedY + 6, 160, 18).m_253136_());

        // Placed below the taller column. For example, 3 banned items and 1 encouraged item give
        // bannedY = 48 + 60 = 108 and encouragedY = 68, so bottomY = 140.
        int bottomY = Math.max(bannedY, encouragedY) + 32;
        m_142416_(Button.m_253074_(Component.m_237113_("Save"), btn ->
                RexligionNetwork.CHANNEL.sendToServer(new SaveItemRestrictionsPacket(
                        new ArrayList<>(currentBanned), new ArrayList<>(currentEncouraged))))
                .m_252987_(leftX, bottomY, 80, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Back"), btn -> {
            mode = Mode.MAIN;
            rebuild();
        }).m_252987_(leftX + 90, bottomY, 80, 20).m_253136_());
    }

    /**
     * Shows a 9-wide icon grid of items filterable by a text box, with
     * prev/next paging so large item counts don't need a scroll container.
     * Each icon sits on top of an empty-label button that records the pick.
     */
    private void buildItemPicker() {
        // Cleared first, because the render method draws whatever these lists hold on every frame.
        itemIconPositions.clear();
        itemIconItems.clear();

        int searchY = 26;
        EditBox searchBox = new EditBox(f_96547_, 20, searchY, 200, 18, Component.m_237113_("search"));
        searchBox.m_94144_(itemPickerSearch);
        // Each edit stores the text, jumps back to the first page and rebuilds. The new box is
        // then given focus below, so typing continues after the rebuild.
        searchBox.m_94151_(s -> {
            itemPickerSearch = s;
            itemPickerPage = 0;
            rebuild();
        });
        m_142416_(searchBox);
        m_264313_(searchBox);

        List<Item> matches = new ArrayList<>();
        if (pickerTarget == PickerTarget.DEITY_PREF) {
            // Deity-preferred picks come from myState's
            // deityPreferredItemOptions, minus items another deity already
            // uses and anything that doesn't resolve to a real, non-air item.
            Set<String> takenByOtherDeities = new HashSet<>();
            if (myState != null) {
                for (OpenAltarPacket.DeityInfo d : myState.deities()) {
                    if (!d.preferredSacrificeItemId().isEmpty()) takenByOtherDeities.add(d.preferredSacrificeItemId());
                }
            }
            for (String idStr : myState == null ? List.<String>of() : myState.deityPreferredItemOptions()) {
                if (takenByOtherDeities.contains(idStr)) continue; // already assigned to another deity
                // Ids that fail to parse, fail to resolve, or resolve to air are skipped silently.
                ResourceLocation id = ResourceLocation.m_135820_(idStr);
                if (id == null) continue;
                Item item = BuiltInRegistries.f_257033_.m_7745_(id);
                if (item == null || item == Items.f_41852_) continue;
                // Only the search text is lowercased before the substring test. A search for
                // "Gold" therefore matches "minecraft:gold_ingot".
                if (!itemPickerSearch.isBlank() && !idStr.contains(itemPickerSearch.toLowerCase())) continue;
                matches.add(item);
            }
            // The notice appears only when there is no search text. With a search that matches
            // nothing, the grid is simply empty.
            if (matches.isEmpty() && itemPickerSearch.isBlank()) {
                addLabel(20, searchY + 22, "No preferred-item options are available (or all are already taken).", DIM_GREY);
            }
        } else {
            // For banned and encouraged targets, every registered item is offered, filtered by the
            // same substring test on its full id.
            for (Item item : BuiltInRegistries.f_257033_) {
                ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
                if (!itemPickerSearch.isBlank() && !id.toString().contains(itemPickerSearch.toLowerCase())) continue;
                matches.add(item);
            }
        }

        int perPage = 45; // 9 columns x 5 rows
        // Ceiling division: 100 matches give (100 + 44) / 45 = 3 pages. Zero matches still count
        // as 1 page, so the page index below never goes negative.
        int totalPages = Math.max(1, (matches.size() + perPage - 1) / perPage);
        // Pulls the page back into range when a narrower search has left fewer pages.
        itemPickerPage = Math.min(itemPickerPage, totalPages - 1);
        int gridX = 20;
        int gridY = searchY + 26;
        int cell = 22;

        int start = itemPickerPage * perPage;
        int end = Math.min(matches.size(), start + perPage);
        for (int i = start; i < end; i++) {
            Item item = matches.get(i);
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
            int idx = i - start;
            int col = idx % 9;
            int row = idx / 9;
            int bx = gridX + col * cell;
            int by = gridY + row * cell;
            m_142416_(Button.m_253074_(Component.m_237113_(""), btn -> {
                // Reads pickerTarget at click time. The two list targets add to a set, so picking
                // a duplicate has no effect, while DEITY_PREF replaces the single chosen id.
                switch (pickerTarget) {
                    case BANNED -> currentBanned.add(id.toString());
                    case ENCOURAGED -> currentEncouraged.add(id.toString());
                    case DEITY_PREF -> deityFormPreferredItemId = id.toString();
                }
                mode = itemPickerReturnMode;
                rebuild();
            }).m_252987_(bx, by, 20, 20).m_253136_());
            // The offset of 2 centres the 16-pixel item icon inside the 20-pixel button.
            itemIconPositions.add(new int[] { bx + 2, by + 2 });
            itemIconItems.add(item);
        }

        // Placed below a full 5-row grid (5 × 22 = 110 pixels, plus 10), so the navigation buttons
        // don't move between pages.
        int navY = gridY + 5 * cell + 10;
        m_142416_(Button.m_253074_(Component.m_237113_("< Prev"), btn -> {
            // These buttons are never disabled, so the bounds checks are what keep the page index
            // inside 0 to totalPages - 1.
            if (itemPickerPage > 0) { itemPickerPage--; rebuild(); }
        }).m_252987_(gridX, navY, 60, 18).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Next >"), btn -> {
            if (itemPickerPage < totalPages - 1) { itemPickerPage++; rebuild(); }
        }).m_252987_(gridX + 70, navY, 60, 18).m_253136_());
        addLabel(gridX + 140, navY + 4, "Page " + (itemPickerPage + 1) + " / " + totalPages, DARK_TEXT);
        m_142416_(Button.m_253074_(Component.m_237113_("Back"), btn -> {
            // Returns without touching the target list or the form.
            mode = itemPickerReturnMode;
            rebuild();
        }).m_252987_(gridX, navY + 26, 80, 20).m_253136_());
    }

    // ========== Relations (holy war) ==========

    private String warTargetInput = "";
    private int relationsPage = 0;
    private EditBox warTargetBox;

    private void buildRelations() {
        // Center the content block on screen.
        int contentWidth = 380;
        // Centres a 380-pixel block, clamped to a left margin of 20 on narrow screens.
        int leftX = Math.max(20, (f_96543_ - contentWidth) / 2);
        addLabel(leftX, 12, "Religion Relations", GOLD);
        addLabel(leftX, 26, "Declaring costs piety and lasts a real day. Leave the target blank to war everyone.", DARK_TEXT);

        int y = 44;
        addLabel(leftX, y, "Target religion (blank = all)", DARK_TEXT); y += 12;
        warTargetBox = new EditBox(f_96547_, leftX, y, 200, 18, Component.m_237113_("target"));
        // The box is refilled from warTargetInput on every build. Picking from the list, Clear,
        // and Declare are the only things that update that field, so other unsent typing is lost
        // on a rebuild.
        warTargetBox.m_94144_(warTargetInput);
        m_142416_(warTargetBox);
        m_142416_(Button.m_253074_(Component.m_237113_("Clear"), btn -> { warTargetInput = ""; mode = Mode.RELATIONS; rebuild(); })
                .m_252987_(leftX + 210, y, 60, 18).m_253136_());
        y += 24;

        // Clickable, paged target list - excludes your own religion.
        List<OpenAltarPacket.ReligionSummary> pickable = new ArrayList<>();
        for (OpenAltarPacket.ReligionSummary r : allReligions) {
            // Your own religion is excluded by exact name match against myState.
            if (myState != null && r.name().equals(myState.name())) continue;
            pickable.add(r);
        }
        int perPage = 6;
        // Six per page. For example, 13 religions give (13 + 5) / 6 = 3 pages, and the last page
        // holds one entry.
        int totalPages = Math.max(1, (pickable.size() + perPage - 1) / perPage);
        relationsPage = Math.min(relationsPage, totalPages - 1);
        addLabel(leftX, y, "Or pick one (" + pickable.size() + " total):", DARK_TEXT);
        y += 12;
        int listTop = y;
        int start = relationsPage * perPage;
        int end = Math.min(pickable.size(), start + perPage);
        for (int i = start; i < end; i++) {
            OpenAltarPacket.ReligionSummary r = pickable.get(i);
            final String targetName = r.name();
            m_142416_(Button.m_253074_(Component.m_237113_(r.symbol() + " " + r.name()), btn -> {
                // Picking a religion only fills the target box. No packet is sent until Declare
                // Holy War is pressed.
                warTargetInput = targetName;
                mode = Mode.RELATIONS;
                rebuild();
            }).m_252987_(leftX, y, 220, 18).m_253136_());
            y += 20;
        }
        // Anchored below a full page of six rows, so the paging controls stay fixed even on a
        // short last page.
        y = listTop + perPage * 20;
        if (totalPages > 1) {
            m_142416_(disabledUnless(relationsPage > 0, Button.m_253074_(Component.m_237113_("< Prev"), btn -> {
                relationsPage--;
                rebuild();
            }).m_252987_(leftX, y, 60, 18).m_253136_()));
            m_142416_(disabledUnless(relationsPage < totalPages - 1, Button.m_253074_(Component.m_237113_("Next >"), btn -> {
                relationsPage++;
                rebuild();
            }).m_252987_(leftX + 70, y, 60, 18).m_253136_()));
            addLabel(leftX + 140, y + 4, "Page " + (relationsPage + 1) + "/" + totalPages, DARK_TEXT);
        }
        y += 26;

        m_142416_(Button.m_253074_(Component.m_237113_("Declare Holy War"), btn -> {
            // Reads the box at click time, so a name typed by hand is sent as well as a picked
            // one. Blank text is sent as is, and the label above describes that as war on
            // everyone.
            warTargetInput = warTargetBox.m_94155_();
            RexligionNetwork.CHANNEL.sendToServer(new DeclareWarPacket(warTargetInput));
        }).m_252987_(leftX, y, 150, 20).m_253136_());
        y += 30;
        addLabel(leftX, y, "Kills during an active war grant/cost piety by the victim's rank.", DARK_TEXT);
        y += 24;

        m_142416_(Button.m_253074_(Component.m_237113_("Back"), btn -> { mode = Mode.MAIN; rebuild(); })
                .m_252987_(leftX, y, 100, 20).m_253136_());
    }

    // ========== Relics (holy consecration) ==========

    /**
     * Whether an altar was found nearby and the names of its relic slots,
     * as last pushed in through {@link #updateRelicSlots}.
     */
    private static boolean nearAltar = false;
    /**
     * Starts as five empty names. An empty string marks an empty slot, so if nearAltar were set
     * without data, five Place buttons would appear.
     */
    private static List<String> relicSlotNames = List.of("", "", "", "", "");

    /**
     * Stores the pushed slot data, then rebuilds the open screen only if it is an AltarScreen
     * currently showing the relics view. Any other screen or view picks the data up on its next
     * build.
     */
    public static void updateRelicSlots(boolean altarFound, List<String> slotNames) {
        nearAltar = altarFound;
        relicSlotNames = slotNames;
        if (Minecraft.m_91087_().f_91080_ instanceof AltarScreen screen && screen.mode == Mode.RELICS) {
            screen.rebuild();
        }
    }

    private void buildRelics() {
        int contentWidth = 340;
        int leftX = Math.max(20, (f_96543_ - contentWidth) / 2);
        addLabel(leftX, 12, "Holy Relics", GOLD);
        addLabel(leftX, 26, "Step 1: hold the item you want to consecrate, then press Consecrate.", DARK_TEXT);
        addLabel(leftX, 38, "Step 2: stand near an altar, then Open Altar Storage to place it in a slot.", DARK_TEXT);
        addLabel(leftX, 50, "Breaking an altar drops whatever relics it's holding.", DARK_TEXT);

        m_142416_(Button.m_253074_(Component.m_237113_("Consecrate Item in Hand"), btn ->
                RexligionNetwork.CHANNEL.sendToServer(new ConsecrateItemPacket())
        ).m_252987_(leftX, 66, 200, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("Open Altar Storage"), btn ->
                RexligionNetwork.CHANNEL.sendToServer(new RequestOpenRelicMenuPacket())
        ).m_252987_(leftX, 92, 200, 20).m_253136_());

        int y = 122;
        if (!nearAltar) {
            addLabel(leftX, y, "No altar nearby.", DARK_TEXT);
            y += 16;
        } else {
            // One button a slot: an empty slot takes the relic in hand, a filled one gives it back.
            for (int i = 0; i < relicSlotNames.size(); i++) {
                final int slot = i;
                String name = relicSlotNames.get(i);
                boolean empty = name.isEmpty();
                // Slots are labelled from 1 for the player, while the packets below carry the
                // 0-based index.
                addLabelClipped(leftX, y + 6, "Slot " + (i + 1) + ": " + (empty ? "(empty)" : name), DARK_TEXT, 200);
                // The choice between Place and Take is captured when the view is built. A click
                // sends the packet matching the state shown at that time.
                m_142416_(Button.m_253074_(Component.m_237113_(empty ? "Place" : "Take"), btn ->
                        RexligionNetwork.CHANNEL.sendToServer(empty
                                ? new InsertRelicToSlotPacket(slot) : new RemoveRelicFromSlotPacket(slot))
                ).m_252987_(leftX + 210, y, 60, 18).m_253136_());
                y += 20;
            }
        }

        m_142416_(Button.m_253074_(Component.m_237113_("Back"), btn -> { mode = Mode.MAIN; rebuild(); })
                .m_252987_(leftX, y + 4, 100, 20).m_253136_());
    }

    // ========== View Religions ==========

    private int viewReligionsPage = 0;
    private int joinRequestsPage = 0;
    private int membersPage = 0;

    private void buildViewReligions() {
        addLabel(20, 16, "Religions (" + allReligions.size() + " total)", GOLD);
        int perPage = 8;
        // Eight per page. For example, 17 religions give 3 pages, and page 3 shows index 16 only.
        int totalPages = Math.max(1, (allReligions.size() + perPage - 1) / perPage);
        viewReligionsPage = Math.min(viewReligionsPage, totalPages - 1);
        int listTop = 32;
        int y = listTop;
        int start = viewReligionsPage * perPage;
        int end = Math.min(allReligions.size(), start + perPage);
        for (int i = start; i < end; i++) {
            OpenAltarPacket.ReligionSummary r = allReligions.get(i);
            String label = r.symbol() + " " + r.name() + " - " + r.founderName() + " (" + r.memberCount() + ")";
            m_142416_(Button.m_253074_(Component.m_237113_(label), btn -> {
                // Stores the summary object as it was when clicked. The detail view shows that
                // snapshot.
                selectedReligion = r;
                mode = Mode.RELIGION_DETAIL;
                rebuild();
            }).m_252987_(20, y, 300, 18).m_253136_());
            y += 20;
        }
        // Anchor the paging controls below a full page of rows so they
        // don't move between pages.
        y = listTop + perPage * 20;
        if (totalPages > 1) {
            m_142416_(disabledUnless(viewReligionsPage > 0, Button.m_253074_(Component.m_237113_("< Prev"), btn -> {
                viewReligionsPage--;
                rebuild();
            }).m_252987_(20, y, 60, 18).m_253136_()));
            m_142416_(disabledUnless(viewReligionsPage < totalPages - 1, Button.m_253074_(Component.m_237113_("Next >"), btn -> {
                viewReligionsPage++;
                rebuild();
            }).m_252987_(90, y, 60, 18).m_253136_()));
            addLabel(160, y + 4, "Page " + (viewReligionsPage + 1) + "/" + totalPages, DARK_TEXT);
        }
        y += 26;
        // Accept-invite sits here, where a player without a religion can reach it.
        m_142416_(Button.m_253074_(Component.m_237113_("Accept my pending invite"), btn ->
                RexligionNetwork.CHANNEL.sendToServer(new AcceptInvitePacket()))
                .m_252987_(230, y, 200, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Create a Religion!"), btn -> {
            mode = Mode.CREATE_RELIGION;
            rebuild();
        }).m_252987_(20, y, 200, 20).m_253136_());
        y += 26;
        m_142416_(Button.m_253074_(Component.m_237113_("Back"), btn -> {
            mode = Mode.MAIN;
            rebuild();
        }).m_252987_(20, y, 100, 20).m_253136_());
    }

    private void buildReligionDetail() {
        // Falls back to the list view when no religion has been chosen, so the detail labels never
        // read a null summary.
        if (selectedReligion == null) {
            mode = Mode.VIEW_RELIGIONS;
            rebuild();
            return;
        }
        addLabel(20, 16, selectedReligion.symbol() + " " + selectedReligion.name(), GOLD);
        addLabel(20, 32, "Founded by " + selectedReligion.founderName(), DARK_TEXT);
        addLabel(20, 46, "Members: " + selectedReligion.memberCount(), DARK_TEXT);
        // Only players without a religion get an enabled button.
        boolean canRequest = myState == null; // only players without a religion can request to join.
        m_142416_(disabledUnless(canRequest, Button.m_253074_(Component.m_237113_("Request to Join"), btn ->
                RexligionNetwork.CHANNEL.sendToServer(new RequestJoinPacket(selectedReligion.name()))
        ).m_252987_(20, 66, 140, 20).m_253136_()));
        m_142416_(Button.m_253074_(Component.m_237113_("Back"), btn -> {
            mode = Mode.VIEW_RELIGIONS;
            rebuild();
        }).m_252987_(20, 92, 100, 20).m_253136_());
    }

    // ========== Create religion ==========

    private void buildCreateReligion() {
        addLabel(20, 12, "Create a Religion", GOLD);
        int y = 28;
        addLabel(20, y, "Name", DARK_TEXT);
        nameBox = new EditBox(f_96547_, 20, y + 10, 200, 16, Component.m_237113_("name"));
        nameBox.m_94144_(createName);
        m_142416_(nameBox);
        y += 32;

        addLabel(20, y, "Symbol (any text, shown before your name)", DARK_TEXT);
        symbolBox = new EditBox(f_96547_, 20, y + 10, 60, 16, Component.m_237113_("symbol"));
        symbolBox.m_94144_(createSymbol);
        m_142416_(symbolBox);
        y += 32;

        addLabel(20, y, "Color (hex, e.g. FFD700)", DARK_TEXT);
        colorBox = new EditBox(f_96547_, 20, y + 10, 100, 16, Component.m_237113_("color"));
        // Shows the stored colour as lowercase hex without a "#" or leading zeros.
        colorBox.m_94144_(Integer.toHexString(createColor));
        m_142416_(colorBox);
        y += 32;

        addLabel(20, y, "Rank names (optional \u2014 leave blank for default)", DARK_TEXT);
        y += 12;
        prophetBox = new EditBox(f_96547_, 20, y, 90, 16, Component.m_237113_("prophet name"));
        prophetBox.m_94144_(createProphetName);
        // The hint text shows the default rank name while the box is empty. An empty box is still
        // sent as an empty string.
        prophetBox.m_257771_(Component.m_237113_("Prophet"));
        m_142416_(prophetBox);
        priestBox = new EditBox(f_96547_, 115, y, 90, 16, Component.m_237113_("priest name"));
        priestBox.m_94144_(createPriestName);
        priestBox.m_257771_(Component.m_237113_("Priest"));
        m_142416_(priestBox);
        laymanBox = new EditBox(f_96547_, 210, y, 90, 16, Component.m_237113_("layman name"));
        laymanBox.m_94144_(createLaymanName);
        laymanBox.m_257771_(Component.m_237113_("Layman"));
        m_142416_(laymanBox);
        y += 28;

        m_142416_(Button.m_253074_(Component.m_237113_("Create"), btn -> onCreate())
                .m_252987_(20, y, 80, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Back"), btn -> {
            // Syncs before leaving so the typed values are kept in fields for the next visit.
            syncCreateFields();
            mode = Mode.VIEW_RELIGIONS;
            rebuild();
        }).m_252987_(105, y, 80, 20).m_253136_());
    }

    private void syncCreateFields() {
        // Returns early if the create form has never been built, because the boxes would still be
        // null.
        if (nameBox == null) return;
        createName = nameBox.m_94155_();
        createSymbol = symbolBox.m_94155_();
        try {
            // A leading "#" is stripped before parsing. On a parse error the previous colour is
            // kept, not reset.
            createColor = Integer.parseInt(colorBox.m_94155_().replace("#", ""), 16);
        } catch (NumberFormatException ignored) {
            // Keep the previous value if the hex field is mid-typing/invalid.
        }
        createProphetName = prophetBox.m_94155_();
        createPriestName = priestBox.m_94155_();
        createLaymanName = laymanBox.m_94155_();
    }

    private void onCreate() {
        // The boxes are copied into fields first, because the packet is built from the fields, not
        // from the boxes.
        syncCreateFields();
        RexligionNetwork.CHANNEL.sendToServer(new CreateReligionPacket(
                createName, createSymbol, createColor,
                createProphetName, createPriestName, createLaymanName));
    }

    // ========== Manage ==========

    private void buildManage() {
        // Without a religion there is nothing to manage, so this redirects to the main view.
        if (myState == null) {
            mode = Mode.MAIN;
            rebuild();
            return;
        }
        addLabel(20, 10, "Manage " + myState.name(), GOLD);

        int leftColX = 20;

        int y = 24;
        // Prophets get Disband instead of Leave. These packets are sent immediately, with no
        // confirmation step.
        if (myState.isProphet()) {
            m_142416_(Button.m_253074_(Component.m_237113_("Disband Religion"), btn ->
                    RexligionNetwork.CHANNEL.sendToServer(new DisbandReligionPacket())
            ).m_252987_(leftColX, y, 150, 20).m_253136_());
        } else {
            m_142416_(Button.m_253074_(Component.m_237113_("Leave Religion"), btn ->
                    RexligionNetwork.CHANNEL.sendToServer(new LeaveReligionPacket())
            ).m_252987_(leftColX, y, 150, 20).m_253136_());
        }
        y += 26;

        // Rename ranks (prophet only).
        if (myState.isProphet()) {
            addLabel(leftColX, y, "Rename ranks", DARK_TEXT); y += 12;
            // The rename boxes start empty, with the current rank names only as hints. An
            // untouched box therefore sends an empty string, not the hinted name.
            prophetBox = new EditBox(f_96547_, leftColX, y, 85, 16, Component.m_237113_("prophet"));
            prophetBox.m_257771_(Component.m_237113_(myState.prophetRankName()));
            m_142416_(prophetBox);
            priestBox = new EditBox(f_96547_, leftColX + 90, y, 85, 16, Component.m_237113_("priest"));
            priestBox.m_257771_(Component.m_237113_(myState.priestRankName()));
            m_142416_(priestBox);
            laymanBox = new EditBox(f_96547_, leftColX + 180, y, 85, 16, Component.m_237113_("layman"));
            laymanBox.m_257771_(Component.m_237113_(myState.laymanRankName()));
            m_142416_(laymanBox);
            y += 20;
            m_142416_(Button.m_253074_(Component.m_237113_("Save Rank Names"), btn ->
                    RexligionNetwork.CHANNEL.sendToServer(new RenameRanksPacket(
                            prophetBox.m_94155_(), priestBox.m_94155_(), laymanBox.m_94155_())))
                    .m_252987_(leftColX, y, 140, 18).m_253136_());
            y += 26;
        }

        if (myState.isPriestOrAbove()) {
            addLabel(leftColX, y, "Invite a player (must be online)", DARK_TEXT); y += 12;
            inviteBox = new EditBox(f_96547_, leftColX, y, 140, 16, Component.m_237113_("player name"));
            inviteBox.m_94144_(inviteTargetName);
            m_142416_(inviteBox);
            m_142416_(Button.m_253074_(Component.m_237113_("Invite"), btn -> {
                // The name is stored before sending so the box is refilled with it after the next
                // rebuild.
                inviteTargetName = inviteBox.m_94155_();
                RexligionNetwork.CHANNEL.sendToServer(new InvitePlayerPacket(inviteTargetName));
            }).m_252987_(leftColX + 145, y, 60, 18).m_253136_());
            y += 26;
        }

        y += 30;

        // The request list appears only for priests and above, and only when at least one request
        // is waiting.
        if (myState.isPriestOrAbove() && !myState.joinRequests().isEmpty()) {
            addLabel(leftColX, y, "Pending Join Requests (" + myState.joinRequests().size() + ")", DARK_TEXT); y += 12;
            int reqPerPage = 5;
            List<OpenAltarPacket.PendingRequestInfo> requests = myState.joinRequests();
            // Five per page. For example, 12 requests give (12 + 4) / 5 = 3 pages.
            int reqTotalPages = Math.max(1, (requests.size() + reqPerPage - 1) / reqPerPage);
            joinRequestsPage = Math.min(joinRequestsPage, reqTotalPages - 1);
            // Remember where the list starts so the paging controls sit below
            // a full page of rows, whatever the current page holds.
            int reqListTop = y;
            int reqStart = joinRequestsPage * reqPerPage;
            int reqEnd = Math.min(requests.size(), reqStart + reqPerPage);
            for (int i = reqStart; i < reqEnd; i++) {
                OpenAltarPacket.PendingRequestInfo req = requests.get(i);
                final String pid = req.playerId();
                addLabel(leftColX, y + 3, req.playerName(), DARK_TEXT);
                m_142416_(Button.m_253074_(Component.m_237113_("Accept"), btn ->
                        RexligionNetwork.CHANNEL.sendToServer(new AcceptJoinRequestPacket(pid)))
                        .m_252987_(leftColX + 130, y, 70, 18).m_253136_());
                y += 20;
            }
            // Anchored below a full page of five rows, as in the member list below.
            y = reqListTop + reqPerPage * 20;
            if (reqTotalPages > 1) {
                m_142416_(disabledUnless(joinRequestsPage > 0, Button.m_253074_(Component.m_237113_("< Prev"), btn -> {
                    joinRequestsPage--;
                    rebuild();
                }).m_252987_(leftColX, y, 60, 18).m_253136_()));
                m_142416_(disabledUnless(joinRequestsPage < reqTotalPages - 1, Button.m_253074_(Component.m_237113_("Next >"), btn -> {
                    joinRequestsPage++;
                    rebuild();
                }).m_252987_(leftColX + 70, y, 60, 18).m_253136_()));
                y += 22;
            }
            y += 8;
        }

        addLabel(leftColX, y, "Members (" + myState.members().size() + ")", DARK_TEXT); y += 12;
        int memberPerPage = 8;
        List<OpenAltarPacket.MemberInfo> members = myState.members();
        int memberTotalPages = Math.max(1, (members.size() + memberPerPage - 1) / memberPerPage);
        membersPage = Math.min(membersPage, memberTotalPages - 1);
        // Same as the join-request list above.
        int memberListTop = y;
        int memberStart = membersPage * memberPerPage;
        int memberEnd = Math.min(members.size(), memberStart + memberPerPage);
        for (int i = memberStart; i < memberEnd; i++) {
            OpenAltarPacket.MemberInfo member = members.get(i);
            final String pid = member.playerId();
            String line = member.playerName() + " - " + member.rankName() + " [" + member.spiritualityRank() + " " + member.spirituality() + "]";
            // Clipped at 146 so the text stops before the buttons at leftColX + 150.
            addLabelClipped(leftColX, y + 3, line, DARK_TEXT, 146);
            // Prophets get buttons for every member whose rankOrdinal is not 0. Ordinal 2 shows
            // Promote and sends true, and any other ordinal shows Demote and sends false.
            if (myState.isProphet() && member.rankOrdinal() != 0) {
                boolean isLayman = member.rankOrdinal() == 2;
                m_142416_(Button.m_253074_(Component.m_237113_(isLayman ? "Promote" : "Demote"), btn ->
                        RexligionNetwork.CHANNEL.sendToServer(new ChangeRankPacket(pid, isLayman)))
                        .m_252987_(leftColX + 150, y, 70, 18).m_253136_());
                m_142416_(Button.m_253074_(Component.m_237113_("Remove"), btn ->
                        RexligionNetwork.CHANNEL.sendToServer(new RemoveMemberPacket(pid)))
                        .m_252987_(leftColX + 225, y, 65, 18).m_253136_());
            }
            y += 20;
        }
        // Anchored below a full page of eight rows, so the Back button doesn't move between pages.
        y = memberListTop + memberPerPage * 20;
        if (memberTotalPages > 1) {
            m_142416_(disabledUnless(membersPage > 0, Button.m_253074_(Component.m_237113_("< Prev"), btn -> {
                membersPage--;
                rebuild();
            }).m_252987_(leftColX, y, 60, 18).m_253136_()));
            m_142416_(disabledUnless(membersPage < memberTotalPages - 1, Button.m_253074_(Component.m_237113_("Next >"), btn -> {
                membersPage++;
                rebuild();
            }).m_252987_(leftColX + 70, y, 60, 18).m_253136_()));
            y += 22;
        }
        y += 10;
        m_142416_(Button.m_253074_(Component.m_237113_("Back"), btn -> {
            mode = Mode.MAIN;
            rebuild();
        }).m_252987_(leftColX, y, 100, 20).m_253136_());
    }

    /** Replaces the religion state shown by this screen without reopening it. */
    public void updateState(OpenAltarPacket.MyReligionState newState) {
        // The page indexes are kept across the update and clamped again by the build methods. The
        // rules sets are not re-synced here, so unsaved edits in the rules view remain.
        this.myState = newState;
        rebuild();
    }

    @Override
    public boolean m_7043_() {
        return false; // Don't pause the game while the altar screen is open.
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Drawn back to front: the game background, then the translucent panel, whose alpha byte
        // E0 makes it mostly opaque, then the gold edge bars.
        m_280273_(graphics);
        graphics.m_280509_(10, 10, f_96543_ - 10, f_96544_ - 10, 0xE0FFF8E0);
        // Gold accent bars along the top and bottom edges.
        graphics.m_280509_(10, 10, f_96543_ - 10, 12, GOLD_FILL);
        graphics.m_280509_(10, f_96544_ - 12, f_96543_ - 10, f_96544_ - 10, GOLD_FILL);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 16, GOLD);
        if (mode == Mode.MAIN) {
            // The headers are centred over the button column using the rightColX that buildMain
            // computed on its last run.
            int buttonCenterX = rightColX + BUTTON_WIDTH / 2;
            if (worshipHeaderY >= 0) {
                graphics.m_280137_(f_96547_, "Worship", buttonCenterX, worshipHeaderY, GOLD);
                graphics.m_280509_(rightColX, worshipHeaderY + 11, rightColX + BUTTON_WIDTH, worshipHeaderY + 12, GOLD_FILL);
            }
            if (manageHeaderY >= 0) {
                graphics.m_280137_(f_96547_, "Manage", buttonCenterX, manageHeaderY, 0xFF2E7D32);
                graphics.m_280509_(rightColX, manageHeaderY + 11, rightColX + BUTTON_WIDTH, manageHeaderY + 12, 0xFF2E7D32);
            }
        }
        // Widgets are drawn here, after the panel and headers, so the buttons sit on top of them.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // Item-icon buttons are invisible (empty label) so vanilla draws no face;
        // render the actual item on top of each one here, paging-aware because
        // itemIconItems/Positions are rebuilt per page.
        if (mode == Mode.ITEM_PICKER) {
            for (int i = 0; i < itemIconItems.size(); i++) {
                int[] pos = itemIconPositions.get(i);
                // Drawn after the widgets so each item icon appears on top of its blank button.
                graphics.m_280480_(new ItemStack(itemIconItems.get(i)), pos[0], pos[1]);
            }
        }
        // Labels are drawn last, so they sit above every other element.
        drawPendingLabels(graphics);
    }
}
