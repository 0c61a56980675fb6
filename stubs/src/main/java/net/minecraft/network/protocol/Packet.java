// Stand-in for Minecraft's Packet: a marker; the stand-in sends no vanilla packets over a wire.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
