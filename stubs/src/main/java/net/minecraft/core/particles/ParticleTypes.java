// Stand-in for Minecraft's ParticleTypes: only the constants the mod uses.
package net.minecraft.core.particles;

public final class ParticleTypes {
    /**
     * Unlike Minecraft's, these are bare instances, not registered, so only identity tells them
     * apart.
     */
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>();
    public static final SimpleParticleType f_123744_ = new SimpleParticleType();
    public static final SimpleParticleType f_123746_ = new SimpleParticleType();
    public static final SimpleParticleType f_123760_ = new SimpleParticleType();
    public static final SimpleParticleType f_123771_ = new SimpleParticleType();
    public static final SimpleParticleType f_123795_ = new SimpleParticleType();
    public static final SimpleParticleType f_123796_ = new SimpleParticleType();
    public static final SimpleParticleType f_123799_ = new SimpleParticleType();
    public static final SimpleParticleType f_123809_ = new SimpleParticleType();
    public static final SimpleParticleType f_123813_ = new SimpleParticleType();
    public static final SimpleParticleType f_235902_ = new SimpleParticleType();
    public static final SimpleParticleType ENCHANT = new SimpleParticleType();
    public static final SimpleParticleType HEART = new SimpleParticleType();
    public static final SimpleParticleType WITCH = new SimpleParticleType();

    private ParticleTypes() {
    }
}
