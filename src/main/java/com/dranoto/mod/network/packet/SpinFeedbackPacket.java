/*
 * Delivers a server-built chat component to the client as a spin result. On the client work queue
 * it is passed to SpinScreen.showResult only when Minecraft.m_91087_().f_91080_ is a SpinScreen.
 * Otherwise the message is dropped without being stored.
 */
package com.dranoto.mod.network.packet;

import com.dranoto.mod.client.gui.SpinScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.NetworkEvent;

public record SpinFeedbackPacket(Component message) {
    public static void encode(SpinFeedbackPacket msg, FriendlyByteBuf buf) {
        buf.m_130083_(msg.message);
    }

    public static SpinFeedbackPacket decode(FriendlyByteBuf buf) {
        return new SpinFeedbackPacket(buf.m_130238_());
    }

    public static void handle(SpinFeedbackPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            if (Minecraft.m_91087_().f_91080_ instanceof SpinScreen spinScreen) {
                spinScreen.showResult(msg.message);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
