/*
 * Client-side record of an entity's witch-staff state: its UUID, a channel flag and a tick count.
 * Encode writes the UUID, the boolean and the int in that order, and decode reads them back the
 * same way. The handler passes the whole record to ClientWitchStaff.update on the client's main
 * thread and marks it handled immediately.
 */
package com.dranoto.mod.network.packet;

import com.dranoto.mod.client.ClientWitchStaff;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record WitchStaffStatePacket(
        UUID entity, boolean channel, int ticks) {

    public static void encode(WitchStaffStatePacket packet, FriendlyByteBuf buf) {
        buf.m_130077_(packet.entity);
        buf.writeBoolean(packet.channel);
        buf.m_130130_(packet.ticks);
    }

    public static WitchStaffStatePacket decode(FriendlyByteBuf buf) {
        return new WitchStaffStatePacket(
                buf.m_130259_(), buf.readBoolean(), buf.m_130242_());
    }

    public static void handle(WitchStaffStatePacket packet,
            Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> ClientWitchStaff.update(packet));
        context.get().setPacketHandled(true);
    }
}
