// Stand-in for Minecraft's ModelPart: keeps its pose, visibility and named children; draws nothing.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;

import org.joml.Quaternionf;

/**
 * Keeps an offset and rotation that can be reset to its initial pose, plus a tree of named
 * children; unlike the game's part it holds no cubes.
 */
public final class ModelPart {
    public float f_104200_, f_104201_, f_104202_;
    public float f_104203_, f_104204_, f_104205_;
    public boolean f_104207_ = true;
    private final Map<String, ModelPart> children;
    private final PartPose initialPose;

    public ModelPart(Map<String, ModelPart> children, PartPose pose) {
        this.children = children;
        this.initialPose = pose;
        m_171322_(pose);
    }

    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public Stream<ModelPart> m_171331_() {
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::m_171331_));
    }

    public PartPose m_171308_() {
        return new PartPose(f_104200_, f_104201_, f_104202_, f_104203_, f_104204_, f_104205_);
    }

    public void m_171322_(PartPose pose) {
        f_104200_ = pose.x();
        f_104201_ = pose.y();
        f_104202_ = pose.z();
        f_104203_ = pose.xRot();
        f_104204_ = pose.yRot();
        f_104205_ = pose.zRot();
    }

    public void m_233569_() {
        m_171322_(initialPose);
    }

    public void m_104315_(ModelPart other) {
        m_171322_(other.m_171308_());
    }

    public void m_104299_(PoseStack pose) {
        pose.m_252880_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0 || f_104204_ != 0 || f_104205_ != 0) {
            pose.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
    }

    public void m_104301_(PoseStack pose, VertexConsumer buffer, int light, int overlay) {
        m_104306_(pose, buffer, light, overlay, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    /** Walks the visible part tree with its transforms; no vertices are emitted. */
    public void m_104306_(PoseStack pose, VertexConsumer buffer, int light, int overlay,
                          float red, float green, float blue, float alpha) {
        if (!f_104207_) return;
        pose.m_85836_();
        m_104299_(pose);
        for (ModelPart child : children.values()) child.m_104306_(pose, buffer, light, overlay, red, green, blue, alpha);
        pose.m_85849_();
    }
}
