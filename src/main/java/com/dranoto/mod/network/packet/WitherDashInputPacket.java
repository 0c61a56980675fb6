/*
 * Sends a held/released flag from the client to the server. On the server it is passed to
 * GuardianDashHandler.input along with the sending player.
 */
package com.dranoto.mod.network.packet;

import com.dranoto.mod.event.GuardianDashHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record WitherDashInputPacket(boolean held) {
    public static void encode(WitherDashInputPacket p, FriendlyByteBuf b) { b.writeBoolean(p.held); }
    public static WitherDashInputPacket decode(FriendlyByteBuf b) { return new WitherDashInputPacket(b.readBoolean()); }
    public static void handle(WitherDashInputPacket p, Supplier<NetworkEvent.Context> c) {
        // getSender is null when no player sent the packet, and then the input is dropped instead
        // of being forwarded.
        c.get().enqueueWork(() -> { if (c.get().getSender()!=null) GuardianDashHandler.input(c.get().getSender(), p.held); });
        c.get().setPacketHandled(true);
    }
}
