// Stand-in for Minecraft's ParticleType: an identity, nothing is drawn.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
}
