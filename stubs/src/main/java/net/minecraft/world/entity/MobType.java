// Stand-in for Minecraft's MobType: only the default kind is stood in.
package net.minecraft.world.entity;

public final class MobType {
    public static final MobType UNDEFINED = new MobType();

    private MobType() { }
}
