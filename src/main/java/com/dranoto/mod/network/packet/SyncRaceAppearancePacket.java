/*
 * Sends one player's appearance data to the client: player UUID, race name, whether heads are
 * unlocked, and aura ticks. Encode and decode must list the fields in the same order.
 * ClientAppearanceCache.update receives them all on the client work queue.
 */
package com.dranoto.mod.network.packet;

import com.dranoto.mod.client.ClientAppearanceCache;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncRaceAppearancePacket {
    private final UUID playerId;
    private final String race;
    private final boolean headsUnlocked;
    private final int auraTicks;

    public SyncRaceAppearancePacket(UUID playerId, String race, boolean headsUnlocked, int auraTicks) {
        this.playerId = playerId;
        this.race = race;
        this.headsUnlocked = headsUnlocked;
        this.auraTicks = auraTicks;
    }

    public static void encode(SyncRaceAppearancePacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.playerId);
        // The race string carries a 32 limit here, and decode passes the same 32. The two limits
        // must stay equal.
        buf.m_130072_(msg.race, 32);
        buf.writeBoolean(msg.headsUnlocked);
        buf.m_130130_(msg.auraTicks);
    }

    public static SyncRaceAppearancePacket decode(FriendlyByteBuf buf) {
        return new SyncRaceAppearancePacket(buf.m_130259_(), buf.m_130136_(32), buf.readBoolean(), buf.m_130242_());
    }

    public static void handle(SyncRaceAppearancePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
            ClientAppearanceCache.update(msg.playerId, msg.race, msg.headsUnlocked, msg.auraTicks));
        ctx.get().setPacketHandled(true);
    }
}
