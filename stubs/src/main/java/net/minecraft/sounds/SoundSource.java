// Stand-in for Minecraft's SoundSource: only the categories the mod uses.
package net.minecraft.sounds;

public enum SoundSource {
    HOSTILE, PLAYERS
}
