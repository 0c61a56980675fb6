// Stand-in for Minecraft's ClientGamePacketListener: a marker type.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
