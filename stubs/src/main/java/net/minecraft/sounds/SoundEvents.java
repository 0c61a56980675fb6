// Stand-in for Minecraft's SoundEvents: only the constants the mod uses.
package net.minecraft.sounds;

public final class SoundEvents {
    /**
     * These events carry no resource location, unlike Minecraft's, so they can only be told apart
     * by identity.
     */
    public static final SoundEvent f_11677_ = new SoundEvent();
    public static final SoundEvent f_11705_ = new SoundEvent();
    public static final SoundEvent f_11837_ = new SoundEvent();
    public static final SoundEvent f_11852_ = new SoundEvent();
    public static final SoundEvent f_11893_ = new SoundEvent();
    public static final SoundEvent f_11913_ = new SoundEvent();
    public static final SoundEvent f_12057_ = new SoundEvent();
    public static final SoundEvent f_12417_ = new SoundEvent();
    public static final SoundEvent f_12435_ = new SoundEvent();
    public static final SoundEvent f_12513_ = new SoundEvent();
    public static final SoundEvent f_215771_ = new SoundEvent();
    public static final SoundEvent ILLUSIONER_CAST_SPELL = new SoundEvent();

    private SoundEvents() {
    }
}
