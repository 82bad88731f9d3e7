package com.obbelix.rexligion.network;

import com.obbelix.rexligion.RexligionConfig;
import com.obbelix.rexligion.RexligionConfigBridge;
import com.obbelix.rexligion.util.RexligionText;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server: the config editor's values, applied and saved for an op. */
public class SaveConfigPacket {

    /**
     * Same wire form as OpenConfigPacket: a count, then key/value strings in the map's order.
     */
    private final Map<String, String> values;

    public SaveConfigPacket(Map<String, String> values) {
        this.values = values;
    }

    public static void encode(SaveConfigPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.values.size());
        for (var entry : packet.values.entrySet()) {
            buf.m_130070_(entry.getKey());
            buf.m_130070_(entry.getValue());
        }
    }

    public static SaveConfigPacket decode(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        // applyAll applies in map order, so the arrival order is kept.
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String key = buf.m_130277_();
            values.put(key, buf.m_130277_());
        }
        return new SaveConfigPacket(values);
    }

    public static void handle(SaveConfigPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) {
                return;
            }
            // The editor is opened by /rexligion gui, which needs permission level 2.
            if (!player.m_20310_(2)) {
                player.m_213846_(RexligionText.body("You do not have permission to change the config."));
                return;
            }
            RexligionConfigBridge.applyAll(packet.values);
            RexligionConfig.SPEC.save();
            player.m_213846_(RexligionText.body("Config saved."));
        });
        ctx.setPacketHandled(true);
    }
}
