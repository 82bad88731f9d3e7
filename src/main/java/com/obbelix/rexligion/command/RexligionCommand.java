/*
 * Registers the /rexligion command tree with Brigadier and implements each subcommand as a static
 * handler. Each handler reads its arguments, loads ReligionSaveData for the source's level, checks
 * the named religion, player, rank or deity, and then changes the Religion, Deity or save data.
 * Handlers that edit a Religion or Deity object in place call markDirty afterwards; membership,
 * rename, disband and create changes go through ReligionSaveData methods instead. Affected online
 * players are messaged, and membership changes also send them OpenAltarPacket. On rejected input a
 * handler returns 0 after reporting the problem; otherwise it returns 1 or the resulting count or
 * value.
 */
package com.obbelix.rexligion.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.obbelix.rexligion.network.OpenAltarPacket;
import com.obbelix.rexligion.network.OpenConfigPacket;
import com.obbelix.rexligion.religion.AltarUtil;
import com.obbelix.rexligion.religion.Deity;
import com.obbelix.rexligion.religion.RankType;
import com.obbelix.rexligion.religion.Religion;
import com.obbelix.rexligion.religion.ReligionSaveData;
import com.obbelix.rexligion.util.RexligionText;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * /rexligion admin commands (permission level 2). Lets server operators
 * inspect, fix, and override religion state.
 */
public final class RexligionCommand {

    /**
     * Builds a single literal root whose requires check, passing level 2, gates every branch below
     * it. Brigadier enforces the integer bounds before any handler runs: piety set takes 0 or
     * more, while spirituality set and deity favor set take 0 to 100. The add variants accept any
     * int, including negatives. Every name is a StringArgumentType.string() argument, so a name
     * containing spaces must be typed in quotes to reach a handler intact.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("rexligion")
                .requires(src -> src.m_6761_(2))

                .then(Commands.m_82127_("religions")
                        .executes(RexligionCommand::listReligions))

                .then(Commands.m_82127_("gui")
                        .executes(RexligionCommand::openGui))

                .then(Commands.m_82127_("piety")
                        .then(Commands.m_82127_("add")
                                .then(Commands.m_82129_("religion", StringArgumentType.string())
                                        .then(Commands.m_82129_("amount", IntegerArgumentType.integer())
                                                .executes(ctx -> adjustPiety(ctx, false)))))
                        .then(Commands.m_82127_("set")
                                .then(Commands.m_82129_("religion", StringArgumentType.string())
                                        .then(Commands.m_82129_("amount", IntegerArgumentType.integer(0))
                                                .executes(ctx -> adjustPiety(ctx, true))))))

                .then(Commands.m_82127_("religion")
                        .then(Commands.m_82127_("disband")
                                .then(Commands.m_82129_("religion", StringArgumentType.string())
                                        .executes(RexligionCommand::disband)))
                        .then(Commands.m_82127_("create")
                                .then(Commands.m_82129_("name", StringArgumentType.string())
                                        .then(Commands.m_82129_("symbol", StringArgumentType.string())
                                                .then(Commands.m_82129_("colorHex", StringArgumentType.string())
                                                        .then(Commands.m_82129_("founder", StringArgumentType.string())
                                                                .executes(RexligionCommand::adminCreateReligion))))))
                        .then(Commands.m_82127_("rename")
                                .then(Commands.m_82129_("oldName", StringArgumentType.string())
                                        .then(Commands.m_82129_("newName", StringArgumentType.string())
                                                .executes(RexligionCommand::renameReligion))))
                        .then(Commands.m_82127_("setsymbol")
                                .then(Commands.m_82129_("religion", StringArgumentType.string())
                                        .then(Commands.m_82129_("symbol", StringArgumentType.string())
                                                .executes(RexligionCommand::setSymbol))))
                        .then(Commands.m_82127_("setcolor")
                                .then(Commands.m_82129_("religion", StringArgumentType.string())
                                        .then(Commands.m_82129_("colorHex", StringArgumentType.string())
                                                .executes(RexligionCommand::setColor)))))

                .then(Commands.m_82127_("member")
                        .then(Commands.m_82127_("add")
                                .then(Commands.m_82129_("religion", StringArgumentType.string())
                                        .then(Commands.m_82129_("player", StringArgumentType.string())
                                                .then(Commands.m_82129_("rank", StringArgumentType.string())
                                                        .executes(RexligionCommand::addMember)))))
                        .then(Commands.m_82127_("remove")
                                .then(Commands.m_82129_("religion", StringArgumentType.string())
                                        .then(Commands.m_82129_("player", StringArgumentType.string())
                                                .executes(RexligionCommand::removeMember))))
                        .then(Commands.m_82127_("setrank")
                                .then(Commands.m_82129_("religion", StringArgumentType.string())
                                        .then(Commands.m_82129_("player", StringArgumentType.string())
                                                .then(Commands.m_82129_("rank", StringArgumentType.string())
                                                        .executes(RexligionCommand::setMemberRank))))))

                .then(Commands.m_82127_("war")
                        .then(Commands.m_82127_("declare")
                                .then(Commands.m_82129_("religion", StringArgumentType.string())
                                        .then(Commands.m_82129_("target", StringArgumentType.string())
                                                .executes(RexligionCommand::adminDeclareWar))))
                        .then(Commands.m_82127_("end")
                                .then(Commands.m_82129_("religion", StringArgumentType.string())
                                        .executes(RexligionCommand::adminEndWar))))

                .then(Commands.m_82127_("spirituality")
                        .then(Commands.m_82127_("add")
                                .then(Commands.m_82129_("player", StringArgumentType.string())
                                        .then(Commands.m_82129_("amount", IntegerArgumentType.integer())
                                                .executes(ctx -> adjustSpirituality(ctx, false)))))
                        .then(Commands.m_82127_("set")
                                .then(Commands.m_82129_("player", StringArgumentType.string())
                                        .then(Commands.m_82129_("amount", IntegerArgumentType.integer(0, 100))
                                                .executes(ctx -> adjustSpirituality(ctx, true))))))

                .then(Commands.m_82127_("deity")
                        .then(Commands.m_82127_("list")
                                .then(Commands.m_82129_("religion", StringArgumentType.string())
                                        .executes(RexligionCommand::listDeities)))
                        .then(Commands.m_82127_("favor")
                                .then(Commands.m_82127_("add")
                                        .then(Commands.m_82129_("religion", StringArgumentType.string())
                                                .then(Commands.m_82129_("deityId", StringArgumentType.string())
                                                        .then(Commands.m_82129_("amount", IntegerArgumentType.integer())
                                                                .executes(ctx -> adjustDeityFavor(ctx, false))))))
                                .then(Commands.m_82127_("set")
                                        .then(Commands.m_82129_("religion", StringArgumentType.string())
                                                .then(Commands.m_82129_("deityId", StringArgumentType.string())
                                                        .then(Commands.m_82129_("amount", IntegerArgumentType.integer(0, 100))
                                                                .executes(ctx -> adjustDeityFavor(ctx, true))))))))
        );
    }

    /**
     * Sends OpenConfigPacket to the player behind the command source and always reports 1. The
     * throws clause comes from the player lookup on the source.
     */
    private static int openGui(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        OpenConfigPacket.sendTo(player);
        return 1;
    }

    /**
     * Prints a header and then one line per religion, in the order getAllReligions returns them.
     * The result is the number of religions, except that an empty list still returns 1 after its
     * notice.
     */
    private static int listReligions(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        ReligionSaveData data = ReligionSaveData.get(source.m_81372_());
        List<Religion> religions = data.getAllReligions();

        if (religions.isEmpty()) {
            source.m_288197_(() -> RexligionText.body("No religions have been founded yet."), false);
            return 1;
        }

        source.m_288197_(() -> RexligionText.header("Religions (" + religions.size() + ")"), false);
        for (Religion r : religions) {
            // Each message is built lazily by a supplier, and the lambda captures the loop
            // variable r, which is a fresh effectively final binding on every iteration.
            source.m_288197_(() -> RexligionText.body(
                            r.getSymbol() + " " + r.getName() + " - " + r.getMemberCount() + " members, "
                                    + r.getCurrentPiety() + " piety"), false);
        }
        return religions.size();
    }

    /**
     * Shared by piety add and piety set, where isSet selects the branch. The result is the
     * religion's piety after the change, so a successful set to 0 returns the same 0 that a
     * missing religion does.
     */
    private static int adjustPiety(CommandContext<CommandSourceStack> ctx, boolean isSet) {
        CommandSourceStack source = ctx.getSource();
        String religionName = StringArgumentType.getString(ctx, "religion");
        int amount = IntegerArgumentType.getInteger(ctx, "amount");

        ReligionSaveData data = ReligionSaveData.get(source.m_81372_());
        Religion religion = data.getReligionByName(religionName);
        if (religion == null) {
            source.m_81352_(Component.m_237113_("No such religion: " + religionName));
            return 0;
        }

        // The cap is computed once and used by both branches and by the feedback message, so the
        // reported "current/max" matches the bound that was applied.
        int maxPiety = religion.computeMaxPiety();
        if (isSet) {
            // The set value is clamped into 0..maxPiety; for example, with a max of 500 a request
            // of 700 stores 500. The argument already enforces the lower bound of 0, and the clamp
            // repeats it.
            religion.setCurrentPiety(Math.max(0, Math.min(maxPiety, amount)));
        } else {
            // For the add branch the cap is handed to addPiety, so any bounding of negative or
            // oversized deltas is decided there.
            religion.addPiety(amount, maxPiety);
        }
        data.markDirty();

        source.m_288197_(() -> RexligionText.header(
                        religion.getName() + " piety is now " + religion.getCurrentPiety() + "/" + maxPiety + "."), true);
        return religion.getCurrentPiety();
    }

    /**
     * Returns 1 on success. The feedback uses the typed name rather than the stored one.
     */
    private static int disband(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        String religionName = StringArgumentType.getString(ctx, "religion");

        ReligionSaveData data = ReligionSaveData.get(source.m_81372_());
        Religion religion = data.getReligionByName(religionName);
        if (religion == null) {
            source.m_81352_(Component.m_237113_("No such religion: " + religionName));
            return 0;
        }

        // Members are messaged before disbandReligion runs, so notifyAllMembers iterates the
        // membership exactly as it stood before the religion was removed.
        notifyAllMembers(source, religion, religion.getName() + " was disbanded by an admin.");
        data.disbandReligion(religion);
        source.m_288197_(() -> RexligionText.header("Disbanded " + religionName + "."), true);
        return 1;
    }

    /**
     * Checks run in a fixed order before anything is created: the name must be free, the founder
     * must be online, and the founder must not already belong to a religion. Only then is the
     * Religion built with the founder's UUID and added.
     */
    private static int adminCreateReligion(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        String name = StringArgumentType.getString(ctx, "name");
        String symbol = StringArgumentType.getString(ctx, "symbol");
        String colorHex = StringArgumentType.getString(ctx, "colorHex");
        String founderName = StringArgumentType.getString(ctx, "founder");

        ReligionSaveData data = ReligionSaveData.get(source.m_81372_());
        // Rejecting a duplicate name first means no player lookup happens for a name that could
        // never be used.
        if (data.nameTaken(name)) {
            source.m_81352_(Component.m_237113_("A religion named " + name + " already exists."));
            return 0;
        }

        ServerPlayer founder = source.m_81377_().m_6846_().m_11255_(founderName);
        if (founder == null) {
            source.m_81352_(Component.m_237113_("Founder must be an online player: " + founderName));
            return 0;
        }
        // Enforces the rule that a player belongs to at most one religion; the same check guards
        // addMember.
        if (data.getReligionOf(founder.m_20148_()) != null) {
            source.m_81352_(Component.m_237113_(founderName + " is already in a religion."));
            return 0;
        }

        // A colour string that fails to parse silently becomes white (0xFFFFFF) rather than
        // rejecting the command.
        int color = parseColor(colorHex);
        Religion religion = new Religion(name, symbol, color, founder.m_20148_());
        data.addReligion(religion);

        founder.m_213846_(RexligionText.header("An admin founded " + name + " with you as Prophet."));
        source.m_288197_(() -> RexligionText.header("Created " + name + " with " + founderName + " as Prophet."), true);
        // The founder gets OpenAltarPacket only after addReligion, so whatever the packet carries
        // reflects the new membership.
        OpenAltarPacket.sendTo(founder);
        return 1;
    }

    /**
     * Both names are checked before any change is made, so a failed rename leaves the save data
     * and every altar untouched.
     */
    private static int renameReligion(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        String oldName = StringArgumentType.getString(ctx, "oldName");
        String newName = StringArgumentType.getString(ctx, "newName");

        ReligionSaveData data = ReligionSaveData.get(source.m_81372_());
        Religion religion = data.getReligionByName(oldName);
        if (religion == null) {
            source.m_81352_(Component.m_237113_("No such religion: " + oldName));
            return 0;
        }
        if (data.nameTaken(newName)) {
            source.m_81352_(Component.m_237113_("A religion named " + newName + " already exists."));
            return 0;
        }

        data.renameReligion(religion, newName);
        // Owned altars keep the owner's name, so they are re-pointed in every level, as setcolor does.
        for (ServerLevel lvl : source.m_81377_().m_129785_()) {
            // Every server level is visited, not just the source's level, so altars in other
            // dimensions are updated as well.
            AltarUtil.forEachOwnedAltar(lvl, religion, altar -> altar.setOwningReligion(newName));
        }
        // Uses the same Religion object after renameReligion, so the message goes to its current
        // members.
        notifyAllMembers(source, religion, "Your religion was renamed to " + newName + " by an admin.");
        source.m_288197_(() -> RexligionText.header("Renamed " + oldName + " to " + newName + "."), true);
        return 1;
    }

    /**
     * The symbol is stored exactly as typed, with no length or character check, and markDirty
     * follows because setSymbol edits the Religion in place.
     */
    private static int setSymbol(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        String religionName = StringArgumentType.getString(ctx, "religion");
        String symbol = StringArgumentType.getString(ctx, "symbol");

        ReligionSaveData data = ReligionSaveData.get(source.m_81372_());
        Religion religion = data.getReligionByName(religionName);
        if (religion == null) {
            source.m_81352_(Component.m_237113_("No such religion: " + religionName));
            return 0;
        }
        religion.setSymbol(symbol);
        data.markDirty();
        source.m_288197_(() -> RexligionText.header(religionName + "'s symbol is now " + symbol + "."), true);
        return 1;
    }

    /**
     * Stores the parsed colour, marks the data dirty, then refreshes altar tints in every level.
     * An unparseable hex string still succeeds and produces white.
     */
    private static int setColor(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        String religionName = StringArgumentType.getString(ctx, "religion");
        String colorHex = StringArgumentType.getString(ctx, "colorHex");

        ReligionSaveData data = ReligionSaveData.get(source.m_81372_());
        Religion religion = data.getReligionByName(religionName);
        if (religion == null) {
            source.m_81352_(Component.m_237113_("No such religion: " + religionName));
            return 0;
        }
        // For example, "#3366FF" becomes "3366FF" and parses to 0x3366FF (3368703).
        religion.setColorRgb(parseColor(colorHex));
        data.markDirty();

        // Recolor any altars the religion already owns across all loaded worlds.
        for (ServerLevel lvl : source.m_81377_().m_129785_()) {
            AltarUtil.refreshTintForOwnedAltars(lvl, religion);
        }
        source.m_288197_(() -> RexligionText.header(religionName + "'s color updated."), true);
        return 1;
    }

    // =============================================================
    // Member management
    // =============================================================

    private static int addMember(CommandContext<CommandSourceStack> ctx) {
        // Rank is validated before the player lookup, so a bad rank is reported even when the
        // player is offline. Only online players can be added, because the UUID comes from the
        // online lookup by name and there is no cache fallback here, unlike remove and setrank.
        CommandSourceStack source = ctx.getSource();
        String religionName = StringArgumentType.getString(ctx, "religion");
        String playerName = StringArgumentType.getString(ctx, "player");
        String rankStr = StringArgumentType.getString(ctx, "rank");

        ReligionSaveData data = ReligionSaveData.get(source.m_81372_());
        Religion religion = data.getReligionByName(religionName);
        if (religion == null) {
            source.m_81352_(Component.m_237113_("No such religion: " + religionName));
            return 0;
        }
        RankType rank = parseAssignableRank(rankStr);
        if (rank == null) {
            source.m_81352_(Component.m_237113_("Rank must be 'priest' or 'layman' (Prophet is set only at founding)."));
            return 0;
        }

        ServerPlayer target = source.m_81377_().m_6846_().m_11255_(playerName);
        if (target == null) {
            source.m_81352_(Component.m_237113_("Player must be online: " + playerName));
            return 0;
        }
        if (data.getReligionOf(target.m_20148_()) != null) {
            source.m_81352_(Component.m_237113_(playerName + " is already in a religion."));
            return 0;
        }

        // Membership changes go through ReligionSaveData rather than the Religion directly, and no
        // markDirty call follows in this handler.
        data.addMember(religion, target.m_20148_(), rank);
        target.m_213846_(RexligionText.header("An admin added you to " + religionName + " as " + religion.getRankName(rank) + "."));
        source.m_288197_(() -> RexligionText.header("Added " + playerName + " to " + religionName + "."), true);
        // OpenAltarPacket is sent after addMember, so the target's client is told after the
        // membership is stored.
        OpenAltarPacket.sendTo(target);
        return 1;
    }

    /**
     * Works for offline members too, because resolvePlayerId falls back to the profile cache. Only
     * an online target receives the chat message and OpenAltarPacket.
     */
    private static int removeMember(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        String religionName = StringArgumentType.getString(ctx, "religion");
        String playerName = StringArgumentType.getString(ctx, "player");

        ReligionSaveData data = ReligionSaveData.get(source.m_81372_());
        Religion religion = data.getReligionByName(religionName);
        if (religion == null) {
            source.m_81352_(Component.m_237113_("No such religion: " + religionName));
            return 0;
        }

        // Accept the player's name, online or via the profile cache.
        UUID targetId = resolvePlayerId(source, religion, playerName);
        if (targetId == null) {
            source.m_81352_(Component.m_237113_("Could not find " + playerName + " in " + religionName + "."));
            return 0;
        }
        // The Prophet cannot be removed here; the only exit for the founder shown in this command
        // is disbanding the whole religion.
        if (religion.getRankOf(targetId) == RankType.PROPHET) {
            source.m_81352_(Component.m_237113_("Can't remove the Prophet — disband the religion instead."));
            return 0;
        }

        data.removeMember(religion, targetId);
        // The UUID lookup is done after removal and only to notify; if it returns null, the
        // removal still stands and the command still returns 1.
        ServerPlayer target = source.m_81377_().m_6846_().m_11259_(targetId);
        if (target != null) {
            target.m_213846_(RexligionText.body("An admin removed you from " + religionName + "."));
            OpenAltarPacket.sendTo(target);
        }
        source.m_288197_(() -> RexligionText.header("Removed " + playerName + " from " + religionName + "."), true);
        return 1;
    }

    /**
     * Mirrors removeMember's resolution and Prophet guard. Because parseAssignableRank never
     * yields PROPHET, no member can be promoted to Prophet and the Prophet cannot be demoted
     * through this path.
     */
    private static int setMemberRank(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        String religionName = StringArgumentType.getString(ctx, "religion");
        String playerName = StringArgumentType.getString(ctx, "player");
        String rankStr = StringArgumentType.getString(ctx, "rank");

        ReligionSaveData data = ReligionSaveData.get(source.m_81372_());
        Religion religion = data.getReligionByName(religionName);
        if (religion == null) {
            source.m_81352_(Component.m_237113_("No such religion: " + religionName));
            return 0;
        }
        RankType rank = parseAssignableRank(rankStr);
        if (rank == null) {
            source.m_81352_(Component.m_237113_("Rank must be 'priest' or 'layman' (Prophet can't be reassigned this way)."));
            return 0;
        }

        UUID targetId = resolvePlayerId(source, religion, playerName);
        if (targetId == null) {
            source.m_81352_(Component.m_237113_("Could not find " + playerName + " in " + religionName + "."));
            return 0;
        }
        if (religion.getRankOf(targetId) == RankType.PROPHET) {
            source.m_81352_(Component.m_237113_("Can't change the Prophet's rank this way."));
            return 0;
        }

        // If the target already holds the requested rank, setRank is still called and the command
        // still reports success.
        data.setRank(religion, targetId, rank);
        ServerPlayer target = source.m_81377_().m_6846_().m_11259_(targetId);
        if (target != null) {
            target.m_213846_(RexligionText.body("An admin set your rank to " + religion.getRankName(rank) + "."));
            OpenAltarPacket.sendTo(target);
        }
        // getRankName turns the enum into the religion's display name for that rank, so the
        // feedback may differ from the word that was typed.
        source.m_288197_(() -> RexligionText.header(playerName + " is now " + religion.getRankName(rank) + " in " + religionName + "."), true);
        return 1;
    }

    // =============================================================
    // Holy war
    // =============================================================

    private static int adminDeclareWar(CommandContext<CommandSourceStack> ctx) {
        // The target is either the word "all" (any case) or one religion name. The war expires 24
        // hours after now: 24 × 60 × 60 × 1000 = 86,400,000 ms added to the current epoch
        // milliseconds.
        CommandSourceStack source = ctx.getSource();
        String religionName = StringArgumentType.getString(ctx, "religion");
        String target = StringArgumentType.getString(ctx, "target");

        ReligionSaveData data = ReligionSaveData.get(source.m_81372_());
        Religion religion = data.getReligionByName(religionName);
        if (religion == null) {
            source.m_81352_(Component.m_237113_("No such religion: " + religionName));
            return 0;
        }

        // A LinkedHashSet keeps getAllReligions order for the "all" case and drops duplicate
        // names.
        Set<String> targets = new LinkedHashSet<>();
        // With "all", every religion whose stored name differs from the typed religionName is
        // added. If no other religion exists, declareWar receives an empty set.
        if (target.equalsIgnoreCase("all")) {
            for (Religion other : data.getAllReligions()) {
                if (!other.getName().equals(religionName)) targets.add(other.getName());
            }
        } else {
            // A single named target must exist, but it is added as typed rather than with the
            // stored religion's spelling.
            if (data.getReligionByName(target) == null) {
                source.m_81352_(Component.m_237113_("No such religion: " + target));
                return 0;
            }
            targets.add(target);
        }

        // 24 hours - admins can always end it manually.
        religion.declareWar(targets, System.currentTimeMillis() + 24L * 60L * 60L * 1000L);
        // declareWar changed the Religion in place, so the save data is marked before members are
        // told.
        data.markDirty();

        // The raw target text goes into the message, so members see the literal word "all" when
        // that form was used.
        notifyAllMembers(source, religion, "An admin declared Holy War on " + target + " for your religion.");
        source.m_288197_(() -> RexligionText.header(religionName + " is now at war with " + target + "."), true);
        return 1;
    }

    /**
     * Calls clearWar and returns 1 without checking whether a war was active, so ending a
     * non-existent war also reports success.
     */
    private static int adminEndWar(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        String religionName = StringArgumentType.getString(ctx, "religion");

        ReligionSaveData data = ReligionSaveData.get(source.m_81372_());
        Religion religion = data.getReligionByName(religionName);
        if (religion == null) {
            source.m_81352_(Component.m_237113_("No such religion: " + religionName));
            return 0;
        }
        religion.clearWar();
        data.markDirty();

        notifyAllMembers(source, religion, "An admin ended your religion's Holy War.");
        source.m_288197_(() -> RexligionText.header(religionName + "'s Holy War has ended."), true);
        return 1;
    }

    /**
     * Spirituality is tracked per player and per religion name, using the religion the player
     * currently belongs to. Both add and set go through addSpirituality, and the command returns
     * whatever value that method reports.
     */
    private static int adjustSpirituality(CommandContext<CommandSourceStack> ctx, boolean isSet) {
        CommandSourceStack source = ctx.getSource();
        String playerName = StringArgumentType.getString(ctx, "player");
        int amount = IntegerArgumentType.getInteger(ctx, "amount");

        ReligionSaveData data = ReligionSaveData.get(source.m_81372_());
        // Unlike resolvePlayerId, this lookup does not require membership, because the religion is
        // derived from the player afterwards.
        UUID targetId = resolveAnyPlayerId(source, playerName);
        if (targetId == null) {
            source.m_81352_(Component.m_237113_("Could not find player: " + playerName));
            return 0;
        }
        Religion religion = data.getReligionOf(targetId);
        if (religion == null) {
            source.m_81352_(Component.m_237113_(playerName + " is not in a religion."));
            return 0;
        }

        int current = data.getSpirituality(targetId, religion.getName());
        // Set becomes a delta against the stored value: with a current value of 30, "set 80"
        // passes +50 and "set 10" passes −20. Add passes the amount unchanged.
        int delta = isSet ? (amount - current) : amount;
        // Pass the online player, or null if the target is offline.
        ServerPlayer online = source.m_81377_().m_6846_().m_11259_(targetId);
        // The online player, or null, is forwarded so addSpirituality can act on a live player
        // when one exists.
        int newValue = data.addSpirituality(targetId, religion.getName(), delta, online);
        source.m_288197_(() -> RexligionText.header(
                playerName + "'s Spirituality in " + religion.getName() + " is now " + newValue + "."), true);
        return newValue;
    }

    // =============================================================
    // Pantheon
    // =============================================================

    private static int listDeities(CommandContext<CommandSourceStack> ctx) {
        // Lists each deity's symbol, name, favor and id; the id is what the favor subcommands
        // expect. The result is the deity count, and 1 when there are none.
        CommandSourceStack source = ctx.getSource();
        String religionName = StringArgumentType.getString(ctx, "religion");
        ReligionSaveData data = ReligionSaveData.get(source.m_81372_());
        Religion religion = data.getReligionByName(religionName);
        if (religion == null) {
            source.m_81352_(Component.m_237113_("No such religion: " + religionName));
            return 0;
        }
        if (religion.getDeities().isEmpty()) {
            source.m_288197_(() -> RexligionText.body(religionName + " has no deities declared."), false);
            return 1;
        }
        source.m_288197_(() -> RexligionText.header(religionName + " deities (" + religion.getDeities().size() + ")"), false);
        // Lines follow the iteration order of the map returned by getDeities.
        for (Deity d : religion.getDeities().values()) {
            source.m_288197_(() -> RexligionText.body(d.getSymbol() + " " + d.getName() + "  favor:" + d.getFavor() + "  id:" + d.getId()), false);
        }
        return religion.getDeities().size();
    }

    /**
     * Favor set is limited to 0..100 by its argument, while favor add takes any int. Any further
     * bounding is left to setFavor and addFavor. The result is the favor read back afterwards.
     */
    private static int adjustDeityFavor(CommandContext<CommandSourceStack> ctx, boolean isSet) {
        CommandSourceStack source = ctx.getSource();
        String religionName = StringArgumentType.getString(ctx, "religion");
        String deityId = StringArgumentType.getString(ctx, "deityId");
        int amount = IntegerArgumentType.getInteger(ctx, "amount");

        ReligionSaveData data = ReligionSaveData.get(source.m_81372_());
        Religion religion = data.getReligionByName(religionName);
        if (religion == null) {
            source.m_81352_(Component.m_237113_("No such religion: " + religionName));
            return 0;
        }
        // Lookup is by id, not by display name; the error message points to deity list for exactly
        // that reason.
        Deity deity = religion.getDeity(deityId);
        if (deity == null) {
            source.m_81352_(Component.m_237113_("No such deity id in " + religionName + ": " + deityId + " (use /rexligion deity list " + religionName + " to see ids)"));
            return 0;
        }
        if (isSet) deity.setFavor(amount);
        else deity.addFavor(amount);
        data.markDirty();
        source.m_288197_(() -> RexligionText.header(deity.getName() + "'s favor is now " + deity.getFavor() + "."), true);
        return deity.getFavor();
    }

    /** Online-or-cached name -> UUID, no religion required. */
    private static UUID resolveAnyPlayerId(CommandSourceStack source, String playerName) {
        // An online player is matched first. Otherwise the profile cache is consulted, and that
        // step is skipped when its accessor returns null. The result is null if neither lookup
        // finds the name.
        ServerPlayer online = source.m_81377_().m_6846_().m_11255_(playerName);
        if (online != null) return online.m_20148_();
        if (source.m_81377_().m_129927_() != null) {
            Optional<GameProfile> profile =
                    source.m_81377_().m_129927_().m_10996_(playerName);
            if (profile.isPresent()) return profile.get().getId();
        }
        return null;
    }

    // =============================================================
    // Helpers
    // =============================================================

    /** Only PRIEST and LAYMAN are assignable - Prophet stays the founder. */
    private static RankType parseAssignableRank(String rankStr) {
        // Matching ignores case, so "Priest" and "LAYMAN" are accepted, and any other word returns
        // null for the caller to reject.
        if (rankStr.equalsIgnoreCase("priest")) return RankType.PRIEST;
        if (rankStr.equalsIgnoreCase("layman"))  return RankType.LAYMAN;
        return null;
    }

    /**
     * Strips every "#" and parses the rest as base 16; for example "#FF8800" gives 0xFF8800
     * (16746496). Text that parseInt rejects, such as non-hex letters or a value above 7FFFFFFF,
     * falls back to 0xFFFFFF.
     */
    private static int parseColor(String hex) {
        try {
            return Integer.parseInt(hex.replace("#", ""), 16);
        } catch (NumberFormatException e) {
            return 0xFFFFFF;
        }
    }

    /**
     * Returns a UUID only if that UUID is a member of the given religion. An online player who is
     * not a member falls through to the cache lookup, which yields the same UUID and fails the
     * same check, so the result is null.
     */
    private static UUID resolvePlayerId(CommandSourceStack source, Religion religion, String playerName) {
        // Try online player first by name.
        ServerPlayer online = source.m_81377_().m_6846_().m_11255_(playerName);
        if (online != null && religion.isMember(online.m_20148_())) return online.m_20148_();
        // Fall back to profile cache lookup for offline players.
        if (source.m_81377_().m_129927_() != null) {
            Optional<GameProfile> profile =
                    source.m_81377_().m_129927_().m_10996_(playerName);
            if (profile.isPresent() && religion.isMember(profile.get().getId())) {
                return profile.get().getId();
            }
        }
        return null;
    }

    /**
     * Messages only members who are online right now; offline members are skipped and receive
     * nothing later.
     */
    private static void notifyAllMembers(CommandSourceStack source, Religion religion, String message) {
        for (UUID memberId : religion.getMembers().keySet()) {
            ServerPlayer member = source.m_81377_().m_6846_().m_11259_(memberId);
            if (member != null) {
                member.m_213846_(RexligionText.body(message));
            }
        }
    }

    /**
     * A private constructor means the class is used only through its static methods.
     */
    private RexligionCommand() {}
}
