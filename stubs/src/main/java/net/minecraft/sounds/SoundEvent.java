// Stand-in for Minecraft's SoundEvent: an identity, nothing is played.
package net.minecraft.sounds;

public class SoundEvent {
}
