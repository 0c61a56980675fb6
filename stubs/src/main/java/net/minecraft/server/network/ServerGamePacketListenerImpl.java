// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection, with no wire behind it.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;
    /** Ticks spent floating; the mod resets it by reflection. */
    private int f_9737_;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** Vanilla packets have nowhere to go: the one-process client mirrors the server player. */
    public void m_9829_(Packet<?> packet) {
    }

    public void m_9774_(double x, double y, double z, float yaw, float pitch) {
        player.m_6034_(x, y, z);
        player.m_146922_(yaw);
    }
}
