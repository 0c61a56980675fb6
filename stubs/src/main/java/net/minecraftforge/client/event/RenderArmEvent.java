// Stand-in for Forge's RenderArmEvent: posted before drawing the first-person arm.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class RenderArmEvent extends Event {
    private final AbstractClientPlayer player;
    private final PoseStack poseStack;
    private final MultiBufferSource multiBufferSource;
    private final int packedLight;
    private final HumanoidArm arm;

    public RenderArmEvent(AbstractClientPlayer player, PoseStack poseStack, MultiBufferSource multiBufferSource,
            int packedLight, HumanoidArm arm) {
        this.player = player;
        this.poseStack = poseStack;
        this.multiBufferSource = multiBufferSource;
        this.packedLight = packedLight;
        this.arm = arm;
    }

    public AbstractClientPlayer getPlayer() { return player; }
    public PoseStack getPoseStack() { return poseStack; }
    public MultiBufferSource getMultiBufferSource() { return multiBufferSource; }
    public int getPackedLight() { return packedLight; }
    public HumanoidArm getArm() { return arm; }
}
