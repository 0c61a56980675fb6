// Stand-in for Minecraft's DustParticleOptions: keeps colour and scale.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    private static final ParticleType<DustParticleOptions> TYPE = new ParticleType<>();
    public final Vector3f color;
    public final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = color;
        // Unclamped; Minecraft clamps scale to 0.01–4.
        this.scale = scale;
    }

    @Override
    public ParticleType<?> m_6012_() {
        return TYPE;
    }
}
