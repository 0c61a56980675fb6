// Stand-in for Minecraft's WalkAnimationState: keeps the speed it is given; the limb position never advances.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speed;
    private float position;

    public void m_267771_(float speed) { this.speed = speed; }
    public float m_267711_(float partialTick) { return speed; }
    public float m_267590_(float partialTick) { return position; }
}
