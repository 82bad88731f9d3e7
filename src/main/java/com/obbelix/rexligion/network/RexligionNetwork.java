/*
 * Builds the mod's single SimpleChannel and registers the packet types on it, each with a numeric
 * id taken from a counter. Each registration binds a packet class to its static encode, decode and
 * handle methods. register() has to run before any of these packets is sent or received, because
 * an unregistered class has no id on the channel. Both ends of a connection must perform the same
 * sequence of registrations, since packets are matched by id alone.
 */
package com.obbelix.rexligion.network;

import com.obbelix.rexligion.Rexligion;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Network registry. Each packet class must implement static encode, decode, and handle methods.
 */
public final class RexligionNetwork {

    /**
     * Both acceptance predicates use equals on this string, so a peer that reports any other
     * version string is refused. The string therefore has to change whenever the packet list or
     * any wire format changes.
     */
    private static final String PROTOCOL_VERSION = "1";

    /**
     * The channel is named Rexligion.MOD_ID with path "main". The first lambda supplies this
     * side's version; the two predicates judge the remote side's version, the first on the client
     * and the second on the server.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(Rexligion.MOD_ID, "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * Ids follow the order of the calls in register(): OpenAltarPacket gets 0,
     * CreateReligionPacket 1, and so on up to DedicateAltarPacket at 32. Inserting or reordering a
     * line therefore shifts every later id.
     */
    private static int nextId = 0;

    private RexligionNetwork() {}

    /**
     * nextId is never reset, so a second call would hand out ids starting at 33 for the same
     * classes.
     */
    public static void register() {
        // The shown handlers of RemoveMemberPacket, RenameRanksPacket, RequestJoinPacket and
        // SacrificePacket each end by calling this packet's sendTo to refresh the altar view.
        CHANNEL.registerMessage(nextId++, OpenAltarPacket.class,
                OpenAltarPacket::encode, OpenAltarPacket::decode, OpenAltarPacket::handle);

        CHANNEL.registerMessage(nextId++, CreateReligionPacket.class,
                CreateReligionPacket::encode, CreateReligionPacket::decode, CreateReligionPacket::handle);
        CHANNEL.registerMessage(nextId++, ConfessPacket.class,
                ConfessPacket::encode, ConfessPacket::decode, ConfessPacket::handle);
        CHANNEL.registerMessage(nextId++, RequestJoinPacket.class,
                RequestJoinPacket::encode, RequestJoinPacket::decode, RequestJoinPacket::handle);
        CHANNEL.registerMessage(nextId++, InvitePlayerPacket.class,
                InvitePlayerPacket::encode, InvitePlayerPacket::decode, InvitePlayerPacket::handle);
        CHANNEL.registerMessage(nextId++, AcceptInvitePacket.class,
                AcceptInvitePacket::encode, AcceptInvitePacket::decode, AcceptInvitePacket::handle);
        CHANNEL.registerMessage(nextId++, AcceptJoinRequestPacket.class,
                AcceptJoinRequestPacket::encode, AcceptJoinRequestPacket::decode, AcceptJoinRequestPacket::handle);
        CHANNEL.registerMessage(nextId++, RenameRanksPacket.class,
                RenameRanksPacket::encode, RenameRanksPacket::decode, RenameRanksPacket::handle);
        CHANNEL.registerMessage(nextId++, OpenConfigPacket.class,
                OpenConfigPacket::encode, OpenConfigPacket::decode, OpenConfigPacket::handle);
        CHANNEL.registerMessage(nextId++, SaveConfigPacket.class,
                SaveConfigPacket::encode, SaveConfigPacket::decode, SaveConfigPacket::handle);
        CHANNEL.registerMessage(nextId++, ChangeRankPacket.class,
                ChangeRankPacket::encode, ChangeRankPacket::decode, ChangeRankPacket::handle);
        // RemoveMemberPacket and the two entries before it (RenameRanksPacket at 7,
        // ChangeRankPacket at 10) are member-management requests gated on rank in their handlers;
        // RemoveMemberPacket itself takes id 11.
        CHANNEL.registerMessage(nextId++, RemoveMemberPacket.class,
                RemoveMemberPacket::encode, RemoveMemberPacket::decode, RemoveMemberPacket::handle);
        CHANNEL.registerMessage(nextId++, SacrificePacket.class,
                SacrificePacket::encode, SacrificePacket::decode, SacrificePacket::handle);
        CHANNEL.registerMessage(nextId++, MiraclePacket.class,
                MiraclePacket::encode, MiraclePacket::decode, MiraclePacket::handle);
        CHANNEL.registerMessage(nextId++, SaveItemRestrictionsPacket.class,
                SaveItemRestrictionsPacket::encode, SaveItemRestrictionsPacket::decode, SaveItemRestrictionsPacket::handle);
        CHANNEL.registerMessage(nextId++, DeclareWarPacket.class,
                DeclareWarPacket::encode, DeclareWarPacket::decode, DeclareWarPacket::handle);
        CHANNEL.registerMessage(nextId++, ConsecrateItemPacket.class,
                ConsecrateItemPacket::encode, ConsecrateItemPacket::decode, ConsecrateItemPacket::handle);
        CHANNEL.registerMessage(nextId++, LeaveReligionPacket.class,
                LeaveReligionPacket::encode, LeaveReligionPacket::decode, LeaveReligionPacket::handle);
        CHANNEL.registerMessage(nextId++, DisbandReligionPacket.class,
                DisbandReligionPacket::encode, DisbandReligionPacket::decode, DisbandReligionPacket::handle);
        // OpenAltarRelicsPacket, id 19, also supplies findNearestAltar, which
        // RemoveRelicFromSlotPacket and RequestOpenRelicMenuPacket use to locate the altar.
        CHANNEL.registerMessage(nextId++, OpenAltarRelicsPacket.class,
                OpenAltarRelicsPacket::encode, OpenAltarRelicsPacket::decode, OpenAltarRelicsPacket::handle);
        CHANNEL.registerMessage(nextId++, RequestAltarRelicsPacket.class,
                RequestAltarRelicsPacket::encode, RequestAltarRelicsPacket::decode, RequestAltarRelicsPacket::handle);
        CHANNEL.registerMessage(nextId++, InsertRelicToSlotPacket.class,
                InsertRelicToSlotPacket::encode, InsertRelicToSlotPacket::decode, InsertRelicToSlotPacket::handle);
        CHANNEL.registerMessage(nextId++, RemoveRelicFromSlotPacket.class,
                RemoveRelicFromSlotPacket::encode, RemoveRelicFromSlotPacket::decode, RemoveRelicFromSlotPacket::handle);
        // RequestOpenRelicMenuPacket writes no bytes, but it still needs its own id, because the
        // id alone tells the receiver which handler to run.
        CHANNEL.registerMessage(nextId++, RequestOpenRelicMenuPacket.class,
                RequestOpenRelicMenuPacket::encode, RequestOpenRelicMenuPacket::decode, RequestOpenRelicMenuPacket::handle);
        CHANNEL.registerMessage(nextId++, ConsecrateHolyBookPacket.class,
                ConsecrateHolyBookPacket::encode, ConsecrateHolyBookPacket::decode, ConsecrateHolyBookPacket::handle);
        CHANNEL.registerMessage(nextId++, UnconsecrateHolyBookPacket.class,
                UnconsecrateHolyBookPacket::encode, UnconsecrateHolyBookPacket::decode, UnconsecrateHolyBookPacket::handle);
        CHANNEL.registerMessage(nextId++, ReadHolyBookPacket.class,
                ReadHolyBookPacket::encode, ReadHolyBookPacket::decode, ReadHolyBookPacket::handle);
        CHANNEL.registerMessage(nextId++, SetTheologyPacket.class,
                SetTheologyPacket::encode, SetTheologyPacket::decode, SetTheologyPacket::handle);
        CHANNEL.registerMessage(nextId++, DeclareDeityPacket.class,
                DeclareDeityPacket::encode, DeclareDeityPacket::decode, DeclareDeityPacket::handle);
        CHANNEL.registerMessage(nextId++, RemoveDeityPacket.class,
                RemoveDeityPacket::encode, RemoveDeityPacket::decode, RemoveDeityPacket::handle);
        CHANNEL.registerMessage(nextId++, DevoteToDeityPacket.class,
                DevoteToDeityPacket::encode, DevoteToDeityPacket::decode, DevoteToDeityPacket::handle);
        CHANNEL.registerMessage(nextId++, WorshipDeityPacket.class,
                WorshipDeityPacket::encode, WorshipDeityPacket::decode, WorshipDeityPacket::handle);
        // DedicateAltarPacket is the last registration, at id 32. Adding new packets after it
        // leaves every existing id unchanged.
        CHANNEL.registerMessage(nextId++, DedicateAltarPacket.class,
                DedicateAltarPacket::encode, DedicateAltarPacket::decode, DedicateAltarPacket::handle);
    }
}
